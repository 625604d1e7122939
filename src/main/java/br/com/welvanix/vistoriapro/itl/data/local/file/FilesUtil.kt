package br.com.welvanix.vistoriapro.itl.data.local.file

import java.io.File

object FilesUtil {
    /**
     * Writes bytes to file, replacing what it held.
     */
    fun byteArrayToFile(bytes: ByteArray, file: File) {
        file.writeBytes(bytes)
    }
}
