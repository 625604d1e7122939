/*
 * Wraps each local database operation on InspecaoMovelVideo records, and one multipart upload, in
 * a cold Flow that emits a single value. Every method builds its Flow with
 * flowOn(dispatcher.io()), so the DAO call or network call runs on that dispatcher while
 * collection happens in the caller's context. Nothing runs until the returned Flow is collected,
 * and collecting it twice repeats the query or upload. The upload turns Retrofit's callback into a
 * suspending result before emitting it.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovel
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelVideo
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.VistoriaApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.responses.BaseResponse
import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The DAO is fetched from databaseService on every call rather than stored, so each Flow uses
 * whatever inspecaoMovelVideoDao() returns at collection time.
 */
class InspecaoMovelVideoRepository @Inject constructor(
    private val databaseService: DatabaseService,
    private val api: VistoriaApi,
    private val dispatcher: Dispatcher
) {
    /**
     * Emits the DAO's update result as an Int, which the caller receives once per collection.
     */
    fun update(inspecaoMovelVideo: InspecaoMovelVideo): Flow<Int> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().update(inspecaoMovelVideo))
        }.flowOn(dispatcher.io())
    }

    /**
     * Emits null when the DAO finds no row for the given id.
     */
    fun getLastInserted(id: Int): Flow<InspecaoMovelVideo?> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().getLastInserted(id))
        }.flowOn(dispatcher.io())
    }

    /**
     * Filters only by id; the overload below also narrows the result by status.
     */
    fun getAll(id: Int): Flow<List<InspecaoMovelVideo>> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().getAll(id))
        }.flowOn(dispatcher.io())
    }

    fun getAll(id: Int, status: Int): Flow<List<InspecaoMovelVideo>> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().getAll(id, status))
        }.flowOn(dispatcher.io())
    }

    /**
     * Only inspecaoMovel.id is passed on, so the rest of the InspecaoMovel object does not affect
     * the query.
     */
    fun getAllWithout(inspecaoMovel: InspecaoMovel, status: Int): Flow<List<InspecaoMovelVideo>> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().getAllWithout(inspecaoMovel.id, status))
        }.flowOn(dispatcher.io())
    }

    /**
     * The return type is inferred from the DAO's getAllAndMultipleStatus, and the whole status
     * array goes to a single query.
     */
    fun getAllAndMultipleStatus(inspecaoMovel: InspecaoMovel, array: Array<Int>) = flow {
        emit(databaseService.inspecaoMovelVideoDao().getAllAndMultipleStatus(inspecaoMovel.id, array))
    }.flowOn(dispatcher.io())

    /**
     * The DAO's insert result is converted with toInt() before it is emitted.
     */
    fun insert(inspecaoMovelVideo: InspecaoMovelVideo): Flow<Int> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().insert(inspecaoMovelVideo).toInt())
        }.flowOn(dispatcher.io())
    }

    /**
     * Deletes by the parent's id, so all videos linked to that InspecaoMovel are covered, and
     * emits the DAO's count.
     */
    fun deleteAll(inspecaoMovel: InspecaoMovel): Flow<Int> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().deleteAll(inspecaoMovel.id))
        }.flowOn(dispatcher.io())
    }

    fun delete(inspecaoMovelVideo: InspecaoMovelVideo): Flow<Int> {
        return flow {
            emit(databaseService.inspecaoMovelVideoDao().delete(inspecaoMovelVideo))
        }.flowOn(dispatcher.io())
    }

    fun postFiles(codInspecaoMovel: RequestBody,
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
                  filePart: MultipartBody.Part
    ): Flow<BaseResponse> = flow {
        // Suspends until one of the enqueue callbacks resumes or cancels cont, which turns the
        // asynchronous Call into a single value for emit.
        val response = suspendCancellableCoroutine<BaseResponse> { cont ->
            api.postFilesMultiPart(
                codInspecaoMovel = codInspecaoMovel,
                descricao = descricao,
                hashImagem = hashImagem,
                posicao = posicao,
                codCategoriaFoto = codCategoriaFoto,
                informacaoAdicional = informacaoAdicional,
                codFonteCapturaImagem = codFonteCapturaImagem,
                aplicavel = aplicavel,
                reenvio = reenvio,
                numeroAmostra = numeroAmostra,
                nomeOriginalArquivo = nomeArquivo,
                reUso = reUso,
                filePart
            ).enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    // A successful status with a null body still takes the else branch, so only a
                    // non-null body is ever emitted.
                    if (response.isSuccessful && response.body() != null) {
                        cont.resume(response.body()!!)
                    } else {
                        // The error body text, when present, becomes the cancellation message, and
                        // otherwise a fixed fallback message is used.
                        val errorBody = response.errorBody()?.string()
                        cont.cancel(CancellationException(errorBody ?: "Erro desconhecido."))
                    }
                }

                // Runs on transport-level failures such as no connection, where there is no HTTP
                // response to read.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    cont.cancel(CancellationException(t.message ?: "Erro desconhecido."))
                }
            })
        }
        // Reached only after resume, so exactly one BaseResponse is emitted per collection.
        emit(response)
    }.flowOn(dispatcher.io())
}
