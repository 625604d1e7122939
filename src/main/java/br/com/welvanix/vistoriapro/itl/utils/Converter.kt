package br.com.welvanix.vistoriapro.itl.utils

import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import br.com.welvanix.vistoriapro.itl.utils.camera.ContinuosModeObject

object Converter {

    /**
     * The photo as an item of a camera session; the camera fills in caminhoFoto or standardUsed.
     */
    fun converterToContinuosModeObject(foto: InspecaoMovelFoto): ContinuosModeObject =
        ContinuosModeObject(id = foto.id, nome = foto.nome)
}
