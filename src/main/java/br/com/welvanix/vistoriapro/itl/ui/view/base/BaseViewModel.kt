package br.com.welvanix.vistoriapro.itl.ui.view.base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.welvanix.vistoriapro.itl.utils.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Shared state of the screens' ViewModels: the loader, the snackbar messages and the request to
 * leave the screen, and the two ways to start work in viewModelScope.
 */
abstract class BaseViewModel(protected val savedStateHandle: SavedStateHandle?) : ViewModel() {

    protected val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _snackbar = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val snackbar: SharedFlow<String> = _snackbar.asSharedFlow()

    private val _navigateBack = MutableStateFlow(false)
    val navigateBack: StateFlow<Boolean> = _navigateBack.asStateFlow()

    fun startLoader() {
        _loading.tryEmit(true)
    }

    fun stopLoader() {
        _loading.tryEmit(false)
    }

    fun showSnackbar(message: String) {
        _snackbar.tryEmit(message)
    }

    /**
     * The text shown for a failure: its cause's message (where the repositories put the server's),
     * else its own message, else its name.
     */
    protected fun errorMessage(e: Throwable): String = e.cause?.message ?: e.message ?: e.toString()

    fun navigateBack() {
        _navigateBack.tryEmit(true)
    }

    /**
     * Starts block as it is; the block handles its own errors.
     */
    fun launchNetwork(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(block = block)

    /**
     * Starts block and turns an uncaught failure into a log, a snackbar and a stopped loader.
     */
    fun launchNetworkBloc(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                CrashReporter.logError(e, "${javaClass.simpleName}.launchNetworkBloc")
                showSnackbar(errorMessage(e))
                stopLoader()
            }
        }
}
