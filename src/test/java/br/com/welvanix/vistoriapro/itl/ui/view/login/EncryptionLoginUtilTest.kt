/*
 * Round-trips a login string joined by "#!##!##!##!#" separators through EncryptionLoginUtil. The
 * cipher text must differ from the input, and decrypt must restore it exactly.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.login

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EncryptionLoginUtilTest {
    @Test
    fun loginCifradoEDecifrado() {
        val texto = "12345678901#!##!##!##!#senha123#!##!##!##!#1#!##!##!##!#dispositivo-ativo"
        val cifrado = EncryptionLoginUtil.encrypt(texto)
        assertNotEquals(texto, cifrado)
        assertEquals(texto, EncryptionLoginUtil.decrypt(cifrado))
    }
}
