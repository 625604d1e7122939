package br.com.welvanix.vistoriapro.itl.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One photo of an inspection (codInspecaoMovel is the InspecaoMovel's id). status holds a
 * StatusInspecaoMovelMidiaEnum id and fonteCaptura a FonteCapturaEnum id.
 */
@Entity
data class InspecaoMovelFoto(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var codInspecaoMovel: Int = 0,
    var codCategoriaFoto: Int = 0,
    var nome: String = "",
    var ordem: Int = 0,
    var qtdMax: Int = 1,
    var restante: Int = 1,
    var amostra: Int = 0,
    var obrigatoria: Boolean? = null,
    var aplicavel: Boolean? = null,
    var extra: Boolean = false,
    var possuiExtra: Boolean = false,
    var editada: Boolean = false,
    var utilizaCameraIP: Boolean = false,
    var fonteCaptura: Int? = null,
    var status: Int = 0,
    var hashFoto: String? = null,
    var hashFotoTarja: String? = null,
    var caminhoFoto: String? = null,
    var caminhoFotoTarja: String? = null,
    var dataHora: Long? = null
)
