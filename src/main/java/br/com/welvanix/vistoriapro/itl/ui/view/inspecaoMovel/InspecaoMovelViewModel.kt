/*
 * Declares a Hilt ViewModel with no members of its own, built on BaseViewModel with null.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovel

import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InspecaoMovelViewModel @Inject constructor() : BaseViewModel(null)
