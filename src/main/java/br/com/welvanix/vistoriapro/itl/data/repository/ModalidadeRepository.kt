/*
 * Wraps the modalidade DAO and the remote modalidade fetch in cold flows, so nothing runs until a
 * collector collects. Each DAO call emits one value from a flow that `flowOn` moves to the IO
 * dispatcher. The remote fetch turns a Retrofit callback into a suspension through
 * `ModalidadeGetCallback`. That callback either resumes with the parsed list or cancels.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.entity.Modalidade
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.ModalidadeDao
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade.ModalidadeApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade.response.ModalidadeResponse
import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine

class ModalidadeRepository @Inject constructor(
    private val modalidadeApi: ModalidadeApi,
    private val databaseService: DatabaseService,
    private val dispatcher: Dispatcher,
) {
    /**
     * Obtained once at construction and shared by every method, so all calls go to the same
     * database.
     */
    private val dao: ModalidadeDao = databaseService.modalidadeDao()

    suspend fun insert(modalidade: Modalidade): Flow<Int> {
        return flow {
            // The DAO's row id (a Long) is narrowed to Int with `toInt`.
            emit(dao.insert(modalidade).toInt())
        }.flowOn(dispatcher.io())
    }

    suspend  fun deleteAll(): Flow<Int> {
        return flow {
            emit(dao.deleteAll())
        }.flowOn(dispatcher.io())
    }

    suspend fun getAll(): Flow<List<Modalidade>> {
        return flow {
            emit(dao.getAll())
        }.flowOn(dispatcher.io())
    }

    suspend fun getByCodigo(codigo: Int): Flow<Modalidade> {
        return flow {
            emit(dao.get(codigo))
        }.flowOn(dispatcher.io())
    }

    /**
     * There is no `flowOn` here, so the suspension starts in the collector's context while
     * Retrofit's `enqueue` does the network work. If the callback cancels, the collector sees a
     * `CancellationException` whose cause holds the message.
     */
    suspend fun  get(codEmpresa: String): Flow<List<ModalidadeResponse>> {
        return flow {
            // Suspends until the Retrofit callback resumes or cancels the continuation
            val response = suspendCancellableCoroutine<List<ModalidadeResponse>> { continuation ->
                modalidadeApi.get(codEmpresa)!!.enqueue(ModalidadeGetCallback(continuation))
            }

            emit(response)
        }.map {
            it
        }
    }

}
