package br.com.welvanix.vistoriapro.itl.di.module

import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import dagger.Module
import dagger.Provides

@Module
object DispatcherModule {
    /**
     * Unscoped: every injection point receives its own new Dispatcher.
     */
    @Provides
    fun provideDispatcher() = Dispatcher()
}
