/*
 * Keeps the contact details view in step with its navigation drawer. Opening clears any pending
 * close callback and sets the dark status bar colour. Closing runs that callback if one is set and
 * changes the status bar colour. The keyboard is hidden whenever the drawer starts settling.
 */
package app.contactdetails

import android.view.View
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import ui.DialogUtils
import com.bravatix.R
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import kotlin.jvm.internal.Ref

class DrawerStateListener(
    private val view: NextGenContactDetailsView,
    private val closeCallbackHolder: Ref.ObjectRef<(() -> Boolean?)?>
) : DrawerLayout.DrawerListener {

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
        // Because this is cleared on open, a callback only runs if it is set after the drawer
        // opened and before it closes.
        closeCallbackHolder.element = null
        view.isDrawerOpen = false
        view.window.statusBarColor =
            ContextCompat.getColor(NextGenContactDetailsView.getHostActivity(view), R.color.frag_content_color_dark)
    }

    override fun onDrawerClosed(drawerView: View) {
        closeCallbackHolder.element?.invoke()
        view.isDrawerOpen = !AppUtils.isDarkTheme(NextGenContactDetailsView.getHostActivity(view))
        view.window.statusBarColor =
            ContextCompat.getColor(NextGenContactDetailsView.getHostActivity(view), R.color.dark_slate_gray_9)
    }

    override fun onDrawerStateChanged(newState: Int) {
        if (newState == DrawerLayout.STATE_SETTLING) {
            DialogUtils.hideKeyboard(NextGenContactDetailsView.getHostActivity(view))
        }
    }
}
