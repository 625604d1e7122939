/*
 * Turns the Retrofit response for the kit-camera list into the outcome of a suspended
 * continuation. A body with codRetorno 200 resumes the continuation with the parsed list. Every
 * other outcome cancels it with a CancellationException whose cause carries a message, so the
 * collector of getFromApi sees the flow cancelled instead of getting a value.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera.response.KitCameraResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KitCameraCallback(
    private val continuation: CancellableContinuation<List<KitCameraResponse>>,
): Callback<BaseResponse> {
    override fun onResponse(
        call: Call<BaseResponse>,
        response: Response<BaseResponse>
    ) {
        // Success needs both a body and codRetorno 200. A 2xx reply with another code skips this
        // branch and usually ends in the fixed message, because errorBody is normally null for 2xx
        // replies.
        if (response.body() != null && response.body()?.codRetorno == 200) {
            // Gson reads data as an array and converts it to a list. If fromJson yields null, the
            // !! throws inside the callback and the continuation is never resumed.
            val kitCameraResponses: List<KitCameraResponse> =
                Gson().fromJson(response.body()?.data, Array<KitCameraResponse>::class.java)!!.toList()
            continuation.resume(kitCameraResponses)
        } else {
            when {
                response.errorBody() != null -> {
                    // string() consumes the error body stream, so it can be read only once. A body
                    // that is empty or not JSON gives the fixed message.
                    val baseResponse: BaseResponse? = runCatching {
                        Gson().fromJson(response.errorBody()!!.string(), BaseResponse::class.java)
                    }.getOrNull()
                    continuation.cancel(
                        CancellationException().initCause(
                            Throwable(baseResponse?.mensagemRetorno ?: "Erro ao buscar kit-câmeras.")
                        )
                    )
                }
                else -> continuation.cancel(
                    CancellationException().initCause(
                        Throwable("Erro ao buscar kit-câmeras.")
                    )
                )
            }
        }
    }

    /**
     * This handles network or conversion failures. The original Throwable t is not attached; only
     * the fixed message reaches the collector.
     */
    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        continuation.cancel(
            CancellationException().initCause(
                Throwable("Erro na requisição de buscar  kit-câmeras.")
            )
        )
    }
}
