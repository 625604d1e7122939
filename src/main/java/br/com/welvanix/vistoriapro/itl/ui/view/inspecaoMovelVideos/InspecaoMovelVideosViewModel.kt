/*
 * Holds the videos of one inspection as a StateFlow that starts empty. load runs, inside
 * BaseViewModel's launchNetwork block, a collection of the repository's getAll flow for the given
 * id. It copies each list it receives into videos and logs any exception to CrashReporter.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelVideos

import android.content.Context
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelVideo
import br.com.welvanix.vistoriapro.itl.data.repository.InspecaoMovelVideoRepository
import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lists the videos of one inspection.
 */
@HiltViewModel
class InspecaoMovelVideosViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val inspecaoMovelVideoRepository: InspecaoMovelVideoRepository
) : BaseViewModel(null) {

    private val _videos = MutableStateFlow<List<InspecaoMovelVideo>>(emptyList())
    val videos = _videos.asStateFlow()

    fun load(idInspecaoMovel: Int) {
        launchNetwork {
            try {
                // tryEmit on a MutableStateFlow does not suspend, so each emitted list simply
                // replaces the last. Nothing in load stops a collection started by an earlier
                // call.
                inspecaoMovelVideoRepository.getAll(idInspecaoMovel).collect { _videos.tryEmit(it) }
            } catch (e: Exception) {
                CrashReporter.logError(e, "InspecaoMovelVideosViewModel.load")
            }
        }
    }
}
