package br.com.welvanix.vistoriapro.itl.utils.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the repositories run on.
 */
class Dispatcher {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
