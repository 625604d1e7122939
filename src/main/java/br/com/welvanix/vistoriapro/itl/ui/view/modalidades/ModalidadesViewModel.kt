/*
 * Exposes the stored modalidades as a StateFlow that starts empty. Its init block starts a
 * collection of the repository's getAll flow inside BaseViewModel's launchNetwork, so loading
 * begins as the ViewModel is built and every later emission replaces the list.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.modalidades

import android.content.Context
import br.com.welvanix.vistoriapro.itl.data.entity.Modalidade
import br.com.welvanix.vistoriapro.itl.data.repository.ModalidadeRepository
import br.com.welvanix.vistoriapro.itl.ui.view.base.BaseViewModel
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lists the modalidades stored on the device.
 */
@HiltViewModel
class ModalidadesViewModel @Inject constructor(
    private val modalidadeRepository: ModalidadeRepository,
    @ApplicationContext private val context: Context
) : BaseViewModel(null) {

    private val _modalidades = MutableStateFlow<List<Modalidade>>(emptyList())
    val modalidades = _modalidades.asStateFlow()

    init {
        launchNetwork {
            try {
                modalidadeRepository.getAll().collect { _modalidades.tryEmit(it) }
            } catch (e: Exception) {
                // An exception ends the collection, and modalidades keeps the last list it
                // received.
                CrashReporter.logError(e, "ModalidadesViewModel.getAll")
            }
        }
    }
}
