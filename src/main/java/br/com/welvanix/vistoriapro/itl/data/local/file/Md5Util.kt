package br.com.welvanix.vistoriapro.itl.data.local.file

import java.security.MessageDigest

object Md5Util {
    /**
     * MD5 of bytes as lowercase hex.
     */
    fun getMd5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
