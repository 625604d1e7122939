/*
 * Builds the app's six REST API interfaces as singletons through Networking.createService. Each
 * provider takes the one shared OkHttpClient from provideOkHttpClient, so Hilt creates that client
 * first and every API reuses the same instance. The base URL comes from urlEndpoint on a new
 * DeviceInformation object made inside each provider.
 */
package br.com.welvanix.vistoriapro.itl.di.module

import br.com.welvanix.vistoriapro.itl.DeviceInformation
import br.com.welvanix.vistoriapro.itl.data.remote.rest.Networking
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.configuracao.ConfiguracaoApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.dispositivo.DispositivoApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.kitcamera.KitCameraApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.login.LoginApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.modalidade.ModalidadeApi
import br.com.welvanix.vistoriapro.itl.data.remote.rest.apis.vistoria.VistoriaApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Provides
    @Singleton
    fun provideLoginApi(okHttpClient : OkHttpClient) : LoginApi =
        Networking.createService(DeviceInformation().urlEndpoint, okHttpClient, LoginApi::class.java)

    @Provides
    @Singleton
    fun provideDispositivoApi(okHttpClient : OkHttpClient) : DispositivoApi =
        Networking.createService(DeviceInformation().urlEndpoint, okHttpClient, DispositivoApi::class.java)

    @Provides
    @Singleton
    fun provideModalidadeApi(okHttpClient : OkHttpClient) : ModalidadeApi =
        Networking.createService(DeviceInformation().urlEndpoint, okHttpClient, ModalidadeApi::class.java)

    @Provides
    @Singleton
    fun provideKitCameraApi(okHttpClient : OkHttpClient) : KitCameraApi =
        Networking.createService(DeviceInformation().urlEndpoint, okHttpClient, KitCameraApi::class.java)

    @Provides
    @Singleton
    fun provideConfiguracaoApi(okHttpClient : OkHttpClient) : ConfiguracaoApi =
        Networking.createService(DeviceInformation().urlEndpoint, okHttpClient, ConfiguracaoApi::class.java)

    /**
     * Every provider here follows the same pattern, so a new API needs its own provider with its
     * own interface class.
     */
    @Provides
    @Singleton
    fun provideVistoriaApi(okHttpClient : OkHttpClient) : VistoriaApi =
        Networking.createService(DeviceInformation().urlEndpoint, okHttpClient, VistoriaApi::class.java)

    /**
     * Shared by all six providers above; its settings come from
     * Networking.createOkHttpClientForApis.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient() : OkHttpClient = Networking.createOkHttpClientForApis()
}
