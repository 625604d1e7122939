package br.com.welvanix.vistoriapro.itl.data.remote.rest.responses

/**
 * The envelope of every answer: codRetorno 200 is success, and data is JSON text the
 * repositories parse into the call's own response.
 */
data class BaseResponse(
    val codRetorno: Int,
    val mensagemRetorno: String?,
    val data: String?
)
