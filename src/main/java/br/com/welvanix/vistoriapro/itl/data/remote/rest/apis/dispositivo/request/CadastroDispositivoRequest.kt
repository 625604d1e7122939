package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.request

/**
 * The device as it registers itself; chaveAcesso is its IMEI (ANDROID_ID).
 */
data class CadastroDispositivoRequest(
    val chaveAcesso: String,
    val statusAtivo: String,
    val fabricanteModelo: String,
    val sistemaVersion: String,
    val ram: String,
    val nucleos: String,
    val versaoApp: String,
    val sdkVersion: Int
)
