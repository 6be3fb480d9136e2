package app.webview

import android.content.Context
import org.json.JSONObject

/**
 * A request of the web card's file bridge: the context, the message's JSON data and the card's
 * iuid.
 */
class FileRequest(
    @JvmField val primary: Context,
    @JvmField val secondary: JSONObject?,
    @JvmField val tertiary: String
)
