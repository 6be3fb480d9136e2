/*
 * Decrypts URL-safe Base64 tokens. The AES and HMAC keys are derived with PBKDF2 from a code and a
 * salt, using a configurable iteration count. The token's HMAC is checked first, and the payload
 * is decrypted with AES-CBC only if that check passes. A lazily created shared instance is
 * available through the companion object.
 */
package unnamed

import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class TokenCipher {
    /**
     * The field is public as well as exposed through getIterations, so it can be written directly,
     * bypassing the check in setIterations.
     */
    @JvmField
    var iterations = 0

    constructor()

    constructor(number: Int) {
        // Example: number 3 gives 1024 iterations, and any other value, such as 0, gives 10000.
        iterations = when (number) {
            3    -> 1024
            else -> 10000
        }
    }

    constructor(monad: Int, triad: Boolean) {
        // The value is taken as given, with no lower bound.
        iterations = monad
    }


    fun getIterations(): Int = iterations

    fun resetIterations() {
        // This sets 1 directly, below the minimum that setIterations accepts.
        iterations = 1
    }

    @Synchronized
    fun setIterations(monadic: Int) {
        // Values of 15 or less are ignored: setIterations(10) keeps the current count, while
        // setIterations(20) sets it to 20.
        if (monadic > 15) iterations = monadic
    }



    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Returns the decrypted payload as UTF-8 text. Throws before decrypting if the HMAC does not
     * match.
     */
    fun decrypt(tokenBase64: String, code: String, saltString: String): String {
        val salt         = saltString.toByteArray(StandardCharsets.UTF_8)
        val cipherText   = Base64.decode(tokenBase64, Base64.URL_SAFE)

        // Token: IV at bytes 9..25, then the ciphertext, then a 32-byte HMAC over everything before it
        val iv           = cipherText.copyOfRange(9, 25)
        // Example: a 105-byte decoded token gives bytes 9 to 24 as the IV, 48 bytes of ciphertext
        // from 25 to 72, and a tag from 73 to 104. Bytes 0 to 8 are covered only by the HMAC.
        val encodedBytes = cipherText.copyOfRange(25, cipherText.size - 32)
        val tag          = cipherText.copyOfRange(cipherText.size - 32, cipherText.size)

        // The derived 256 bits hold the HMAC key (first 16 bytes) and the AES key (last 16 bytes)
        val signingKey      = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // The same code, salt and iteration count must be used as when the token was made, or the
        // derived keys and the HMAC will not match.
        val keySpec         = PBEKeySpec(code.toCharArray(), salt, iterations, 256)
        val keys            = signingKey.generateSecret(keySpec).encoded
        val hmacKey         = keys.copyOfRange(0, 16)
        val key             = keys.copyOfRange(16, 32)
        val hmacBytes       = cipherText.copyOfRange(0, cipherText.size - 32)
        val hmac            = Mac.getInstance("HmacSHA256")
        hmac.init(SecretKeySpec(hmacKey, "HmacSHA256"))
        val computedHmac    = hmac.doFinal(hmacBytes)

        // The tag is checked before any decryption, so a bad token never reaches the cipher. The
        // IllegalArgumentException thrown here is not among the @Throws types.
        if (!MessageDigest.isEqual(computedHmac, tag))
            throw IllegalArgumentException("Invalid HMAC. Token has been tampered with!")

        val encryptionKey   = SecretKeySpec(key, "AES")
        val cipher          = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val ivSpec          = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, encryptionKey, ivSpec)

        // doFinal removes the padding, and throws BadPaddingException if the padding is malformed.
        val encodedDecrypted = cipher.doFinal(encodedBytes)

        return String(encodedDecrypted, StandardCharsets.UTF_8)
    }


    companion object {
        @JvmField
        var instance: TokenCipher? = null

        @JvmStatic
        fun getInstance(): TokenCipher? {
            // The first call creates an instance with iterations set to 0. Later calls return that
            // same object, with whatever count it has since been given.
            if (instance == null) {
                val cipher = TokenCipher()
                cipher.iterations = 0
                Log.i("a", "singleInstance is being created")
                instance = cipher
            }
            return instance
        }
    }

}
