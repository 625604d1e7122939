package br.com.welvanix.vistoriapro.itl.ui.view.camera

import androidx.lifecycle.ViewModel
import br.com.welvanix.vistoriapro.itl.utils.camera.ContinuosModeObject
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The items of one camera session and the one being taken.
 */
@HiltViewModel
class CameraViewModel @Inject constructor() : ViewModel() {

    /** The items of extra_json; each gets caminhoFoto or standardUsed as the session goes on. */
    var itens: List<ContinuosModeObject> = emptyList()
        private set

    private val _indice = MutableStateFlow(0)
    val indice = _indice.asStateFlow()

    /**
     * Starts the session once, at the item with fotoId (the first when none has it).
     */
    fun iniciar(itens: List<ContinuosModeObject>, fotoId: Int) {
        if (this.itens.isNotEmpty()) return
        this.itens = itens
        _indice.value = itens.indexOfFirst { it.id == fotoId }.coerceAtLeast(0)
    }

    fun itemAtual() = itens[indice.value]

    /**
     * Moves to the next item; false when the current one is the last.
     */
    fun avancar(): Boolean {
        if (indice.value >= itens.lastIndex) return false
        _indice.value += 1
        return true
    }
}
