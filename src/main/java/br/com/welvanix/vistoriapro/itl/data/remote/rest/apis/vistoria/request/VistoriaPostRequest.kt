package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.request

/**
 * A new inspection for the server: the vehicle's plate, its modalidade and the kit of cameras.
 */
data class VistoriaPostRequest(
    val placa: String,
    val codModalidade: Int,
    val codKitCamera: Int
)
