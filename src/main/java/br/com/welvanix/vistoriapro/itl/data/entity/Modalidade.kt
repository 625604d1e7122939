/*
 * Modalidade rows keyed by the server's codigo, with a description.
 */
package br.com.welvanix.vistoriapro.itl.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Modalidade(
    @PrimaryKey var codigo: Int = 0,
    var descricao: String = ""
)
