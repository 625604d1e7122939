/*
 * Declares a Hilt ViewModel with no members of its own, built on BaseViewModel with null, which
 * IniciarInspecaoMovelActivity obtains.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.iniciarInspecaoMovel

import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class IniciarInspecaoMovelViewModel @Inject constructor() : BaseViewModel(null)
