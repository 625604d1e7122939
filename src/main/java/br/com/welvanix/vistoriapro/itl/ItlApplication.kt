package br.com.welvanix.vistoriapro.itl

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class ItlApplication : Hilt_ItlApplication() {

    override fun onCreate() {
        instance = this
        super.onCreate()
    }

    companion object {
        /**
         * The running application, for code that has no context of its own (DeviceInformation).
         */
        lateinit var instance: ItlApplication
    }
}
