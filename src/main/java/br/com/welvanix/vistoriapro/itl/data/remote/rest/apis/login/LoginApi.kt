package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.request.LoginRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginApi {
    /**
     * data is a LoginValidarLoginResponse; a wrong CPF or password answers 401 with the message.
     */
    @POST("api/login")
    fun login(@Body loginRequest: LoginRequest): Call<BaseResponse>

    @GET("api/isAlive")
    fun isAlive(): Call<BaseResponse>
}
