/*
 * Upload states for a single media item, numbered 0 to 3, with display labels.
 */
package br.com.welvanix.vistoriapro.itl.di.enum_

/**
 * The empty default label is never used here, because every entry passes its own.
 */
enum class StatusInspecaoMovelMidiaEnum(val id: Int, val descricao: String = "") {
    PENDENTE(0, "Pendente"),
    CAPTURADA(1, "Capturada"),
    ENVIADA(2, "Enviada"),
    ERRO_ENVIO(3, "Erro no envio");

    companion object {
        fun from(id: Int) = entries.firstOrNull { it.id == id }!!
    }
}
