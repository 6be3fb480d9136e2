package app.cards2

import android.net.Uri
import android.util.Log
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiClientManager
import app.dispatch4.TypedDispatcher

/**
 * Fetches the web url and stores web view url in [pendingToken]
 */
suspend fun WebCardBridge.fetchWebUrl() {
    // A non-blank URL means a fetch or cache hit already ran, so neither the cache nor the network
    // is touched again.
    if (!pendingToken.isNullOrBlank()) {
        // already fetched
        return
    }

    var ownsFlag = false
    try {
        // Look for an existing token for this card
        val existingEntry = repository.getToken(cardId)
        if (existingEntry != null) {
            // An expiry equal to the current time still counts as valid; only a strictly later
            // clock forces a refetch.
            val needNewToken = System.currentTimeMillis() > existingEntry.expiryTimeMs
            Log.d(logTag, "fetchWebUrl: existing token entry found for card, isTokenExpired: $needNewToken")
            if (!needNewToken) {
                // The key material is the first 15 characters of cardId (the whole id if shorter).
                // It must match the one used when caching, or cached entries cannot be decrypted.
                val password = cardId.take(15)
                val requestToken = TypedDispatcher.decryptAesGcm(existingEntry.encryptedToken,
                        deviceId,
                        password)
                val keySc = TypedDispatcher.decryptAesGcm(existingEntry.keySc,
                        deviceId,
                        password)

                // A blank decrypted value does not return here; it falls through to fetching a new
                // token.
                if (requestToken.isBlank() || keySc.isBlank()) {
                    AppLogger.e(logTag, "Decrypted token is blank!")
                    // enforce a new token
                }
                else {
                    // store data to be used by web view
                    pendingToken = buildWebUrl(sessionId, requestToken)
                    pendingKey = keySc

                    Log.d(logTag, "fetchWebUrl: Cached token found")
                    // load page & exit
                    withContext(Dispatchers.Main, LoadPageCoroutine(this))
                    return // exit
                }
            }
            else {
                AppLogger.log(logTag, "Existing token is expired, fetching a new one")
            }
        }

        // This check comes after the cache lookup, so a cache hit never consults or sets the flag.
        if(ready) {
            // avoid duplicate hits, return
            return
        }
        ready = true
        ownsFlag = true

        // show loader
        withContext(Dispatchers.Main) { FullScreenLoaderCoroutine(this@fetchWebUrl, null).invokeSuspend(Unit) }

        // fetch a new token
        // now make an API call to fetch webAppUrl
        val response = ApiClientManager.getDefaultInstance().apiClientV3.getAf1CardInitToken(cardId)!!
        if (!response.isSuccessful) {
            // API error handling
            val apiError = ApiError(response)
            AppLogger.e(logTag, "api error, code: ${apiError.errorCode}, message: ${apiError.message}")
            withContext(Dispatchers.Main) { ApiErrorMessageCoroutine(this@fetchWebUrl, apiError).invoke() }
            return // exit
        }

        val body = response.body()
        if (body == null) {
            // response body is null, error
            val apiError = ApiError(response)
            AppLogger.e(logTag, "response body is null!, code: ${apiError.errorCode}, message: ${apiError.message}")
            withContext(Dispatchers.Main) { ApiErrorCoroutine(this@fetchWebUrl, apiError).invoke() }
            return // exit
        }

        val status = body.status
        if (status == "success") {
            // API success
            AppLogger.log(logTag, "API success")

            val requestToken = body.data?.requestToken
            val keySc = body.data?.keySc
            pendingKey = keySc

            if (requestToken.isNullOrBlank() || keySc.isNullOrBlank()) {
                AppLogger.e(logTag, "either request token or password is null!")
                withContext(Dispatchers.Main) { TokenMissingContinuation(this@fetchWebUrl, null).invokeSuspend(Unit) }
                return // exit
            }

            // build and store webViewUrl for WebView
            pendingToken = buildWebUrl(sessionId, requestToken)

            Log.d(logTag, "fetchWebUrl: Web view url fetched")
            // reload page
            withContext(Dispatchers.Main, ReloadPageCoroutine(this))

            // cache the request token & keySc if cacheTimeS is present in the response
            val cacheTimeS = body.data?.cacheTimeS
            // Caching runs after the reload, so the page loads without waiting on encryption and
            // storage.
            if (cacheTimeS != null && cacheTimeS > 0) {
                // cacheTimeS is in seconds. For example, 3600 adds 3,600,000 ms to the current
                // time.
                val expiryTimeMs = (cacheTimeS * 1000) + System.currentTimeMillis()
                val password = cardId.take(15)
                // encrypt
                val encryptedToken = eventSink.encryptAesGcm(requestToken, deviceId, password)
                val encryptedKeySc = eventSink.encryptAesGcm(keySc, deviceId, password)
                val expiryReadable = AppUtils.toReadableTime(expiryTimeMs)
                Log.d(logTag, "fetchWebUrl: Cache time S: $cacheTimeS found, expiry: $expiryTimeMs, expiryTimeReadable: $expiryReadable")
                // store
                repository.saveToken(cardId, encryptedToken, encryptedKeySc, expiryTimeMs, cardType)
            }
        } else {
            // some error
            AppLogger.e(logTag, "response erorr, status: $status, message: ${body.message}")
            // error handling
            withContext(Dispatchers.Main) { InitErrorCoroutine(this@fetchWebUrl, body).invoke() }
        }
    } catch (ex: Exception) {
        val apiError = ApiError(ex)
        AppLogger.e(logTag, "fetchWebUrl exception, code: ${apiError.errorCode}, message: ${apiError.message}, exception: $ex")
        withContext(Dispatchers.Main) { ApiErrorReportCoroutine(this@fetchWebUrl, apiError).invoke() }
    } finally {
        // Clears the flag on every exit of the call that set it, including error returns and
        // exceptions, so the flag never stays set and a later call can fetch again.
        if (ownsFlag) {
            ready = false
        }
    }
}

/**
 * Appends an encoded "rt" query parameter and keeps the base URL's existing parameters. For
 * example, "base" becomes "base?rt=<token>".
 */
private fun buildWebUrl(baseUrl: String, requestToken: String): String {
    val params = mapOf(Pair("rt", requestToken))
    val uriBuilder = Uri.parse(baseUrl).buildUpon()
    for ((key, value) in params) {
        uriBuilder.appendQueryParameter(key, value)
    }
    return uriBuilder.build().toString()
}
