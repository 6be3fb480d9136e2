package unnamed

import android.content.Context
import android.util.Base64
import android.util.Log
import app.rx.observers.ResultCallable
import app.rx.observers.ResultValue
import app.rx.observers.ResultValueImpl
import arrays.ArrayUtils
import common.ProbeSource
import config.ConfigHolder
import stacktrace.StackTraceTrimmer
import versions.FlagVersionProvider
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.reflect.KProperty

class TokenCipher : ResultCallable, StackTraceTrimmer, ProbeSource, FlagVersionProvider {
    @JvmField
    var iterations = 0

    // Keeps the first and the last frames and drops the middle ones.
    override fun trimStackTrace(
        stackTraceElements: Array<StackTraceElement>
    ): Array<StackTraceElement> {
        // A trace of at most `iterations` frames is returned as is; a limit of 0 turns any
        // non-empty trace into an empty array.
        if (stackTraceElements.size <= iterations) return stackTraceElements

        val maxStackTraceSize = iterations
        // Example: limit 5 on a 12-frame trace gives back 2 and front 3, keeping frames 0..2 and
        // 10..11. An odd limit gives the extra frame to the front.
        val backNumber        = maxStackTraceSize / 2
        val frontNumber       = maxStackTraceSize - backNumber
        val resultStackTrace  = arrayOfNulls<StackTraceElement>(maxStackTraceSize)

        System.arraycopy(stackTraceElements, 0, resultStackTrace, 0, frontNumber)
        System.arraycopy(stackTraceElements, stackTraceElements.size - backNumber, resultStackTrace, frontNumber, backNumber)

        // The cast holds because front plus back fills every slot of the new array.
        @Suppress("UNCHECKED_CAST")
        return resultStackTrace as Array<StackTraceElement>
    }

    constructor()

    constructor(number: Int) {
        // Selector 3 picks 1024 PBKDF2 iterations; every other value picks 10000.
        iterations = when (number) {
            3    -> 1024
            else -> 10000
        }
    }

    constructor(monad: Int, triad: Boolean) {
        // Stored as given, without the lower bound that setIterations applies.
        iterations = monad
    }


    override fun call(): ResultValue = ResultValueImpl(iterations)

    fun getIterations(): Int = iterations

    fun resetIterations() {
        iterations = 1
    }

    @Synchronized
    fun setIterations(monadic: Int) {
        // Values of 15 or less are ignored and leave the current count unchanged.
        if (monadic > 15) iterations = monadic
    }


    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        val holder = thisRef as ConfigHolder
        // The iteration count is the index into the holder's values; a thisRef that is not a
        // ConfigHolder throws ClassCastException.
        return holder.values.get(iterations)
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
     * Throws IllegalArgumentException when the tag does not match. Decryption is attempted only
     * after that check passes.
     */
    fun decrypt(tokenBase64: String, code: String, saltString: String): String {
        val salt         = saltString.toByteArray(StandardCharsets.UTF_8)
        val cipherText   = Base64.decode(tokenBase64, Base64.URL_SAFE)

        // Token: IV at bytes 9..25, then the ciphertext, then a 32-byte HMAC over everything before it
        ArrayUtils.slice(1, 9, cipherText)
        val iv           = ArrayUtils.slice(9, 25, cipherText)
        // Example: a 105-byte token yields 105 - 25 - 32 = 48 ciphertext bytes, which is three AES
        // blocks.
        val encodedBytes = ArrayUtils.slice(25, cipherText.size - 32, cipherText)
        val tag          = ArrayUtils.slice(cipherText.size - 32, cipherText.size, cipherText)

        // The derived 256 bits hold the HMAC key (first 16 bytes) and the AES key (last 16 bytes)
        val signingKey      = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // Salt, code and iteration count must match the ones used to build the token. Otherwise
        // both keys differ and the HMAC check fails.
        val keySpec         = PBEKeySpec(code.toCharArray(), salt, iterations, 256)
        val keys            = signingKey.generateSecret(keySpec).encoded
        val hmacKey         = ArrayUtils.slice(0, 16, keys)
        val key             = ArrayUtils.slice(16, 32, keys)
        val hmacBytes       = ArrayUtils.slice(0, cipherText.size - 32, cipherText)
        val hmac            = Mac.getInstance("HmacSHA256")
        hmac.init(SecretKeySpec(hmacKey, "HmacSHA256"))
        val computedHmac    = hmac.doFinal(hmacBytes)

        // The tag is checked before decrypting, so a modified token never reaches the padding
        // check.
        if (!Arrays.equals(computedHmac, tag))
            throw IllegalArgumentException("Invalid HMAC. Token has been tampered with!")

        val encryptionKey   = SecretKeySpec(key, "AES")
        val cipher          = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val ivSpec          = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, encryptionKey, ivSpec)

        val encodedDecrypted = cipher.doFinal(encodedBytes)

        return String(encodedDecrypted, StandardCharsets.UTF_8)
    }


    companion object {
        @JvmField
        var instance: TokenCipher? = null

        @JvmStatic
        fun getInstance(): TokenCipher? {
            if (instance == null) {
                val cipher = TokenCipher()
                cipher.iterations = 0
                Log.i("a", "singleInstance is being created")
                instance = cipher
            }
            return instance
        }
    }

    override fun getFlag(context: Context?, code: String?, tag: Boolean): Int = 0

    override fun getVersion(context: Context?, token: String?): Int = iterations

}
