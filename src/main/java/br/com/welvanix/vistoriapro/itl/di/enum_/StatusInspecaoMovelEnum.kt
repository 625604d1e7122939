/*
 * Inspection lifecycle states with ids 0 to 5 and display labels, rebuilt from a stored id by
 * from.
 */
package br.com.welvanix.vistoriapro.itl.di.enum_

enum class StatusInspecaoMovelEnum(val id: Int, val descricao: String) {
    PENDENTE(0, "Pendente"),
    ALL_CAPTURADA(1, "Capturada"),
    ENVIANDO(2, "Enviando"),
    ENVIADA(3,"Enviada"),
    ERRO(4, "Erro"),
    CANCELADO(5,"Cancelado");

    companion object {
        /**
         * An unknown id, such as 6, throws a NullPointerException from the !!.
         */
        fun from(id: Int) = entries.firstOrNull { it.id == id }!!
    }

}
