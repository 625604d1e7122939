/*
 * The device record parsed from the data of DispositivoApi answers.
 */
package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.response

data class BuscaDispositivoResponse(
    val statusAtivo: Boolean,
    val codigoDispositivo: Int,
    val codigoEmpresa: Int,
    val chaveAcesso: String,
    val codKitCamera: Int
)
