package br.com.welvanix.vistoriapro.itl.ui.view.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The state of one request as a screen sees it: Loading, then Success with the value or Error
 * with the exception (whose cause carries the server's message) and an optional text.
 */
sealed class FlowStatus<out T> {
    object Loading : FlowStatus<Nothing>()

    data class Success<out T>(val data: T) : FlowStatus<T>()

    data class Error<out E : Exception>(val exception: E, val erro: String? = null) :
        FlowStatus<Nothing>()

    /**
     * Runs handler with the data of a Success; a null data runs it only when trySuccessTypeNull.
     */
    fun trySuccess(trySuccessTypeNull: Boolean = false, handler: (T) -> Unit) {
        if (this is Success && (data != null || trySuccessTypeNull)) handler(data)
    }

    fun tryError(handler: (Exception, String?) -> Unit) {
        if (this is Error<*>) handler(exception, erro)
    }

    fun tryLoading(handler: () -> Unit) {
        if (this is Loading) handler()
    }
}

/**
 * Reads a repository's flow of plain values as FlowStatus: Loading first, each value as Success and
 * a failure as Error.
 */
fun <T> Flow<T>.asFlowStatus(): Flow<FlowStatus<T>> =
    map<T, FlowStatus<T>> { FlowStatus.Success(it) }
        .onStart { emit(FlowStatus.Loading) }
        .catch { emit(FlowStatus.Error(it as? Exception ?: Exception(it))) }
