package br.com.welvanix.vistoriapro.itl.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * App settings kept on the device; corTarja is the company's stripe colour as "r,g,b".
 */
@Entity
data class Configuracao(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var corTarja: String? = null
)
