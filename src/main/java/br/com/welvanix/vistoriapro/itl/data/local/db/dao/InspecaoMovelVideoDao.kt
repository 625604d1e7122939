/*
 * Queries the InspecaoMovelVideo table by inspection. It mirrors the foto DAO, but videos have no
 * ordem column, so every list is sorted by id.
 */
package br.com.welvanix.vistoriapro.itl.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelVideo

/**
 * The videos of an inspection; id is the InspecaoMovel's id (codInspecaoMovel).
 */
@Dao
interface InspecaoMovelVideoDao {
    /**
     * Returns the generated id.
     */
    @Insert
    suspend fun insert(inspecaoMovelVideo: InspecaoMovelVideo): Long

    @Update
    suspend fun update(inspecaoMovelVideo: InspecaoMovelVideo): Int

    /**
     * Matches by primary key only.
     */
    @Delete
    suspend fun delete(inspecaoMovelVideo: InspecaoMovelVideo): Int

    /**
     * Returns how many videos of that inspection were removed.
     */
    @Query("DELETE FROM InspecaoMovelVideo WHERE codInspecaoMovel = :id")
    suspend fun deleteAll(id: Int): Int

    /**
     * Ids rise with each insert, so this is the newest video, or null when there are none.
     */
    @Query("SELECT * FROM InspecaoMovelVideo WHERE codInspecaoMovel = :id ORDER BY id DESC LIMIT 1")
    suspend fun getLastInserted(id: Int): InspecaoMovelVideo?

    @Query("SELECT * FROM InspecaoMovelVideo WHERE codInspecaoMovel = :id ORDER BY id")
    suspend fun getAll(id: Int): List<InspecaoMovelVideo>

    /**
     * Only videos whose status equals the given one, oldest first.
     */
    @Query("SELECT * FROM InspecaoMovelVideo WHERE codInspecaoMovel = :id AND status = :status ORDER BY id")
    suspend fun getAll(id: Int, status: Int): List<InspecaoMovelVideo>

    /**
     * Every video whose status differs from the given one.
     */
    @Query("SELECT * FROM InspecaoMovelVideo WHERE codInspecaoMovel = :id AND status <> :status ORDER BY id")
    suspend fun getAllWithout(id: Int, status: Int): List<InspecaoMovelVideo>

    /**
     * Room expands array into the IN list, so arrayOf(1, 2) reads as IN (1, 2). An empty array
     * matches no rows.
     */
    @Query("SELECT * FROM InspecaoMovelVideo WHERE codInspecaoMovel = :id AND status IN (:array) ORDER BY id")
    suspend fun getAllAndMultipleStatus(id: Int, array: Array<Int>): List<InspecaoMovelVideo>
}
