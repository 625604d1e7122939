package br.com.welvanix.vistoriapro.itl.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.welvanix.vistoriapro.itl.data.entity.KitCamera

@Dao
interface KitCameraDao {
    /**
     * A row with the same codigo, stored by an earlier fetch, is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(kitCamera: KitCamera): Long

    @Query("DELETE FROM KitCamera")
    suspend fun deleteAll(): Int

    @Query("SELECT * FROM KitCamera ORDER BY codigo")
    suspend fun getAll(): List<KitCamera>

    /**
     * Room gives null when there is no such codigo.
     */
    @Query("SELECT * FROM KitCamera WHERE codigo = :codigo")
    suspend fun get(codigo: Int): KitCamera
}
