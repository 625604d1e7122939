/*
 * Keeps the Configuracao table, which callers read as a single row through get.
 */
package br.com.welvanix.vistoriapro.itl.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import br.com.welvanix.vistoriapro.itl.data.entity.Configuracao

@Dao
interface ConfiguracaoDao {
    /**
     * Returns the new rowid; an id of 0 lets Room generate one.
     */
    @Insert
    suspend fun insert(configuracao: Configuracao): Long

    @Update
    suspend fun edit(configuracao: Configuracao): Int

    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM Configuracao")
    suspend fun deleteAll(): Int

    /**
     * The first row; Room gives null when there is none.
     */
    @Query("SELECT * FROM Configuracao ORDER BY id LIMIT 1")
    suspend fun get(): Configuracao
}
