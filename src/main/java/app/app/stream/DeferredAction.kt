package app.stream

import android.view.View
import androidx.lifecycle.LiveDataPublisher
import com.bravatix.R
import com.bravatix.activities.ManageLocalStorageActivity
import app.dispatch.PlayerHolder
import login.ShareCallback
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
        // kind 0 sends event 1010 with value, kind 1 hands value to the subscription, any other
        // kind updates the recents storage row.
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
                LiveDataPublisher.LiveDataSubscription.b(t as LiveDataPublisher.LiveDataSubscription, v);
            }
        } else {
            t as PlayerHolder
            val player = t.listener.player.analyticsCollector
            val period = player.createEventTime()
            player.sendEvent(period, 1010, ShareCallback(period, v))
        }
    }
}
