/*
 * Flash modes keyed by a numeric id for storage and rebuilt with from.
 */
package br.com.welvanix.vistoriapro.itl.di.enum_.camera

enum class CameraFlashEnum(val id: Int, val descricao: String) {
    OFF(0, "OFF"),
    ON(1, "ON"),
    AUTOMATIC(2, "AUTOMATIC");

    companion object {
        /**
         * from(3) or any other unknown id throws a NullPointerException.
         */
        fun from(id: Int) = entries.firstOrNull { it.id == id }!!
    }
}
