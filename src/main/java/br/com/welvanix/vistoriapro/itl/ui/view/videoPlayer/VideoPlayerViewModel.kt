/*
 * Declares a Hilt-injectable ViewModel with no dependencies that passes null to BaseViewModel.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.videoPlayer

import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class VideoPlayerViewModel @Inject constructor() : BaseViewModel(null)
