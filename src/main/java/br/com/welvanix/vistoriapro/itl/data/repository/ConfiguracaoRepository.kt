/*
 * Reads and writes the single stored configuration through the DAO and fetches a stripe color from
 * the remote API. Each local operation is a flow that emits one DAO result, with the work shifted
 * to the IO dispatcher by flowOn. The color lookup suspends the flow until the Retrofit callback
 * either resumes it with true or cancels it. On a non-200 reply the stored color is cleared. The
 * write runs in its own background coroutine that the caller does not wait for.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.entity.Configuracao
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.ConfiguracaoDao
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.configuracao.ConfiguracaoApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfiguracaoRepository @Inject constructor(
    private val databaseService: DatabaseService,
    private val dispatcher: Dispatcher,
    private val api: ConfiguracaoApi
) {
    /**
     * Fetched once at construction, so every method uses the same DAO instance.
     */
    private val dao: ConfiguracaoDao = databaseService.configuracaoDao()

    suspend fun insert(configuracao: Configuracao): Flow<Int> {
        return flow {
            // The Long returned by the DAO is narrowed to Int.
            emit(dao.insert(configuracao).toInt())
        }.flowOn(dispatcher.io())
    }

    suspend fun edit(configuracao: Configuracao): Flow<Int> {
        return flow {
            emit(dao.edit(configuracao))
        }.flowOn(dispatcher.io())
    }

    suspend fun deleteAll(): Flow<Int> {
        return flow {
            emit(dao.deleteAll())
        }.flowOn(dispatcher.io())
    }

    suspend fun get(): Flow<Configuracao> {
        return flow {
            emit(dao.get())
        }.flowOn(dispatcher.io())
    }

    /**
     * Consulta e salva a cor da tarja na configuração
     */
    suspend fun searchAndPersistColorOfTarja(codEmpresa: String): Flow<Boolean> {
        return flow {
            // The flow has no flowOn here, since enqueue already runs the request off the caller's
            // thread. A cancel with a cause reaches the collector as a thrown
            // CancellationException carrying that cause.
            val searchState = suspendCancellableCoroutine { continuation ->
                api.obterCorTarja(codEmpresa.toInt()).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        // An HTTP success whose body has any codRetorno other than 200 takes the
                        // failure branch.
                        if (response.body() != null && response.body()?.codRetorno == 200) {
                            // Only surrounding double quotes are stripped, so "\"abc\"" becomes
                            // abc.
                            val color = response.body()?.data?.trim('\"')

                            // The call returns at once, so the resume below may run before the
                            // color is saved.
                            persistColor(color)

                            continuation.resume(true)
                        } else {
                            // On a reply that fails, the stored color is cleared.
                            persistColor(null)

                            when {
                                response.errorBody() != null -> {
                                    val gson = Gson()
                                    val error = runCatching {
                                        gson.fromJson(
                                            response.errorBody()!!.string(),
                                            BaseResponse::class.java
                                        )
                                    }.getOrNull()
                                    // The message from the error body travels as the cause of the
                                    // CancellationException; a body that is empty or not JSON gives
                                    // the fixed message.
                                    continuation.cancel(CancellationException().initCause(Throwable(error?.mensagemRetorno ?: "Erro ao consultar dispositivo.")))
                                }

                                else -> continuation.cancel(
                                    CancellationException().initCause(
                                        Throwable(
                                            "Erro ao consultar dispositivo."
                                        )
                                    )
                                )
                            }
                        }
                    }

                    // A transport failure leaves the stored color unchanged, unlike the failure
                    // branch of onResponse.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        continuation.cancel(
                            CancellationException().initCause(
                                Throwable(
                                    "Erro na requisição de consultar dispositivo."
                                )
                            )
                        )
                    }

                })
            }

            // Only true is ever emitted; every failure arrives as the exception instead.
            emit(searchState)
        }.map { it }
    }

    private fun persistColor(corTarja: String?) {
        // A new scope is made on each call and is not tied to the caller, so the write keeps
        // running after the flow is cancelled.
        CoroutineScope(dispatcher.io()).launch {
            // If no configuration row exists, nothing is written.
            dao.get()?.let {
                it.corTarja = corTarja

                dao.edit(it)
            }
        }
    }
}
