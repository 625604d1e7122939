/*
 * Wraps local storage and the upload endpoint for photos of an inspection in cold Flows, so
 * callers collect results instead of calling the DAO or Retrofit themselves. Each method builds a
 * flow that does one piece of work, emits its result once and completes. flowOn moves that work
 * onto the dispatcher's io context, so collectors can stay on any thread. Nothing runs until a
 * flow is collected, and each new collection repeats the database query or upload.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovel
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.VistoriaApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own: every call gets the DAO afresh from databaseService and shares only
 * the injected api and dispatcher.
 */
class InspecaoMovelFotoRepository @Inject constructor(
    private val databaseService: DatabaseService,
    private val api: VistoriaApi,
    private val dispatcher: Dispatcher
) {
    /**
     * Emits whatever Int the DAO update returns; the DAO call runs once for each collection, never
     * when update is called.
     */
    fun update(inspecaoMovelFoto: InspecaoMovelFoto): Flow<Int> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().update(inspecaoMovelFoto)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    /**
     * The flow type is nullable, so a null from the DAO is emitted as is and collectors must
     * handle it.
     */
    fun getLastInserted(inspecaoMovel: InspecaoMovel): Flow<InspecaoMovelFoto?> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().getLastInserted(inspecaoMovel.id)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    /**
     * Filters only by inspecaoMovel.id; the overload below also passes a status value.
     */
    fun getAll(inspecaoMovel: InspecaoMovel): Flow<List<InspecaoMovelFoto>> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().getAll(inspecaoMovel.id)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    fun getAll(inspecaoMovel: InspecaoMovel, status: Int): Flow<List<InspecaoMovelFoto>> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().getAll(inspecaoMovel.id, status)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    /**
     * Takes the same arguments as getAll with status but calls a different DAO query, so the two
     * must not be swapped.
     */
    fun getAllWithout(inspecaoMovel: InspecaoMovel, status: Int): Flow<List<InspecaoMovelFoto>> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().getAllWithout(inspecaoMovel.id, status)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    /**
     * The status array goes to the DAO unchanged; what an empty array returns depends on that
     * query.
     */
    fun getAllAndMultipleStatus(
        inspecaoMovel: InspecaoMovel,
        array: Array<Int>
    ): Flow<List<InspecaoMovelFoto>> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao()
                .getAllAndMultipleStatus(inspecaoMovel.id, array)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    fun insert(inspecaoMovelFoto: InspecaoMovelFoto): Flow<Int> {
        return flow {
            // The DAO result is turned into an Int with toInt to fit the Flow<Int> type.
            val result = databaseService.inspecaoMovelFotoDao().insert(inspecaoMovelFoto).toInt()

            emit(result)
        }.flowOn(dispatcher.io())
    }

    /**
     * Scoped by inspecaoMovel.id, unlike delete below, which takes a single photo entity.
     */
    fun deleteAll(inspecaoMovel: InspecaoMovel): Flow<Int> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().deleteAll(inspecaoMovel.id)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    fun delete(inspecaoMovelFoto: InspecaoMovelFoto): Flow<Int> {
        return flow {
            val result = databaseService.inspecaoMovelFotoDao().delete(inspecaoMovelFoto)

            emit(result)
        }.flowOn(dispatcher.io())
    }

    /**
     * Every form field arrives as a ready-built RequestBody, plus two file parts, and is passed to
     * the api in this same order.
     */
    fun postFiles(
        codInspecaoMovel: RequestBody,
        descricao: RequestBody,
        hashImagem: RequestBody,
        posicao: RequestBody,
        codCategoriaFoto: RequestBody,
        informacaoAdicional: RequestBody,
        codFonteCapturaImagem: RequestBody,
        aplicavel: RequestBody,
        reenvio: RequestBody,
        numeroAmostra: RequestBody,
        nomeArquivo: RequestBody,
        reUso: RequestBody,
        filePart: MultipartBody.Part,
        filePartTarja: MultipartBody.Part
    ): Flow<BaseResponse> {
        return flow {
            // Links Retrofit's callback API to the flow: enqueue runs the request asynchronously,
            // and the flow suspends here until a callback resumes or cancels the continuation.
            val result = suspendCancellableCoroutine { continuation ->
                api.postFilesMultiPart(
                    codInspecaoMovel,
                    descricao,
                    hashImagem,
                    posicao,
                    codCategoriaFoto,
                    informacaoAdicional,
                    codFonteCapturaImagem,
                    aplicavel,
                    reenvio,
                    numeroAmostra,
                    nomeArquivo,
                    reUso,
                    filePart,
                    filePartTarja
                ).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        // Success needs both a 2xx status and a non-null body, so a 2xx with an
                        // empty body takes the error branch.
                        if (response.isSuccessful && response.body() != null) {
                            continuation.resume(response.body()!!)
                        } else {
                            // HTTP errors reach the collector as a CancellationException whose
                            // message is the error body text, or "Erro desconhecido." when there
                            // is none.
                            continuation.cancel(CancellationException(response.errorBody()?.string() ?: "Erro desconhecido."))
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        // Transport failures such as no connection or a timeout end the same way,
                        // carrying the throwable's message.
                        continuation.cancel(CancellationException(t.message ?: "Erro desconhecido."))
                    }

                })
            }

            // Reached only after resume, so the flow emits exactly one BaseResponse when it
            // succeeds.
            emit(result)
        }.flowOn(dispatcher.io())
    }
}
