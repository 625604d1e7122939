/*
 * Encrypts and decrypts short strings with a fixed RSA key pair built from Base64 constants held
 * in this object. Both encrypt and decrypt first call generateKeys, which rebuilds both keys and
 * stores them in the shared PUBLIC_KEY and PRIVATE_KEY fields, so callers need no setup call.
 * Ciphertext travels as Base64 text. The caught crypto and decoding exceptions go to CrashReporter
 * and surface to callers as a null result.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.login

import br.com.welvanix.vistoriapro.itl.utils.CrashReporter

import java.io.IOException
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPrivateCrtKeySpec
import java.security.spec.RSAPublicKeySpec

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import net.iharder.Base64

object EncryptionLoginUtil {

    /**
     * Stays null until generateKeys succeeds; both key fields are public vars and are overwritten
     * on every encrypt or decrypt call.
     */
    var PRIVATE_KEY: RSAPrivateKey? = null
    var PUBLIC_KEY: RSAPublicKey? = null
    private const val Exponent = "AQAB"
    private const val Modulus =
        "s6lpjspk+3o2GOK5TM7JySARhhxE5gB96e9XLSSRuWY2W9F951MfistKRzVtg0cjJTdSk5mnWAVHLfKOEqp8PszpJx9z4IaRCwQ937KJmn2/2VyjcUsCsor+fdbIHOiJpaxBlsuI9N++4MgF/jb0tOVudiUutDqqDut7rhrB/oc="
    private const val DPString =
        "jbXh2dVQlKJznUMwf0PUiy96IDC8R/cnzQu4/ddtEe2fj2lJBe3QG7DRwCA1sJZnFPhQ9svFAXOgnlwlB3D4Gw=="
    private const val DQString =
        "evrP6b8BeNONTySkvUoMoDW1WH+elVAH6OsC8IqWexGY1YV8t0wwsfWegZ9IGOifojzbgpVfIPN0SgK1P+r+kQ=="
    private const val DString =
        "HD0rn0sGtlROPnkcgQsbwmYs+vRki/ZV1DhPboQJ96cuMh5qeLqjAZDUev7V2MWMq6PXceW73OTvfDRcymhLoNvobE4Ekiwc87+TwzS3811mOmt5DJya9SliqU/ro+iEicjO4v3nC+HujdpDh9CVXfUAWebKnd7Vo5p6LwC9nIk="
    private const val inverseQString =
        "LeEoFGI+IOY/J+9SjCPKAKduP280epOTeSKxs115gW1b9CP4glavkUcfQTzkTPe2t21kl1OrnvXEe5Wrzkk8rA=="

    private const val PString =
        "3J2+VWMVWcuLjjnLULe5TmSN7ts0n/TPJqe+bg9avuewu1rDsz+OBfP66/+rpYMs5+JolDceZSiOT+ACW2Neuw=="
    private const val QString =
        "0HogL5BnWjj9BlfpILQt8ajJnBHYrCiPaJ4npghdD5n/JYV8BNOiOP1T7u1xmvtr2U4mMObE17rZjNOTa1rQpQ=="
    const val ALGORITHM = "RSA"

    fun generateKeys() {

        try {
            // PUBLIC KEY
            val modulus = BigInteger(1,
                base64Decode(Modulus)
            )
            val exponent = BigInteger(1,
                base64Decode(
                    Exponent
                )
            )

            val publicKeySpec = RSAPublicKeySpec(modulus, exponent)
            // The same KeyFactory builds the private key below, so both keys come from one
            // provider.
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey = keyFactory.generatePublic(publicKeySpec)
            PUBLIC_KEY = publicKey as RSAPublicKey

            // PRIVATE KEY (CRT components, read as unsigned magnitudes)
            val primeP = BigInteger(1, Base64.decode(PString, Base64.NO_OPTIONS))
            val primeQ = BigInteger(1, Base64.decode(QString, Base64.NO_OPTIONS))
            val primeExponentP = BigInteger(1, Base64.decode(DPString, Base64.NO_OPTIONS))
            val primeExponentQ = BigInteger(1, Base64.decode(DQString, Base64.NO_OPTIONS))
            val privateExponent = BigInteger(1, Base64.decode(DString, Base64.NO_OPTIONS))
            val inverseQ = BigInteger(1, Base64.decode(inverseQString, Base64.NO_OPTIONS))

            // The spec reuses the public modulus and exponent, so the private key pairs with
            // PUBLIC_KEY; giving all CRT parts lets the provider decrypt with the
            // Chinese-remainder shortcut.
            val rsaPrivateCrtKeySpec =
                RSAPrivateCrtKeySpec(
                    modulus, exponent,
                    privateExponent,
                    primeP,
                    primeQ,
                    primeExponentP,
                    primeExponentQ,
                    inverseQ,
                )
            val privateKey = keyFactory.generatePrivate(rsaPrivateCrtKeySpec)
            PRIVATE_KEY = privateKey as RSAPrivateKey

        } catch (e: Exception) {
            CrashReporter.logError(e, "EncryptionLoginUtil.generateKeys")
            e.printStackTrace()
        }
    }

    fun encrypt(text: String) : String? {
        try {
            // Keys are rebuilt on every call, so PUBLIC_KEY is set before use.
            generateKeys()
            // Configure the Cipher object for encryption
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, PUBLIC_KEY)
            val encrypted = cipher.doFinal(text.toByteArray(StandardCharsets.UTF_8))
            // The Base64 text is the form decrypt expects as input.
            return Base64.encodeBytes(encrypted)
        } catch (e: NoSuchAlgorithmException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.encrypt")
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.encrypt")
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.encrypt")
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.encrypt")
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.encrypt")
            e.printStackTrace()
        }
        return null
    }

    fun decrypt(text: String?): String? {
        try {
            generateKeys()
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            cipher.init(Cipher.DECRYPT_MODE, PRIVATE_KEY)
            // Base64.decode throws IOException on malformed text, caught below. A wrong key or
            // altered ciphertext fails the padding check with BadPaddingException, and decrypt
            // then returns null.
            val decrypted = cipher.doFinal(Base64.decode(text))
            return String(decrypted, StandardCharsets.UTF_8)
        } catch (e: NoSuchAlgorithmException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.decrypt")
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.decrypt")
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.decrypt")
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.decrypt")
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.decrypt")
            e.printStackTrace()
        } catch (e: IOException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.decrypt")
            e.printStackTrace()
        }
        return null
    }

    /**
     * Used here only for the public modulus and exponent. toByteArray encodes as UTF-8, and
     * malformed input returns null instead of throwing.
     */
    fun base64Decode(data: String): ByteArray? {
        try {
            return Base64.decode(data.toByteArray())
        } catch (e: IOException) {
            CrashReporter.logError(e, "EncryptionLoginUtil.base64Decode")
            e.printStackTrace()
        }
        return null
    }
}
