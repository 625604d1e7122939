/*
 * Retrofit calls for an inspection. All of them answer with the BaseResponse envelope. post
 * creates the inspection and returns its id in data. Each photo or video is then sent as a
 * multipart POST to the same api/vistoria/arquivo path. The two overloads differ in their file
 * parts: the photo sends two files and nomeArquivo, and the video sends one file and
 * nomeOriginalArquivo. Every field travels as a separate RequestBody part that the caller builds,
 * so numbers and booleans must already be text bodies. atualizarEnvioImagensCompleto takes no
 * body; the inspection is named only in its path.
 */
package br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.request.VistoriaPostRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface VistoriaApi {
    /**
     * Creates the inspection; data is its new id.
     */
    @POST("api/vistoria")
    fun post(@Body vistoriaPostRequest: VistoriaPostRequest): Call<BaseResponse>

    /**
     * The answer reports success through codRetorno, as every other call in this interface does.
     */
    @POST("api/vistoria/{codInspecaoMovel}/envioCompleto")
    fun atualizarEnvioImagensCompleto(@Path("codInspecaoMovel") codInspecaoMovel: Int): Call<BaseResponse>

    /**
     * A photo: the original (filePart) and the striped file (filePartTarja); hashImagem is the MD5
     * of the original.
     */
    @Multipart
    @POST("api/vistoria/arquivo")
    fun postFilesMultiPart(
        @Part("codInspecaoMovel") codInspecaoMovel: RequestBody,
        @Part("descricao") descricao: RequestBody,
        @Part("hashImagem") hashImagem: RequestBody,
        @Part("posicao") posicao: RequestBody,
        @Part("codCategoriaFoto") codCategoriaFoto: RequestBody,
        @Part("informacaoAdicional") informacaoAdicional: RequestBody,
        @Part("codFonteCapturaImagem") codFonteCapturaImagem: RequestBody,
        @Part("aplicavel") aplicavel: RequestBody,
        @Part("reenvio") reenvio: RequestBody,
        @Part("numeroAmostra") numeroAmostra: RequestBody,
        @Part("nomeArquivo") nomeArquivo: RequestBody,
        @Part("reUso") reUso: RequestBody,
        @Part filePart: MultipartBody.Part,
        @Part filePartTarja: MultipartBody.Part
    ): Call<BaseResponse>

    /**
     * A video: one file part, named by nomeOriginalArquivo; hashImagem is its MD5.
     */
    @Multipart
    @POST("api/vistoria/arquivo")
    fun postFilesMultiPart(
        @Part("codInspecaoMovel") codInspecaoMovel: RequestBody,
        @Part("descricao") descricao: RequestBody,
        @Part("hashImagem") hashImagem: RequestBody,
        @Part("posicao") posicao: RequestBody,
        @Part("codCategoriaFoto") codCategoriaFoto: RequestBody,
        @Part("informacaoAdicional") informacaoAdicional: RequestBody,
        @Part("codFonteCapturaImagem") codFonteCapturaImagem: RequestBody,
        @Part("aplicavel") aplicavel: RequestBody,
        @Part("reenvio") reenvio: RequestBody,
        @Part("numeroAmostra") numeroAmostra: RequestBody,
        @Part("nomeOriginalArquivo") nomeOriginalArquivo: RequestBody,
        @Part("reUso") reUso: RequestBody,
        @Part filePart: MultipartBody.Part
    ): Call<BaseResponse>
}
