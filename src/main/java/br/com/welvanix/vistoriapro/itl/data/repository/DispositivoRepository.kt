/*
 * Wraps two callback-based Retrofit calls, a device lookup and a device registration, as coroutine
 * flows. Each method returns a cold flow: collecting it enqueues the request, suspends in
 * suspendCancellableCoroutine until the callback resumes or cancels, and then emits that single
 * result. Failures come out as a CancellationException whose cause holds a message text, so
 * collectors see cancellation rather than an ordinary exception. Calls share nothing but the
 * injected API; each callback builds its own Gson.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.DispositivoApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.request.CadastroDispositivoRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.response.BuscaDispositivoResponse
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

class DispositivoRepository @Inject constructor(
    private val api: DispositivoApi,
) {
    /**
     * Nothing is sent until the flow is collected, and each new collection sends a fresh request;
     * the trailing map passes every value through unchanged.
     */
    suspend fun buscar(
        id: String,
        versao: String,
        androidSdk: Int,
    ): Flow<BuscaDispositivoResponse> = flow {
        val data = suspendCancellableCoroutine<BuscaDispositivoResponse> { cancellableContinuation ->
            api.buscar(
                id,
                versao,
                androidSdk,
            ).enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>,
                ) {
                    // Success needs both a non-null body and a codRetorno of 200 inside it. For
                    // example, an HTTP 200 whose body carries codRetorno 401 goes to the else
                    // branch, where errorBody is null for a successful HTTP status, so it ends
                    // with the generic message.
                    if (response.body() != null && response.body()?.codRetorno == 200) {
                        // Only the nested data payload is turned into BuscaDispositivoResponse;
                        // the outer envelope is dropped.
                        cancellableContinuation.resume(
                            Gson().fromJson(
                                response.body()?.data,
                                BuscaDispositivoResponse::class.java,
                            )
                        )
                    } else {
                        // Retrofit fills errorBody only for non-2xx HTTP statuses, so this branch
                        // handles server-reported errors.
                        if (response.errorBody() != null) {
                            // The error body stream can be read only once, so it is parsed a
                            // single time here and reused for both checks. A body that is empty or
                            // not JSON, such as a gateway's error page, gives null.
                            val data = runCatching {
                                Gson().fromJson(response.errorBody()!!.string(), BaseResponse::class.java)
                            }.getOrNull()

                            // A device that is not activated yields an unauthorized response instead of an error
                            if (data?.mensagemRetorno?.contains("ativada") == true) {
                                // This placeholder is all false, zero and empty, so callers can tell "not
                                // activated" apart without handling an exception.
                                cancellableContinuation.resume(
                                    BuscaDispositivoResponse(false, 0, 0, "", 0)
                                )
                            } else {
                                // The server's mensagemRetorno becomes the cause text when it can
                                // be parsed; otherwise the fixed fallback message is used.
                                cancellableContinuation.cancel(
                                    CancellationException().initCause(
                                        Throwable(
                                            data?.mensagemRetorno ?: "Erro ao consultar dispositivo.",
                                        ),
                                    ),
                                )
                            }
                        } else {
                            cancellableContinuation.cancel(
                                CancellationException().initCause(
                                    Throwable(
                                        "Erro ao consultar dispositivo.",
                                    ),
                                ),
                            )
                        }
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse?>,
                    t: Throwable,
                ) {
                    // The transport error t is not attached, so collectors only get this fixed
                    // message.
                    cancellableContinuation.cancel(
                        CancellationException().initCause(
                            Throwable(
                                "Erro na requisição de consultar dispositivo.",
                            ),
                        ),
                    )
                }
            })
        }
        // Runs only after a resume; after a cancel, the suspension throws instead, so nothing is
        // emitted.
        emit(data)
    }.map { it }

    /**
     * Unlike buscar, this accepts any non-null body whatever its codRetorno, so collectors must
     * check the returned code themselves.
     */
    suspend fun cadastrar(
        cadastroDispositivoRequest: CadastroDispositivoRequest
    ): Flow<BaseResponse> = flow {
        val data = suspendCancellableCoroutine<BaseResponse> { cancellableContinuation ->
            api.cadastrar(
                cadastroDispositivoRequest = cadastroDispositivoRequest
            ).enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>,
                ) {
                    // For a non-2xx HTTP status, body() is null and errorBody is never read, so
                    // server error messages are replaced by the fixed text below.
                    val data = response.body()
                    if (data != null) {
                        cancellableContinuation.resume(data)
                    } else {
                        cancellableContinuation.cancel(
                            CancellationException().initCause(
                                Throwable(
                                    "Erro ao cadastrar dispositivo.",
                                ),
                            ),
                        )
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse?>,
                    t: Throwable,
                ) {
                    cancellableContinuation.cancel(
                        CancellationException().initCause(
                            Throwable(
                                "Erro na requisição de cadastrar dispositivo.",
                            ),
                        ),
                    )
                }
            })
        }
        // As in buscar, this is reached only when the callback resumed with a body; a cancel makes
        // the suspension throw first.
        emit(data)
    }.map { it }
}
