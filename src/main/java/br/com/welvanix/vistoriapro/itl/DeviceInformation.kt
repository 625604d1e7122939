package br.com.welvanix.vistoriapro.itl

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The device's settings and session, kept in SharedPreferences of the application, so every new
 * DeviceInformation reads what an earlier one wrote. urlEndpoint and urlUpdate default to the
 * system properties itl.urlEndpoint and itl.urlUpdate, then to this machine's server.
 */
class DeviceInformation {
    private val preferences =
        ItlApplication.instance.getSharedPreferences("device-information", Context.MODE_PRIVATE)

    var urlEndpoint by Preferencia { System.getProperty("itl.urlEndpoint") ?: "http://localhost:8080/" }
    var urlUpdate by Preferencia {
        System.getProperty("itl.urlUpdate") ?: ItlApplication.instance.getString(R.string.endpoint_updater_base)
    }
    var login by Preferencia()
    var imei by Preferencia()
    var codigoEmpresa by Preferencia()
    var codigoKitCamera by Preferencia()
    var nomeUsuario by Preferencia()
    var fotoMini by Preferencia()
    var nomeEmpresa by Preferencia()

    /**
     * A String stored under the property's name; padrao gives the value while none is stored.
     */
    private inner class Preferencia(private val padrao: () -> String = { "" }) :
        ReadWriteProperty<Any?, String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String =
            preferences.getString(property.name, null) ?: padrao()

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) =
            preferences.edit().putString(property.name, value).apply()
    }
}
