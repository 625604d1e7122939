/*
 * Exposes kit-camera data as cold flows, so nothing runs until a flow is collected. Each local
 * operation calls the DAO once, emits its single result, and runs on the IO dispatcher through
 * flowOn. The remote fetch turns Retrofit's callback-based call into a suspending one through
 * KitCameraCallback and emits the parsed list once.
 */
package br.com.welvanix.vistoriapro.itl.data.repository

import br.com.welvanix.vistoriapro.itl.data.entity.KitCamera
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera.KitCameraApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera.response.KitCameraResponse
import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class KitCameraRepository @Inject constructor(
    private val api: KitCameraApi,
    private val databaseService: DatabaseService,
    private val dispatcher: Dispatcher,
) {
    /**
     * The DAO is taken from the database service once, at construction, and is shared by all the
     * local flows.
     */
    private val dao = databaseService.kitCameraDao()

    suspend fun insert(kitCamera: KitCamera): Flow<Int> {
        return flow {
            // The DAO returns the new row id as a Long, and it is narrowed to Int here.
            emit(dao.insert(kitCamera).toInt())
        }.flowOn(dispatcher.io())
    }

    suspend fun deleteAll(): Flow<Int> {
        return flow {
            emit(dao.deleteAll())
        }.flowOn(dispatcher.io())
    }

    suspend fun getAll(): Flow<List<KitCamera>> {
        return flow {
            emit(dao.getAll())
        }.flowOn(dispatcher.io())
    }

    suspend fun get(codigo: Int): Flow<KitCamera> {
        return flow {
            emit(dao.get(codigo))
        }.flowOn(dispatcher.io())
    }

    suspend fun getKitCamera(id: Int): KitCamera? = withContext(dispatcher.io()) { dao.get(id) }

    /**
     * No flowOn is applied because enqueue runs the request off the collecting thread.
     */
    suspend fun getFromApi(codEmpresa: String): Flow<List<KitCameraResponse>> {
        return flow {
            // The flow suspends until the callback resumes with a list or cancels. If api.get
            // returns null, the !! throws NullPointerException into the collector.
            suspendCancellableCoroutine<List<KitCameraResponse>> { continuation ->
                api.get(codEmpresa)!!.enqueue(KitCameraCallback(continuation))
            }.also {
                emit(it)
            }
        }
    }
}
