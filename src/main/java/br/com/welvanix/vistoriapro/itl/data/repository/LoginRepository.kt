/*
 * Turns the two Retrofit calls of LoginApi into cold flows that each emit a single value. Each
 * function starts the request inside the flow block, so every new collection sends a new request.
 * The call is suspended with suspendCancellableCoroutine until Retrofit's callback either resumes
 * it with a result or cancels it with an exception. The callbacks read the BaseResponse envelope's
 * codRetorno, data and mensagemRetorno.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.LoginApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.request.LoginRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.response.LoginValidarLoginResponse
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginRepository @Inject constructor(
    private val api: LoginApi
) {
    /**
     * Resolves to the decoded login payload only when the envelope carries codRetorno 200; every
     * other outcome fails the flow, so nothing is emitted.
     */
    suspend fun login(cypherLogin: String): Flow<LoginValidarLoginResponse> {
        return flow {
            // Bridges the Retrofit callback into the coroutine.
            val response = suspendCancellableCoroutine<LoginValidarLoginResponse> { continuation ->
                val request = LoginRequest(cypherLogin)
                api.login(request).enqueue(
                    object : Callback<BaseResponse> {
                        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                            // A body with codRetorno 200 has its data field decoded by Gson as
                            // LoginValidarLoginResponse. A body with any other code, such as 401,
                            // takes the next branch instead.
                            if (response.body() != null && response.body()?.codRetorno == 200) {
                                val auth = Gson().fromJson(response.body()?.data, LoginValidarLoginResponse::class.java)
                                continuation.resume(auth)
                            } else if (response.body() != null) {
                                // The server's mensagemRetorno becomes the cause of the
                                // CancellationException, so collectors can show the server's text.
                                val initCause = CancellationException().initCause(Throwable(response.body()!!.mensagemRetorno))
                                continuation.cancel(initCause)
                            } else if (response.errorBody() != null) {
                                // With no parsed body, the error body is read as text and parsed
                                // with the same envelope shape to recover its mensagemRetorno; a body
                                // that is empty or not JSON gives the fixed message.
                                val baseResponse = runCatching { Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java) }.getOrNull()
                                val initCause = CancellationException().initCause(Throwable(baseResponse?.mensagemRetorno ?: "Erro ao logar no sistema."))
                                continuation.cancel(initCause)
                            } else {
                                val initCause = CancellationException().initCause(Throwable("Erro ao logar no sistema."))
                                continuation.cancel(initCause)
                            }
                        }

                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            // A transport failure passes the original Throwable as the cause of
                            // the cancellation.
                            continuation.cancel(t)
                        }
                    }
                )
            }
            emit(response)
        }.map { it }
    }
    /**
     * Emits true only for a body with codRetorno 200, and false for a body with any other code. A
     * missing body or a transport failure fails the flow.
     */
    suspend fun isAlive(): Flow<Boolean> {
        return flow {
            val response = suspendCancellableCoroutine<Boolean> { continuation ->
                api.isAlive().enqueue(
                    object : Callback<BaseResponse> {
                        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                continuation.resume(responseBody.codRetorno == 200)
                            } else {
                                val initCause = CancellationException().initCause(Throwable("Rest não está ativo."))
                                continuation.cancel(initCause)
                            }
                        }

                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            // Unlike login, this replaces the transport error with a fixed message
                            // and drops the original Throwable.
                            val initCause = CancellationException().initCause(Throwable("Erro na requisição."))
                            continuation.cancel(initCause)
                        }
                    }
                )
            }
            emit(response)
        }.map { it }
    }
}
