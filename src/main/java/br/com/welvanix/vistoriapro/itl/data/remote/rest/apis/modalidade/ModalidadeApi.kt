package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade

import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ModalidadeApi {
    /**
     * The company's modalidades; data is a JSON array of ModalidadeResponse.
     */
    @GET("api/modalidade/{codEmpresa}")
    fun get(@Path("codEmpresa") codEmpresa: String): Call<BaseResponse>?
}
