/*
 * Hilt module that exposes the Dispatcher in the singleton component.
 */
package br.com.welvanix.vistoriapro.itl.di.module

import br.com.welvanix.vistoriapro.itl.utils.coroutine.Dispatcher
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {
    @Provides
    fun provideDispatcher() = Dispatcher()
}
