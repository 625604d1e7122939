package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.request

/**
 * cypherLogin is "cpf, senha, codEmpresa, chaveAcesso" joined and encrypted by EncryptionLoginUtil.
 */
data class LoginRequest(val cypherLogin: String)
