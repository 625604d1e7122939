/*
 * Completes a suspended modalidade fetch from a Retrofit response. When the body's `codRetorno` is
 * 200, its `data` JSON is parsed as an array of `ModalidadeResponse` and the continuation resumes
 * with it as a list. Every other outcome cancels the continuation. The cancellation's cause
 * carries a message, taken from the error body or from fixed text.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade.response.ModalidadeResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModalidadeGetCallback(private val continuation: CancellableContinuation<List<ModalidadeResponse>>) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        // Both checks are needed. For example, an HTTP 200 whose envelope has `codRetorno` 500 has
        // no error body, so it falls through to the generic message.
        if (response.body() != null && response.body()?.codRetorno == 200) {
            val responses = Gson().fromJson(response.body()?.data, Array<ModalidadeResponse>::class.java)
            continuation.resume(responses!!.toList())
        } else if (response.errorBody() != null) {
            // The error body is read as a string and parsed as the same envelope type, so its
            // `mensagemRetorno` becomes the cause's message; a body that is empty or not JSON gives
            // the fixed message.
            val errorResponse = runCatching { Gson().fromJson(response.errorBody()!!.string(), BaseResponse::class.java) }.getOrNull()
            continuation.cancel(CancellationException().initCause(Throwable(errorResponse?.mensagemRetorno ?: "Erro ao buscar modalidades.")))
        } else {
            continuation.cancel(CancellationException().initCause(Throwable("Erro ao buscar modalidades.")))
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        // Transport failures land here, and the original throwable `t` is not attached to the
        // cancellation.
        continuation.cancel(CancellationException().initCause(Throwable("Erro na requisição de buscar modalidades.")))
    }
}
