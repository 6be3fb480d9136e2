/*
 * Runs the screen for inviting the selected contacts. Its views and data are lazy fields, and each
 * one is resolved through SendInvitesLookup with this activity and its own index. onCreate builds
 * the invite message from the contact's share link and display name and creates a MultiHolder
 * presenter with that message and the selected-contact map. Sending goes through
 * checkContactsPermission: it shows a rationale alert, requests the SMS and call permissions under
 * code 204, or calls sendInvites directly, and sendInvites passes the adapter's selection to the
 * presenter. Each exit path opens the contact's details by mci when openDetailsOnExit is true and
 * a contact is present.
 */
package com.bravatix.activities.sendinvitesactivity

import lazyinit.LazyFactory
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.malinskiy.superrecyclerview.SuperRecyclerView
import ui.DialogUtils as InchatDialogs
import app.group.edit.DialogActionListener
import app.sendinvites.ContactsAdapter
import app.sendinvites.SendInvitesLookup
import sendinvites.SendInvitesActivity_Listener
import sendinvites.SendInvitesView
import java.util.HashMap

class SendInvitesActivity : BaseActivity(), SendInvitesView {
    /**
     * Each value is produced on first access to .value, and only the index passed to
     * SendInvitesLookup tells these fields apart.
     */
    private val inviteButton =
        LazyFactory.create(SendInvitesLookup(this, 0))
    private val inviteAdapter =
        LazyFactory.create(SendInvitesLookup(this, 1))

    init {
        // Created but never read
        LazyFactory.create(SendInvitesLookup(this, 2))
    }

    private val selectedContacts =
        LazyFactory.create(SendInvitesLookup(this, 11))
    private val contact =
        LazyFactory.create(SendInvitesLookup(this, 3))
    private val openDetailsOnExit =
        LazyFactory.create(SendInvitesLookup(this, 4))
    private val progressView =
        LazyFactory.create(SendInvitesLookup(this, 5))
    private val countText =
        LazyFactory.create(SendInvitesLookup(this, 6))
    private val shareButton =
        LazyFactory.create(SendInvitesLookup(this, 7))
    private val recyclerView =
        LazyFactory.create(SendInvitesLookup(this, 8))
    private val contentLayout =
        LazyFactory.create(SendInvitesLookup(this, 9))
    private val listView =
        LazyFactory.create(SendInvitesLookup(this, 10))
    /**
     * Assigned in onCreate, so a call to sendInvites before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MultiHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send_invites)
        // Uses the contact's share_url when a contact exists and its url is non-empty; otherwise a
        // fixed download link is used.
        val idShareOptional = if (getContact() != null && !getContact()!!.share_url.isNullOrEmpty()) {
            getContact()!!.share_url
        } else {
            "https://app.example/download"
        }
        // Like the link above, this falls back when there is no contact, using an empty display
        // name.
        val message = this@SendInvitesActivity.getString(
            R.string.send_invite_default_text,
            getContact()?.nameForDisplay ?: "", this@SendInvitesActivity.getString(R.string.app_name),
            idShareOptional
        )
        presenter = MultiHolder(
            mActivity, this, message,
            selectedContacts.value as HashMap<*, *>?
        )

        (inviteButton.value as View).setOnClickListener(
            SendInvitesActivity_Listener(this, 0))
        (shareButton.value as View).setOnClickListener(
            SendInvitesActivity_Listener(this, 1))

        // This cast only succeeds if the presenter's secondary is a SendInvitesActivity.
        // showInviteList shows progress and hides content, and the two lines after it reverse
        // that, so the screen ends with progress hidden and content visible.
        val view = presenter.secondary as SendInvitesActivity
        (view.contentLayout.value as RelativeLayout).removeAllViews()
        (view.contentLayout.value as RelativeLayout).addView(view.listView.value as View)
        view.showInviteList()
        (view.progressView.value as View).visibility = View.GONE
        (view.contentLayout.value as RelativeLayout).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // When openDetailsOnExit is set, the contact's details screen is opened by mci before
        // leaving; without a contact there are no details to open.
        if (openDetailsOnExit.value as Boolean && getContact() != null) {
            val intent = Intent(mActivity, NextGenContactDetailsView::class.java)
            intent.putExtra("iContact:mci", getContact()!!.mci)
            startActivity(intent)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Both entries are removed on every destroy, before super.onDestroy.
        CacheManager.remove("contacts_hashmap")
        CacheManager.remove("icontact_to_open")
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 204 is the request code used by checkContactsPermission and handleDialogClick.
        // Any denied result (-1) stops here. An empty result array also stops here.
        if (requestCode == 204) {
            if (grantResults.isEmpty()) return
            // For example, [0, 0] reaches sendInvites, while [0, -1] returns at the second entry.
            for (i in grantResults) {
                // If permission not granted, return
                if (i == -1) {
                    return
                }
            }

            // If all permissions granted, proceed with invites
            sendInvites()
        }
    }

    /**
     * Shows the success toast and opens the details screen under the same condition as
     * onBackPressed, then closes.
     */
    fun finishInvite() {
        val message = getString(R.string.invite_send_success)
        InchatDialogs.showToast(mActivity, 1, message)
        if (openDetailsOnExit.value as Boolean && getContact() != null) {
            val intent = Intent(mActivity, NextGenContactDetailsView::class.java)
            intent.putExtra("iContact:mci", getContact()!!.mci)
            startActivity(intent)
        }
        finish()
    }

    fun checkContactsPermission() {
        // On the rationale path only the alert is shown, and no permission request is made here.
        if (AppUtils2.shouldShowRationale(mActivity, AppUtils2.smsAndCallPermissions)) {
            val dialogMessage = mActivity.getString(
                R.string.invite_checkContactsPermission_text,
                mActivity.getString(R.string.app_name)
            )
            val callback = DialogActionListener(
            this, 3
        )

            // Show dialog
            InchatDialogs.showAlert(mActivity, null, dialogMessage, callback)
        } else {
            val permissions = AppUtils2.smsAndCallPermissions
            // When the permissions are already held, invites go out at once; otherwise the outcome
            // arrives in onRequestPermissionsResult.
            if (AppUtils2.hasPermissions(mActivity, permissions)) sendInvites() else ActivityCompat.requestPermissions(
                mActivity,
                permissions,
                204
            )
        }
    }

    /**
     * The adapter is attached only on the first call, and later calls just refresh it. The title
     * is singular only for exactly one selected contact; 0 or 3 selected both use the plural
     * strings, for example "3" followed by invite_multiple_contacts with text_these.
     */
    fun showInviteList() {
        (progressView.value as View).visibility = View.VISIBLE
        (contentLayout.value as RelativeLayout).visibility = View.GONE

        // If the contact adapter has not been instantiated
        if ((recyclerView.value as SuperRecyclerView).adapter == null) {
            val mLayoutManager = LinearLayoutManager(mActivity)
            (recyclerView.value as SuperRecyclerView).setLayoutManager(mLayoutManager)
            (recyclerView.value as SuperRecyclerView).setAdapter(inviteAdapter.value as ContactsAdapter)
        } else {
            // Otherwise, notify the adapter to refresh its data
            (inviteAdapter.value as ContactsAdapter).notifyDataSetChanged()
        }

        // Set invite button text
        if ((selectedContacts.value as HashMap<*, *>).size == 1) {
            val selectedContactsText = ((selectedContacts.value as HashMap<*, *>).size.toString() + getString(R.string.invite_single_contact))
            val title = getString(
                R.string.invite_button_title,
                selectedContactsText, getString(R.string.text_this),
                getString(R.string.app_name)
            )
            (countText.value as TextView).text = title
        } else {
            val selectedFriendsText = ((selectedContacts.value as HashMap<*, *>).size.toString() + getString(R.string.invite_multiple_contacts))
            val title = getString(
                R.string.invite_button_title,
                selectedFriendsText, getString(R.string.text_these),
                getString(R.string.app_name)
            )
            (countText.value as TextView).text = title
        }
    }

    fun getContact(): IContact? {
        // Null when the lazy lookup produced no contact.
        return contact.value as IContact?
    }

    fun sendInvites() {
        try {
            // Reads the adapter's selection, not the selectedContacts field, which this local name
            // shadows.
            val selectedContacts = (inviteAdapter.value as ContactsAdapter).selectedContacts
            if (!selectedContacts.isEmpty()) {
                // The analytics event is sent only when at least one contact is selected.
                analytics.AnalyticsHelper.sendEvent("invite_members", "invite_button_tap", null, null)
                presenter.sendInvites((inviteAdapter.value as ContactsAdapter).selectedContacts)
            } else {
                InchatDialogs.showToast(
                    mActivity,
                    1,
                    getString(R.string.invite_select_friend_msg)
                )
            }
        } catch (npe: Exception) {
            npe.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun finishWithDetails(activity: SendInvitesActivity) {
            // Uses the same condition as onBackPressed, but closes through finish() instead.
            if (activity.openDetailsOnExit.value as Boolean && activity.getContact() != null) {
                val intent = Intent(activity.mActivity, NextGenContactDetailsView::class.java)
                intent.putExtra("iContact:mci", activity.getContact()!!.mci)
                activity.startActivity(intent)
            }
            activity.finish()
        }

        @JvmStatic
        fun handleDialogClick(activity: SendInvitesActivity, dialogInterface: DialogInterface) {
            dialogInterface.dismiss()
            // Requests the permissions again without checking whether a rationale is needed.
            ActivityCompat.requestPermissions(
                activity.mActivity,
                AppUtils2.smsAndCallPermissions, 204
            )
        }

        @JvmStatic
        fun createAdapter(activity: SendInvitesActivity): ContactsAdapter {
            // Gives the adapter the map from the selectedContacts field, the same field onCreate
            // passes to MultiHolder.
            return ContactsAdapter(activity.mActivity, activity.selectedContacts.value as HashMap<Number, IContact>)
        }
    }
}
