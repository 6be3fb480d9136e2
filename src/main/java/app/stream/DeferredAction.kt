package app.stream

import android.view.View
import org.reactivestreams.Subscription
import com.bravatix.R
import com.bravatix.activities.ManageLocalStorageActivity
import java.text.NumberFormat
import java.util.Locale

class DeferredAction(
    val target: Any?,
    val value: Long,
    val kind: Int
): Runnable {

    override fun run() {
        val t = target
        val v = value
        // kind 1 requests value more items of the subscription, any other kind except 0 updates
        // the recents storage row. Kind 0 (an ExoPlayer analytics event of the playback library)
        // has no counterpart in the player stand-in, so it does nothing.
        if (kind != 0) {
            if (kind != 1) {
                (t as ManageLocalStorageActivity).recentsProgress.visibility = View.INVISIBLE;
                t.recentsCacheInfo.visibility = View.VISIBLE;
                // Zero or negative counts show the "none" text; positive ones are grouped by the
                // default locale, 12345 as "12,345" in English.
                if (v > 0) {
                    t.recentsCacheInfo.text = t.getString(
                        R.string.data_usage_app_items_size, NumberFormat.getNumberInstance(
                            Locale.getDefault()
                        ).format(v)
                    );
                } else {
                    t.recentsCacheInfo.text = t.getString(R.string.data_usage_app_size_none);
                }
            } else {
                (t as Subscription).request(v)
            }
        }
    }
}
