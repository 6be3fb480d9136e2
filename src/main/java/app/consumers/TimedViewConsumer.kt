package app.consumers

import android.widget.TextView
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Shows a server reply in [textView]; kind 1 (the debug server health check) writes the HTTP code
 * and the time since [startTime] in milliseconds. Other kinds do nothing.
 */
class TimedViewConsumer(val textView: TextView, val startTime: Long, val kind: Int) : Consumer<Response<ResponseBody>> {
    override fun accept(response: Response<ResponseBody>) {
        if (kind == 1) {
            textView.text = "${response.code()} in ${System.currentTimeMillis() - startTime} ms"
        }
    }
}
