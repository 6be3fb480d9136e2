package app.login

import android.content.Context
import com.bravatix.utils.AppUtils2

/**
 * Opens links of the markdown texts; kind picks the flag openLink passes.
 */
class ComponentFactory(@JvmField val context: Context, @JvmField val kind: Int) {

    /**
     * Kinds 5 and 7 pass true. Every other kind, including 6, passes false.
     */
    fun openLink(link: String) {
        when (kind) {
            5 -> AppUtils2.openLink(context, link, true)
            6 -> AppUtils2.openLink(context, link, false)
            7 -> AppUtils2.openLink(context, link, true)
            else -> AppUtils2.openLink(context, link, false)
        }
    }
}
