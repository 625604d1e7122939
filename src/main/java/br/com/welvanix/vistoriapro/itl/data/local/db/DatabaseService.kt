/*
 * Room database holding the six entity tables at schema version 1, with the schema not exported to
 * a file. Room generates the body of each abstract DAO getter, and Converters turns KitCamera's
 * camera list into one text column and back.
 */
package br.com.welvanix.vistoriapro.itl.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import br.com.welvanix.vistoriapro.itl.data.entity.Camera
import br.com.welvanix.vistoriapro.itl.data.entity.Configuracao
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovel
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelVideo
import br.com.welvanix.vistoriapro.itl.data.entity.KitCamera
import br.com.welvanix.vistoriapro.itl.data.entity.Modalidade
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.ConfiguracaoDao
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.InspecaoMovelDao
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.InspecaoMovelFotoDao
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.InspecaoMovelVideoDao
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.KitCameraDao
import br.com.welvanix.vistoriapro.itl.data.local.db.dao.ModalidadeDao
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's local database, built by LocalDataModule.
 */
@Database(
    entities = [
        Configuracao::class,
        InspecaoMovel::class,
        InspecaoMovelFoto::class,
        InspecaoMovelVideo::class,
        KitCamera::class,
        Modalidade::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Without this converter Room cannot store the List<Camera> column of KitCamera and the build
 * fails.
 */
@TypeConverters(Converters::class)
abstract class DatabaseService : RoomDatabase() {
    /**
     * Each DAO comes from Room's generated subclass; callers get them from the instance
     * LocalDataModule builds.
     */
    abstract fun configuracaoDao(): ConfiguracaoDao
    abstract fun inspecaoMovelDao(): InspecaoMovelDao
    abstract fun inspecaoMovelFotoDao(): InspecaoMovelFotoDao
    abstract fun inspecaoMovelVideoDao(): InspecaoMovelVideoDao
    abstract fun kitCameraDao(): KitCameraDao
    abstract fun modalidadeDao(): ModalidadeDao
}

/**
 * Stores a kit's cameras as JSON text.
 */
class Converters {
    /**
     * A new Gson is made per call. For example, one camera becomes a one-element JSON array.
     */
    @TypeConverter
    fun fromCameras(cameras: List<Camera>): String = Gson().toJson(cameras)

    /**
     * The anonymous TypeToken keeps the generic List<Camera> type past erasure, so Gson builds
     * Camera objects rather than maps.
     */
    @TypeConverter
    fun toCameras(json: String): List<Camera> =
        Gson().fromJson(json, object : TypeToken<List<Camera>>() {}.type)
}
