package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.configuracao

import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ConfiguracaoApi {
    /**
     * The company's stripe colour; data is the JSON string "r,g,b".
     */
    @GET("api/configuracao/corTarja/{codEmpresa}")
    fun obterCorTarja(@Path("codEmpresa") codEmpresa: Int): Call<BaseResponse>
}
