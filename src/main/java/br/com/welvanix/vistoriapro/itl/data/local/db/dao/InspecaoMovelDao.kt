package br.com.welvanix.vistoriapro.itl.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovel

@Dao
interface InspecaoMovelDao {
    /**
     * Returns the generated id to use as codInspecaoMovel.
     */
    @Insert
    suspend fun insert(inspecaoMovel: InspecaoMovel): Long

    /**
     * Matches the row by id and returns 1, or 0 when none matches.
     */
    @Update
    suspend fun update(inspecaoMovel: InspecaoMovel): Int

    @Query("SELECT * FROM InspecaoMovel ORDER BY id")
    suspend fun getAll(): List<InspecaoMovel>

    /**
     * Room gives null when there is no such id.
     */
    @Query("SELECT * FROM InspecaoMovel WHERE id = :id")
    suspend fun get(id: Int): InspecaoMovel

    /**
     * Touches only this table; fotos and videos rows are removed separately.
     */
    @Query("DELETE FROM InspecaoMovel")
    suspend fun deleteAll(): Int

    @Delete
    suspend fun delete(inspecaoMovel: InspecaoMovel): Int
}
