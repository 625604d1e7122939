package br.com.welvanix.vistoriapro.itl.data.remote.rest

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Networking {
    private const val TIMEOUT_SEGUNDOS = 60L

    /**
     * Builds the Retrofit service at baseUrl (which must end in "/"), with Gson for the bodies.
     */
    fun <T> createService(baseUrl: String, client: OkHttpClient, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)

    /**
     * The client the APIs share; uploads of photos and videos need the long timeouts.
     */
    fun createOkHttpClientForApis(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS)
            .build()
}
