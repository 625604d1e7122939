package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera

import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface KitCameraApi {
    /**
     * The company's kit cameras; data is a JSON array of KitCameraResponse.
     */
    @GET("api/kitcamera/{codEmpresa}")
    fun get(@Path("codEmpresa") codEmpresa: String): Call<BaseResponse>?
}
