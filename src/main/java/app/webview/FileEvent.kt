package app.webview

import org.json.JSONObject
import java.io.File

/**
 * A message of the web card's file bridge for the page, sent as {"type": name, "data": data}.
 */
class SyncEvent(@JvmField val name: String, @JvmField val data: JSONObject?)

/**
 * What a write-file request yields: a message for the page, or a file written and waiting for its
 * upload.
 */
sealed class FileEvent

class CfsEvent(@JvmField val name: String, @JvmField val data: JSONObject?) : FileEvent()

/** [name] is the request's messageId, [data] the written file; [iuid] is its document's. */
class FileWrittenEvent(@JvmField val iuid: String, @JvmField val name: String, @JvmField val data: File) : FileEvent()
