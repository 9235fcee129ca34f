/*
 * Encrypts a string with an RSA public key and returns the ciphertext as Base64. encryptData picks
 * the key text, parsePublicKey turns that Base64 X.509 encoding into a PublicKey, and encrypt runs
 * the cipher; all three can throw.
 */
package app.deviceid

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaEncryptor {
    private val CHARSET = Charset.forName("UTF-8")

    @Throws(Exception::class)
    fun encrypt(plainText: String, key: PublicKey?): String {
        // PKCS#1 v1.5 padding limits the UTF-8 input to the modulus size minus 11 bytes, so a
        // longer payload makes doFinal throw.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val bytes = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @Throws(Exception::class)
    fun encryptData(data: String, isTest: Boolean): String? {
        val PUBLIC_KEY = if (isTest) {
            ""
        } else ""
        val publicKey = parsePublicKey(PUBLIC_KEY)
        return encrypt(data, publicKey)
    }

    @Throws(Exception::class)
    fun parsePublicKey(pubStr: String): PublicKey {
        val bytes = Base64.decode(pubStr, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(bytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }
}
