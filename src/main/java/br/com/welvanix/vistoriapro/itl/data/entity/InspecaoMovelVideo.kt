package br.com.welvanix.vistoriapro.itl.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One video of an inspection (codInspecaoMovel is the InspecaoMovel's id); status holds a
 * StatusInspecaoMovelMidiaEnum id.
 */
@Entity
data class InspecaoMovelVideo(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var codInspecaoMovel: Int = 0,
    var nome: String = "",
    var caminhoVideo: String? = null,
    var status: Int = 0
)
