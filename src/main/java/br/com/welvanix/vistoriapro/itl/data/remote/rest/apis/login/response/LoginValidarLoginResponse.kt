/*
 * The user parsed from a successful login's data: token, login, name, optional thumbnail, and the
 * companies listed for them.
 */
package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.response

data class LoginValidarLoginResponse(
    val tokenAutorizacao: String?,
    val errorMessage: String?,
    val login: String,
    val nome: String,
    val imagemUsuarioMiniatura: String?,
    val usuarioEmpresas: List<UsuarioEmpresaResponse>
)

/**
 * A company the user works for.
 */
data class UsuarioEmpresaResponse(
    val codigoEmpresa: Int,
    val nomeEmpresa: String
)
