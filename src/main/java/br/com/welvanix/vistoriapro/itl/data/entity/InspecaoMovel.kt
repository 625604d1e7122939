package br.com.welvanix.vistoriapro.itl.data.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class InspecaoMovel(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var version: Int = 0,
    @Embedded var inspecao: Inspecao = Inspecao()
)

/**
 * The inspection's data as the server knows it; idKitCamera names the kit used to take its photos.
 */
data class Inspecao(
    var idKitCamera: Int = 0
)
