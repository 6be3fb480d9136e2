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
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.jalvirix.ContactNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Routes call log item actions and long clicks from the home screen to contact, add-contact and
 * share screens.
 */
class CallLogClickListener(private val fragment: HomeScreenFragment) : ContactActionListener {
    override fun onItemAction(contactId: String?, number1: String?, number2: String?) {
        // Matching numbers are checked first, so they open the add-contact screen even when
        // contactId is set.
        if (PhoneNumberUtils.compare(number1, number2)) {
            AddContactV2.launchWithPhoneNumber(fragment.mActivity, number1)
        } else if (!AppUtils.isEmpty(number1) || !AppUtils.isEmpty(contactId)) {
            // A non-empty number1 wins over contactId.
            if (!AppUtils.isEmpty(number1)) {
                fragment.startActivity(ContactNavigator.getIntentForNumber(fragment.mActivity, number1))
            } else if (!AppUtils.isEmpty(contactId)) {
                val activity = fragment.mActivity
                // contactId must parse as a decimal Long, or valueOf throws NumberFormatException.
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

    override fun onContactClick(view: View?, contact: IContact?) {
        // Nothing can be shown without a contact, so the click is only logged.
        if (contact == null) {
            AppLogger.log("Call log long click, null iContact... returning")
            return
        }

        // Runs on the main thread after the background fetch below reports back, whichever of its
        // three outcomes happens.
        val systemDetailsError = Runnable {
            // Whitepages results carry their own country code. Every other contact is normalized
            // as IND_ISO.
            var isoCode = CountryIso.IND_ISO
            if (contact.isWhitepages_searched_data) {
                isoCode = contact.isoCode
            }
            AppLogger.d("Contact country ISO code: $isoCode")
            // Fallback order is number, then actionNumber, then the number normalized with
            // isoCode.
            var displayCallLog =
                contact.number ?: contact.actionNumber ?: contact.getNormalizedPhone(isoCode)
            val temp: String = displayCallLog
            val systemName = AppData.getSystemDataLookupName(fragment.context, temp)
            AppLogger.d("Ptype found in system: ${contact.shouldSeeSystemDetails()}")
            val hiddenName = HiddenContactsManager.getHiddenContactName(
                fragment.context,
                contact.getNumber()
            )
            val hidden = !hiddenName.isNullOrEmpty()
            // A hidden name always overrides the system name, even when both exist.
            if (systemName != null && !hidden) {
                AppLogger.d("System name found for long click: $systemName")
                displayCallLog = systemName
            } else if (hidden) {
                AppLogger.d("Hidden name found for long click: $hiddenName")
                displayCallLog = hiddenName
            }
            // The popup needs an anchor view
            val anchor = view ?: return@Runnable
            val popup = PopupMenu(
                fragment.mActivity!!,
                anchor
            )
            popup.menuInflater.inflate(R.menu.popup_user_settings, popup.menu)
            popup.menu.findItem(R.id.menu_tag_highlight).isVisible = !hidden
            popup.menu.findItem(R.id.menu_view_profile).isVisible = !hidden
            popup.menu.findItem(R.id.menu_share_call_log).isVisible = !hidden
            popup.menu.findItem(R.id.menu_insert_contact).isVisible = !hidden
            var isWpdbLookupSupported = false
            // If contacts from whitepages search, set menu accordingly
            if (contact.isWhitepages_searched_data) {
                // If full details can be displayed, don't show the unlock item
                var ShowUnlock = true
                // The unlock item and the insert item are mutually exclusive: unlock only while
                // details are locked. This runs after the hidden rule, so it can re-show insert
                // for a hidden contact.
                if (contact.isDisplayDetails) {
                    ShowUnlock = false
                    isWpdbLookupSupported = true
                }
                popup.menu.findItem(R.id.menu_log_unlock_full_details).isVisible = ShowUnlock
                popup.menu.findItem(R.id.menu_insert_contact).isVisible = !ShowUnlock
            }
            // Fixed copy of the flag read later by the share lambda.
            val finalIsWpdbLookupSupported = isWpdbLookupSupported
            fragment.handleDropDownActionV2(
                R.id.menu_share_call_log,
                displayCallLog,
                isWpdbLookupSupported
            ) {
                if (displayCallLog == null) {
                    fragment.displayMessageDirectly(fragment.getString(R.string.invite_failed_unknown_err))
                }
                // Share text is name and speaker number, then extra details or the plan notice,
                // then the share message and suffix.
                val inviteMessage = StringBuilder()
                val name = contact.displayName
                val numSpeaker = contact.numberForSpeaker
                inviteMessage.append("$name\n$numSpeaker\n")
                if (finalIsWpdbLookupSupported) {
                    inviteMessage.append(contact.extraDetails)
                } else {
                    inviteMessage.append(fragment.getString(R.string.invite_failed_whitepages_not_supported_by_your_plan))
                }
                inviteMessage.append(contact.shareContactMessage)
                inviteMessage.append("\n").append(GlobalConstants.SHARE_VIA_CONTACT_SUFFIX)
                val intent = Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, inviteMessage.toString())
                    .setType("text/plain")
                    .addCategory(Intent.CATEGORY_DEFAULT)
                // With a null title the system chooser uses its default heading.
                val i = Intent.createChooser(intent, null)
                fragment.startActivity(i)
            }
            if (contact.isWhitepages_searched_data) {
                AppLogger.d(contact.extraDetails)
            } else {
                AppLogger.d("Contact not searched from whitepages")
            }

            // set menu click listener
            val blockCallLog = displayCallLog
            popup.setOnMenuItemClickListener { item ->
                fragment.handleDropDownAction(item.itemId, blockCallLog, resultAction = {
                    fragment.setDrawableTagHighlightIcon(
                        fragment.mActivity,
                        item,
                        blockCallLog
                    )
                }
                )
                // true marks the click as consumed.
                true
            }
            PopupMenuIconUtils.setForceShowIcon(popup)
            // Undoes the tag highlight icon set just before show, each time the popup closes.
            popup.setOnDismissListener { popup1: PopupMenu ->
                val t =
                    popup1.menu.findItem(R.id.menu_tag_highlight)
                fragment.resetDrawableTagHighlightIcon(
                    fragment.mActivity,
                    t,
                    blockCallLog
                )
            }
            val t = popup.menu.findItem(R.id.menu_tag_highlight)
            fragment.setDrawableTagHighlightIcon(
                fragment.mActivity,
                t,
                blockCallLog
            )
            popup.show()
        }
        // Lookup runs off the main thread. Each callback posts to lifecycleScope, so the popup is
        // built on Main and skipped once the fragment is destroyed.
        Thread {
            contact.fetchMissingInfoFromSystem(
                fragment.context,
                systemDetailsFound = {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        systemDetailsError.run()
                    }
                },
                notAvailableInSystem = {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        systemDetailsError.run()
                    }
                },
                errorInFetchingSysDetails = {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        systemDetailsError.run()
                    }
                }
            )
        }.start()
    }
}
