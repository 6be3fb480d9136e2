/*
 * Turns call log row input into navigation. An item action does one of three things, checked in
 * order: start adding a contact with the row's number, open that number's options, or open a
 * contact's detail screen. A long click reads the contact's recent row on a new thread, then moves
 * to the fragment's lifecycle scope on the main thread. There it builds a two-item popup whose
 * second label comes from that row's pinned flag.
 */
package com.bravatix.fragments.homescreenv2.fragments

import android.content.Intent
import android.telephony.PhoneNumberUtils
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import com.bravatix.R
import com.bravatix.activities.AddContactV2
import com.bravatix.adapters.homescreenv2.adapters.ContactActionListener
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.callbacks2.DispatchCallback
import app.feed.query.RecentDao2
import app.jalvirix.ContactNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Routes call log item actions and long clicks from the home screen to contact, add-contact and
 * number screens.
 */
class CallLogClickListener(@JvmField val fragment: HomeScreenFragment) : ContactActionListener {
    override fun onItemAction(contactId: String?, number1: String?, number2: String?) {
        // This branch runs only when number1 is non-null and compares equal to number2 as a phone
        // number; number1 then goes to the insert screen.
        if (number1 != null && PhoneNumberUtils.compare(number1, number2)) {
            AddContactV2.startInsertWithNumber(fragment.requireActivity(), number1)
        } else if (!AppUtils.isEmpty(number1) || !AppUtils.isEmpty(contactId)) {
            if (!AppUtils.isEmpty(number1)) {
                AppUtils.openNumberOptions(fragment.requireActivity(), number1, null)
            } else if (!AppUtils.isEmpty(contactId)) {
                val activity = fragment.mActivity
                // Here contactId must parse as a decimal long, or valueOf throws
                // NumberFormatException.
                val id: Long = java.lang.Long.valueOf(contactId)
                val cardViewId: String? = null
                val intent = Intent(activity, NextGenContactDetailsView::class.java)
                intent.putExtra("iContact:contactId", id)
                if (!AppUtils.isEmpty(cardViewId)) {
                    intent.putExtra("cardViewId", cardViewId)
                }
                fragment.startActivity(intent)
            }
        }
    }

    /**
     * A long click on a call log row: a popup to open the contact or to set it as a frequent
     * (pin it, or take it off the frequents when it is pinned already; DispatchCallback's
     * set_as_frequent item). The contact's recent row is read off the main thread first.
     */
    override fun onContactClick(view: View?, contact: IContact?) {
        // A missing contact and a missing anchor view both end the click, but only the null
        // contact is logged.
        if (contact == null) {
            AppLogger.log("Call log long click, null iContact... returning")
            return
        }
        val anchor = view ?: return
        // The DAO lookup runs on a new thread so it stays off the main thread.
        Thread {
            val recent: IRecent? = try {
                // A DAO of another type makes this cast throw ClassCastException, and the catch
                // below turns that into a null recent like any other failure.
                val dao = HomeScreenFragment.getRecentDao(fragment) as RecentDao2?
                dao?.findByContactId(contact.getIcontact_id())
            } catch (e: Exception) {
                AppLogger.error("Call log long click: recent lookup failed: " + e.message)
                null
            }
            // The popup must be built on the main thread, and the fragment's lifecycleScope drops
            // this work once its lifecycle is destroyed.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // The thread can finish after the fragment is detached, when requireActivity would
                // throw, so the popup is skipped then.
                if (!fragment.isAdded) return@launch
                val popup = PopupMenu(fragment.requireActivity(), anchor)
                popup.menu.add(0, R.id.menu_view_profile, 0, R.string.view_profile)
                // With no recent row, or after a failed lookup, the item reads pin.
                val pinned = recent != null && recent.pinned
                popup.menu.add(0, R.id.set_as_frequent, 1, if (pinned) R.string.unpin else R.string.pin)
                val frequentAction = DispatchCallback(this@CallLogClickListener, recent, contact, 0)
                popup.setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.menu_view_profile) {
                        ContactNavigator.openContactSimple(fragment.requireActivity(), contact, false)
                        true
                    } else {
                        // Any item other than view profile goes to the DispatchCallback, and its
                        // result is returned as the handled flag.
                        frequentAction.onMenuItemClick(item)
                    }
                }
                popup.show()
            }
        }.start()
    }
}
