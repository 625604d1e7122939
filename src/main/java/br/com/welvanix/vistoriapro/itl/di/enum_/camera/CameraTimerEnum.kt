/*
 * Self-timer options; the id is an index and not a delay, so from(2) gives TEN_SECONDS.
 */
package br.com.welvanix.vistoriapro.itl.di.enum_.camera

enum class CameraTimerEnum(val id: Int, val descricao: String) {
    OFF(0, "OFF"),
    THREE_SECONDS(1, "3 Segundos"),
    TEN_SECONDS(2, "10 Segundos");

    companion object {
        /**
         * Ids above 2 throw a NullPointerException.
         */
        fun from(id: Int) = entries.firstOrNull { it.id == id }!!
    }
}
