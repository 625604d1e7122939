package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.request.CadastroDispositivoRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DispositivoApi {
    /**
     * data is a BuscaDispositivoResponse; a device not activated answers an error whose
     * mensagemRetorno says so ("ativada").
     */
    @GET("api/dispositivo/{id}")
    fun buscar(
        @Path("id") id: String,
        @Query("versao") versao: String,
        @Query("androidSdk") androidSdk: Int,
    ): Call<BaseResponse?>

    /**
     * Registers the device (or finds it) and answers as buscar does.
     */
    @POST("api/dispositivo")
    fun cadastrar(@Body cadastroDispositivoRequest: CadastroDispositivoRequest): Call<BaseResponse?>
}
