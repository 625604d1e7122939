/*
 * Hilt module that gives the app one Room database and one SharedPreferences file, both named
 * itl-app and tied to the application context.
 */
package br.com.welvanix.vistoriapro.itl.di.module

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import br.com.welvanix.vistoriapro.itl.data.local.db.DatabaseService
import br.com.welvanix.vistoriapro.itl.di.qualifier.DatabaseInfo
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object LocalDataModule {
    @Provides
    @Singleton
    fun provideDatabaseService(
        @ApplicationContext context: Context,
        @DatabaseInfo dbName: String
    ) : DatabaseService =
        Room.databaseBuilder(context, DatabaseService::class.java, dbName).build()

    @Provides
    @DatabaseInfo
    @Singleton
    fun provideDatabaseName() : String = "itl-app"

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    @Provides
    @Singleton
    fun provideSharedPreference(@ApplicationContext context: Context) : SharedPreferences =
        context.getSharedPreferences("itl-app", Context.MODE_PRIVATE)
}
