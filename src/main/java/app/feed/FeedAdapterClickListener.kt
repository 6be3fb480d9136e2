package app.feed

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.bravatix.appupdatecheck.StoreLauncher

/**
 * Buttons of the feed header rows: 1 opens the app's store page (update recommended), 2 opens the
 * app's notification settings (notifications are off).
 */
class FeedAdapterClickListener(private val adapter: FeedAdapter2, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = adapter.activity
        when (kind) {
            1 -> StoreLauncher.openAppStore(activity)
            else -> activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            )
        }
    }
}
