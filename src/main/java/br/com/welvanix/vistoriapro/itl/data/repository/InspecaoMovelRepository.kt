/*
 * Wraps local storage of InspecaoMovel records and two VistoriaApi calls as cold flows that each
 * emit a single Int or record. The local methods call the DAO from DatabaseService inside a flow
 * moved to the IO dispatcher, so nothing touches the database until a collector starts. The remote
 * methods turn Retrofit's enqueue callback into a suspension with suspendCancellableCoroutine. A
 * success resumes it with a number, and every failure cancels it with a CancellationException
 * whose cause holds the message to show.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovel
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.VistoriaApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.request.VistoriaPostRequest
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All collaborators are injected. The class keeps no state of its own, so each call builds an
 * independent flow.
 */
class InspecaoMovelRepository @Inject constructor(
    private val databaseService: DatabaseService,
    private val dispatcher: Dispatcher,
    private val api: VistoriaApi
) {

    /**
     * The DAO's insert result is converted with toInt before it is emitted.
     */
    suspend fun insert(inspecaoMovel: InspecaoMovel) = flow<Int> {
        emit(databaseService.inspecaoMovelDao().insert(inspecaoMovel).toInt())
    }.flowOn(dispatcher.io())

    /**
     * Emits whatever Int the DAO's update returns for this record.
     */
    suspend fun update(inspecaoMovel: InspecaoMovel) = flow<Int> {
        emit(databaseService.inspecaoMovelDao().update(inspecaoMovel))
    }.flowOn(dispatcher.io())

    suspend fun getAll() = flow<List<InspecaoMovel>> {
        emit(databaseService.inspecaoMovelDao().getAll())
    }.flowOn(dispatcher.io())

    /**
     * Emits the single record the DAO returns for this id.
     */
    suspend fun get(id: Int) = flow<InspecaoMovel> {
        emit(databaseService.inspecaoMovelDao().get(id))
    }.flowOn(dispatcher.io())

    suspend fun deleteAll() = flow<Int> {
        emit(databaseService.inspecaoMovelDao().deleteAll())
    }.flowOn(dispatcher.io())

    suspend fun delete(inspecaoMovel: InspecaoMovel) = flow<Int> {
        emit(databaseService.inspecaoMovelDao().delete(inspecaoMovel))
    }.flowOn(dispatcher.io())

    /**
     * Only emitted when the callback resumes the continuation, so collecting this flow suspends
     * until the HTTP exchange ends.
     */
    suspend fun post(vistoriaPostRequest: VistoriaPostRequest) = flow<Int> {
        emit(suspendCancellableCoroutine { cancellableContinuation ->
            api.post(vistoriaPostRequest)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        // Success needs both a body and codRetorno 200. For example, a 2xx reply
                        // whose body has codRetorno 500 has no errorBody, so it falls to the final
                        // else and gets the fixed message.
                        if (response.body() != null && response.body()?.codRetorno == 200) {
                            // The payload in data is converted with toInt and becomes the single
                            // emitted value.
                            response.body()!!.data!!.let { data ->
                                cancellableContinuation.resume(data.toInt())
                            }
                        } else if (response.errorBody() != null) {
                            val gson = Gson()
                            // The error body is read as BaseResponse so the server's
                            // mensagemRetorno becomes the failure text; a body that is empty or
                            // not JSON gives the fixed message.
                            val resposta = runCatching {
                                gson.fromJson(
                                    response.errorBody()!!.string(),
                                    BaseResponse::class.java
                                )
                            }.getOrNull()
                            // Cancelling makes the suspended call throw CancellationException.
                            // Collectors must read the message from its cause, not from the
                            // exception itself.
                            cancellableContinuation.cancel(
                                CancellationException().initCause(
                                    Throwable(resposta?.mensagemRetorno ?: "Erro ao buscar kit-câmeras.")
                                )
                            )
                        } else {
                            cancellableContinuation.cancel(
                                CancellationException().initCause(
                                    Throwable("Erro ao buscar kit-câmeras.")
                                )
                            )
                        }
                    }

                    // Runs when no HTTP response arrived at all. The Throwable t is not kept, and
                    // only a fixed message reaches the caller.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        cancellableContinuation.cancel(
                            CancellationException().initCause(
                                Throwable("Erro na requisição de buscar  kit-câmeras.")
                            )
                        )
                    }
                })
        })
    }.map { it }

    /**
     * Follows the same callback-to-suspension pattern as post, but calls
     * atualizarEnvioImagensCompleto and emits 1 on success without reading any payload.
     */
    suspend fun atualizarEnvioCompleto(codInspecaoMovel:Int) = flow{
        emit(suspendCancellableCoroutine<Int> {cancellableContinuation->
            api.atualizarEnvioImagensCompleto(codInspecaoMovel)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        // Uses the same success rule as post: a non-null body with codRetorno 200,
                        // otherwise one of the cancel branches.
                        if (response.body() != null && response.body()?.codRetorno == 200){
                            cancellableContinuation.resume(1)
                        } else if (response.errorBody() != null) {
                            val gson = Gson()
                            // Parsing stays inside runCatching so that a malformed error body
                            // yields null and the fallback message, not an exception thrown from
                            // the callback.
                            val resposta = runCatching {
                                gson.fromJson(
                                    response.errorBody()!!.string(),
                                    BaseResponse::class.java
                                )
                            }.getOrNull()
                            cancellableContinuation.cancel(
                                CancellationException().initCause(
                                    Throwable(resposta?.mensagemRetorno ?: "Erro ao buscar kit-câmeras.")
                                )
                            )
                        } else {
                            cancellableContinuation.cancel(
                                CancellationException().initCause(
                                    Throwable("Erro ao buscar kit-câmeras.")
                                )
                            )
                        }
                    }

                    // As in post, a transport failure cancels with a fixed message and the
                    // original cause is not kept.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        cancellableContinuation.cancel(
                            CancellationException().initCause(
                                Throwable("Erro na requisição de buscar  kit-câmeras.")
                            )
                        )
                    }
                })
        })

    }.map { it }

}
