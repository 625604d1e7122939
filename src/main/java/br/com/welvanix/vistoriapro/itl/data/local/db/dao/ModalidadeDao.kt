package br.com.welvanix.vistoriapro.itl.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.welvanix.vistoriapro.itl.data.entity.Modalidade

@Dao
interface ModalidadeDao {
    /**
     * A row with the same codigo, stored by an earlier fetch, is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(modalidade: Modalidade): Long

    @Query("DELETE FROM Modalidade")
    suspend fun deleteAll(): Int

    @Query("SELECT * FROM Modalidade ORDER BY codigo")
    suspend fun getAll(): List<Modalidade>

    /**
     * Room gives null when there is no such codigo.
     */
    @Query("SELECT * FROM Modalidade WHERE codigo = :codigo")
    suspend fun get(codigo: Int): Modalidade
}
