/*
 * Queries the InspecaoMovelFoto table by inspection, with status filters for sending and listing.
 */
package br.com.welvanix.vistoriapro.itl.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import br.com.welvanix.vistoriapro.itl.data.entity.InspecaoMovelFoto

/**
 * The fotos of an inspection; id is the InspecaoMovel's id (codInspecaoMovel).
 */
@Dao
interface InspecaoMovelFotoDao {
    /**
     * Returns the generated id.
     */
    @Insert
    suspend fun insert(inspecaoMovelFoto: InspecaoMovelFoto): Long

    @Update
    suspend fun update(inspecaoMovelFoto: InspecaoMovelFoto): Int

    /**
     * Matches by primary key only.
     */
    @Delete
    suspend fun delete(inspecaoMovelFoto: InspecaoMovelFoto): Int

    /**
     * Returns how many fotos of that inspection were removed.
     */
    @Query("DELETE FROM InspecaoMovelFoto WHERE codInspecaoMovel = :id")
    suspend fun deleteAll(id: Int): Int

    @Query("SELECT * FROM InspecaoMovelFoto WHERE codInspecaoMovel = :id ORDER BY id DESC LIMIT 1")
    suspend fun getLastInserted(id: Int): InspecaoMovelFoto?

    @Query("SELECT * FROM InspecaoMovelFoto WHERE codInspecaoMovel = :id ORDER BY ordem, id")
    suspend fun getAll(id: Int): List<InspecaoMovelFoto>

    /**
     * Sorted by ordem, with equal ordem kept in insert order by id.
     */
    @Query("SELECT * FROM InspecaoMovelFoto WHERE codInspecaoMovel = :id AND status = :status ORDER BY ordem, id")
    suspend fun getAll(id: Int, status: Int): List<InspecaoMovelFoto>

    /**
     * Every foto whose status differs from the given one.
     */
    @Query("SELECT * FROM InspecaoMovelFoto WHERE codInspecaoMovel = :id AND status <> :status ORDER BY ordem, id")
    suspend fun getAllWithout(id: Int, status: Int): List<InspecaoMovelFoto>

    /**
     * Room expands array into the IN list, so arrayOf(1, 2) reads as IN (1, 2). An empty array
     * matches no rows.
     */
    @Query("SELECT * FROM InspecaoMovelFoto WHERE codInspecaoMovel = :id AND status IN (:array) ORDER BY ordem, id")
    suspend fun getAllAndMultipleStatus(id: Int, array: Array<Int>): List<InspecaoMovelFoto>
}
