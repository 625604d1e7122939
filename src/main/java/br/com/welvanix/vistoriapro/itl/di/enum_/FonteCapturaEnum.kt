/*
 * Numbered capture sources, each with a display label.
 */
package br.com.welvanix.vistoriapro.itl.di.enum_

enum class FonteCapturaEnum(val id: Int, val descricao: String) {
    CAM_CELULAR(0, "Câmera do Celular"),
    CAM_IP(1, "Câmera IP"),
    BOROSCOPIO(2, "Boroscópio");

    companion object {
        /**
         * An id outside 0 to 2 makes the !! throw a NullPointerException instead of returning
         * null.
         */
        fun from(id: Int) = entries.firstOrNull { it.id == id }!!
    }
}
