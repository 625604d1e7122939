/*
 * One modalidade from ModalidadeApi's data, shaped like Modalidade.
 */
package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade.response

data class ModalidadeResponse(
    val codigo: Int,
    val descricao: String
)
