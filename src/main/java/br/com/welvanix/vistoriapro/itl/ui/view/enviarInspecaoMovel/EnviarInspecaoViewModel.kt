/*
 * Declares a Hilt ViewModel with no members of its own, built on BaseViewModel with null, which
 * EnvioInspecaoMovelActivity obtains.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.enviarInspecaoMovel

import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class EnviarInspecaoViewModel @Inject constructor() : BaseViewModel(null)
