package helpers

import com.bravatix.cardfragments.notice.models.ReactionSummaryModel
import com.bravatix.models.Document
import com.google.gson.reflect.TypeToken
import analytics.AnalyticsLogger
import animation.ValueEvaluator
import audio.AudioPlayerCallback
import app.attachment.AudioPlayerManager
import cache.CacheListener
import com.google.gson.Gson
import com.bravatix.appupdatecheck.AppUpdateCheckResponse
import container.ComponentLookup
import core.CoreConfig
import core.CoreService
import diskstore.DiskStore
import drm.DrmEventDispatcher
import drm.DrmManager
import drm.DrmSessionError
import drm.DrmSessionHandle
import drm.DrmSessionRef
import drm.DrmUnsupportedError
import drm.FailedDrmSession
import entries.EntryWriter
import eventstore.EventStoreConfig
import extractor.ExtractorSink
import extractor.SeekIndex
import extractor.TrackSink
import factories.ComponentCreator
import keys.CacheKey
import app.login.MediaFormatHolder
import media.PlayerHandle
import net.HttpHeader
import net.HttpRequest
import app.session.SessionServices
import playback.PlayerKey
import registry.EntryRegistry
import registry.RegistryEntry
import reporting.ReportComponent
import reporting.ReportSettings
import sessions.SessionComponent
import sessions.SessionSettings
import sources.EntrySource
import time.TimeSource
import trace.StackTrimmer
import update.UpdateCheckCallback
import app.update.UpdatePrefs
import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.util.Log
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

internal class AppHelper(@JvmField val type: Int) : CacheListener, AnalyticsLogger, StackTrimmer, AudioPlayerCallback,
    DiskStore, DrmManager, ComponentCreator, ExtractorSink, ValueEvaluator, com.bravatix.utils.ReportLogListener,
    UpdateCheckCallback {
    /**
     * Linear interpolation as a Float: fraction 0.25 from 10 to 30 gives 15.
     */
    override fun evaluate(fraction: Float, startValue: Number, endValue: Number): Any {
        val start = startValue.toFloat()
        return start + fraction * (endValue.toFloat() - start)
    }

    override fun create(container: ComponentLookup): Any {
        // Type 2 and 3 build registry parts, 9 a session component; any other type falls through
        // to the report component.
        return if (this.type == 2) {
            EntryRegistry(container.allOf(RegistryEntry::class.java))
        } else if (this.type == 3) {
            RegistryEntry(container.providerOf(EntrySource::class.java))
        } else if (this.type == 9) {
            SessionComponent(
                container.get(SessionSettings::class.java),
                container.get(CoreService::class.java),
                container.get(CoreConfig::class.java)
            )
        } else {
            ReportComponent(
                container.get(ReportSettings::class.java),
                container.get(CoreService::class.java)
            )
        }
    }
    override fun store(key: CacheKey, data: EntryWriter) {}
    /**
     * Nothing is stored, so lookups never find a file.
     */
    override fun locate(key: CacheKey): File? {
        return null
    }
    override fun clear() {}


    public override fun onError(exception: Throwable) {

    }

    override fun onFinished() {

    }

    /**
     * Collapses repeated runs, such as deep recursion. When an element recurs, the run since its
     * last sighting is compared with the run that follows; a run repeated 12 times in a row keeps
     * 10 copies. The input array is returned as is when nothing was dropped.
     */
    override fun collapseStackTrace(trace: Array<StackTraceElement>): Array<StackTraceElement> {
        // Last index at which each element was seen
        val lastIndexOf = HashMap<StackTraceElement, Int>()
        val target = arrayOfNulls<StackTraceElement>(trace.size)
        var repeatCount = 1
        var targetLength = 0
        var index = 0
        while (index < trace.size) {
            val element = trace[index]
            val traceLast = lastIndexOf[element]
            var lastHandled = index
            var repeated = false
            if (traceLast != null) {
                val length = index - traceLast
                // A repeat that would run past the end is not treated as one, so a partial copy is
                // kept element by element.
                if (index + length <= trace.size) {
                    var offset = 0
                    while (offset < length && trace[traceLast + offset] == trace[index + offset]) {
                        offset++
                    }
                    repeated = offset >= length
                }
            }
            if (repeated) {
                // Keep at most ten copies of a repeated sequence
                val length = index - traceLast!!
                // repeatCount counts the first run too, so nine extra copies are copied and later
                // ones dropped.
                if (repeatCount < 10) {
                    System.arraycopy(trace, index, target, targetLength, length)
                    targetLength += length
                    repeatCount++
                }
                // Moves past the whole run, whether it was copied or dropped.
                lastHandled = length - 1 + index
            } else {
                target[targetLength] = trace[index]
                targetLength++
                repeatCount = 1
            }
            lastIndexOf[element] = index
            index = lastHandled + 1
        }
        val result = arrayOfNulls<StackTraceElement>(targetLength)
        System.arraycopy(target, 0, result, 0, targetLength)
        @Suppress("UNCHECKED_CAST")
        return if (targetLength < trace.size) result as Array<StackTraceElement> else trace
    }

    override fun logEvent(params: Bundle?) {
        // params are ignored; at most a debug line is written.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null as Throwable?)
        }
    }
    public override fun finishTracks() {
        // Writing tracks is not supported here; every extractor output call throws.
        throw UnsupportedOperationException()
    }
    public override fun setSeekIndex(seekIndex: SeekIndex) {
        throw UnsupportedOperationException()
    }
    public override fun openTrack(id: Int, type: Int): TrackSink {
        throw UnsupportedOperationException()
    }
    override fun get(): Any {
        // Type 5 gets the default event store config; every other type gets TimeSource(1).
        return if (this.type == 5) EventStoreConfig.DEFAULT else TimeSource(1)
    }
    override fun release() {

    }
    override fun onCompleted() {

    }
    override fun prepare() {

    }
    public override fun onError() {

    }
    public override fun onResponse(appUpdateCheckResponse: AppUpdateCheckResponse) {
        UpdatePrefs.saveUpdateResponse(appUpdateCheckResponse, false)
    }
    public override fun setPlaybackLooper(looper: Looper, playerKey: PlayerKey) {
    }

    private fun onThrowable(t: Throwable) {

    }

    override fun cryptoTypeOf(drmConfiguration: MediaFormatHolder): Int {
        // 1 when the format carries DRM init data, 0 otherwise.
        return if(drmConfiguration.drmInitData != null) 1 else 0
    }

    override fun acquireSession(dispatcher: DrmEventDispatcher, configuration: MediaFormatHolder): DrmSessionHandle? {
        // Content with DRM init data gets a session that has already failed with error 6001;
        // content without it gets no session.
        return if(configuration.drmInitData != null) FailedDrmSession(DrmSessionError(6001, DrmUnsupportedError())) else null
    }

    override fun preacquireSession(dispatcher: DrmEventDispatcher, drmConfiguration: MediaFormatHolder): DrmSessionRef {
        return DrmSessionRef.NONE
    }


    fun getContentText(player: PlayerHandle): CharSequence? {
        return null
    }

    fun getDescription(player: PlayerHandle): CharSequence {
        val currentDocument = AudioPlayerManager.currentDocument

        if (currentDocument != null) {
            // Falls back to "Audio" when there is no current document or it has no title.
            return currentDocument.title ?: "Audio"
        }else{
            return "Audio"
        }
    }

    fun getPendingIntent(player: PlayerHandle): PendingIntent? {
        return null
    }

    fun getArtwork(player: PlayerHandle, serviceServices: SessionServices): Bitmap? {
        return null
    }

    @Throws(IOException::class)
    fun performRequest(request: HttpRequest<*>, additionalHeaders: Map<String, String>): com.android.volley.toolbox.a_2 {
        val url = request.url
        val map = HashMap<String, String>()
        map.putAll(additionalHeaders)
        // Request headers go in last, so they override additionalHeaders with the same name.
        map.putAll(request.headers)
        val parsedUrl = URL(url)
        val connection = parsedUrl.openConnection() as HttpURLConnection

        connection.instanceFollowRedirects = HttpURLConnection.getFollowRedirects()

        val timeoutMs = request.timeoutMs
        connection.connectTimeout = timeoutMs
        connection.readTimeout = timeoutMs
        // The connection stays open when the caller reads the response body
        var keepConnectionOpen = false
        connection.useCaches = false
        connection.doInput = true

        // HTTPS connections need no extra setup here
        "https" == parsedUrl.protocol

        var statusCode = -1;
        val response: com.android.volley.toolbox.a_2
        // Initialize HttpResponse with data from the HttpURLConnection.
        try {
            // Add in the request headers.
            for (headerName in map.keys) {
                val headerValue = map[headerName]
                connection.setRequestProperty(headerName, headerValue)
            }

            applyRequestMethod(connection = connection, request = request)

            // Reading the response code sends the request, so headers and body must be set before
            // this point.
            statusCode = connection.responseCode;

            if (statusCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw IOException("Could not retrieve response code from HttpUrlConnection.")
            }

            // When a body is expected, the connection is left open for the body reader instead of
            // being disconnected below.
            if (hasResponseBody(requestMethod = request.method, responseCode = statusCode)) {
                keepConnectionOpen = true
                return com.android.volley.toolbox.a_2(statusCode, toHeaderList(connection.headerFields), connection.contentLength, com.android.volley.toolbox.e(connection));
            }

            // No body: length -1 and no stream, and the connection is disconnected after the try.
            response = com.android.volley.toolbox.a_2(statusCode, toHeaderList(connection.headerFields), -1, null)
        } catch (e: Throwable) {
            // Any failure disconnects unless the body was already handed off, then rethrows the
            // same throwable.
            if (!keepConnectionOpen) {
                connection.disconnect()
            }
            throw e
        }
        connection.disconnect()
        return response;
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun applyRequestMethod(connection: HttpURLConnection, request: HttpRequest<*>) {
            when (request.method) {
                -1 -> {
                    val postBody = request.postBody
                    if (postBody != null) {
                        connection.requestMethod = "POST"
                        writeBody(connection, request, postBody)
                    }
                }
                0 -> connection.requestMethod = "GET"
                // POST, PUT and PATCH write a body only when it is non-null.
                1 -> {
                    connection.requestMethod = "POST"
                    val body = request.body
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }
                2 -> {
                    connection.requestMethod = "PUT"
                    val body = request.body
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }
                3 -> connection.requestMethod = "DELETE"
                4 -> connection.requestMethod = "HEAD"
                5 -> connection.requestMethod = "OPTIONS"
                6 -> connection.requestMethod = "TRACE"
                7 -> {
                    connection.requestMethod = "PATCH"
                    val body = request.body
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }
                else -> throw IllegalStateException("Unknown method type.")
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeBody(connection: HttpURLConnection, request: HttpRequest<*>, body: ByteArray) {
            // Output must be enabled before the output stream is requested.
            connection.doOutput = true
            // A Content-Type the caller already set is kept.
            if (!connection.requestProperties.containsKey("Content-Type")) {
                connection.setRequestProperty("Content-Type", request.bodyContentType)
            }
            val out = DataOutputStream(connection.outputStream)
            out.write(body)
            out.close()
        }

        @JvmStatic
        fun toHeaderList(headers: Map<String?, List<String>?>): ArrayList<HttpHeader> {
            // Sized by key count; the list grows when a key has several values.
            val result = ArrayList<HttpHeader>(headers.size)
            for ((key, value) in headers) {
                // HttpURLConnection lists the status line under a null key; it is skipped.
                if (key != null) {
                    // One header per value: two Set-Cookie values give two entries. A key mapped
                    // to a null list throws.
                    for (v in value!!) {
                        result.add(HttpHeader(key, v))
                    }
                }
            }
            return result
        }

        private fun hasResponseBody(requestMethod: Int, responseCode: Int): Boolean {
            // No body for HEAD (4), 1xx, 204 or 304. GET with 200 has one; HEAD with 200 does not.
            // -1 never gets here.
            return requestMethod != 4 && (100 > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304
        }

        @JvmStatic
        fun toJsonDocs(docs: List<*>?): String? {
            // Null in gives null out.
            if (docs == null) {
                return null
            }
            val itemMapListType: Type = object : TypeToken<List<Document>>() {}.type
            val gson = Gson()
            return gson.toJson(docs, itemMapListType)
        }

        @JvmStatic
        fun fromJsonDocs(jsonString: String?): List<*>? {
            if (jsonString != null) {
                // A null or empty string gives null instead of being parsed.
                if (jsonString.length != 0) {
                    val itemMapListType: Type = object : TypeToken<List<Document>>() {}.type
                    val gson = Gson()
                    return gson.fromJson<List<*>?>(jsonString, itemMapListType)
                }
            }
            return null
        }

        @JvmStatic
        fun fromJsonReactions(jsonString: String?): List<*>? {
            if (jsonString != null) {
                if (jsonString.length != 0) {
                    val itemMapListType: Type = object : TypeToken<List<ReactionSummaryModel>>() {}.type
                    val gson = Gson()
                    return gson.fromJson<List<*>?>(jsonString, itemMapListType)
                }
            }
            return null
        }


    }

}
