/*
 * Click listener whose action code, fixed at construction, decides what a tap on the contact
 * details screen does. The actions are search, features, common contacts, the end drawer, connect,
 * retry, the cancel-request dialog, close, or setting the page title. Several codes share one
 * behaviour, and any code not listed falls back to handleCloseClick, like 12.
 */
package app.contactdetails

import com.bravatix.utils.AppLogger
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

class ContactDetailsClickHandler(val view: NextGenContactDetailsView, val action: Int) : View.OnClickListener {
    override fun onClick(clicked: View?) {
        when(action){
            0 -> NextGenContactDetailsView.openSearch(view)
            1 -> NextGenContactDetailsView.handleActionClick(view)
            2 -> NextGenContactDetailsView.openCommonContacts(view)
            3 -> {
                try {
                    // A failure while leaving for home is logged and swallowed, so this click does
                    // not throw.
                    view.exitToHome()
                } catch (e: Exception) {
                    AppLogger.error("Error occured while navigating back to home screen, error: " + e.message)
                }
            }
            4 -> view.drawerLayout.openDrawer(Gravity.END)
            5 -> view.drawerLayout.openDrawer(Gravity.END)
            6 -> view.drawerLayout.openDrawer(Gravity.END)
            7 -> NextGenContactDetailsView.handleSecondaryClick(view)
            8 -> NextGenContactDetailsView.openFeatures(view)
            // Connect codes pass the clicked view, which must be non-null here. Retry codes 20 and
            // 22 instead pass avatarLayout2's value cast to Button.
            9 -> view.connectContact(clicked!!)
            10 -> view.viewState.onConnectionStatusClick(view.contact)
            11 -> view.showCancelRequestDialog()
            12 -> view.handleCloseClick()
            13 -> view.connectContact(clicked!!)
            14 -> {
                val pageName = view.getString(2131952354)
                view.showPageTitle(pageName)
            }
            15 -> { // Fetch title
                // pageName starts empty, so the title is still shown, and is empty, when the
                // contact is neither person nor group or when an exception occurs, such as a null
                // contact hitting !!.
                var pageName = ""
                try {
                    pageName = if (view.contact?.isPerson()!!) {
                        view.getString(2131952481)
                    } else if (view.contact?.isGroup()!!) {
                        view.getString(2131952747)
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    AppLogger.error("NextGenContactDetailsView : refreshConnectionStatusView : Exception while fetching type of contact : " + e.message)
                }
                view.showPageTitle(pageName)
            }
            16 -> view.connectContact(clicked!!)
            17 -> NextGenContactDetailsView.handleFooterClick(view)
            18 -> view.showCancelRequestDialog()
            19 -> view.connectContact(clicked!!)
            20 -> view.handleRetryClick(view.avatarLayout2.value as Button)
            21 -> view.connectContact(clicked!!)
            22 -> view.handleRetryClick(view.avatarLayout2.value as Button)
            23 -> {
                view.hasData = true
                view.hideSecondaryViews(false)
            }
            else -> view.handleCloseClick()
        }
    }
}
