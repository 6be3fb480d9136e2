/*
 * Shows the details screen for one Identity, handed in through IContactsCache: launch stores the
 * identity under a fresh key, and onCreate reads that key from the intent extra and takes the
 * identity back out of the cache. onCreate builds an IdentityCardView through PlankFactory, puts
 * it in the profile content layout and starts the contact load that the parent
 * NextGenContactDetailsView carries out. The options menu and handleViewClick both lead to
 * editIdentity, which caches the identity again under its iuid for AddContactV2. The identity
 * field is the state that the menu, the click handler and the reload path all read.
 */
package com.bravatix.activities.identity

import analytics.AnalyticsHelper
import app.dialogs.ContactIdDialogFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import app.location.CallbackHandler
import com.fenvarix.IdentityCardView
import com.fenvarix.PlankFactory
import com.bravatix.R
import com.bravatix.activities.AddContactV2
import com.bravatix.activities.FeaturesActivity
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.models.ApiError
import com.bravatix.models.IContactsCache
import com.bravatix.models.Identity
import com.bravatix.models.UserContactData
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppLogger

class IdentityDetailsActivity : NextGenContactDetailsView() {
    /**
     * Stays null when the intent lacks the cache-key extra or the cached value is not an Identity.
     */
    var identity: Identity? = null

    @JvmField
    var identityView: IdentityCardView? = null
    override fun refreshConnectionStatusView() {
        // Hides the connection-status view only when the current layout contains it.
        val view = findViewById<View>(R.id.nextgen_identity_status)
        if (view != null) {
            view.visibility = View.GONE
        }
    }

    override fun setupToolbarAndListeners() {
        super.setupToolbarAndListeners()
    }

    override fun updateOptionsMenu(shouldInvalidate: Boolean) {
        // Ignores the argument and always asks the parent to invalidate.
        super.updateOptionsMenu(true)
    }

    override fun onContactDataLoaded(userContactData: UserContactData) {
        super.onContactDataLoaded(userContactData)
    }

    override fun onContactDataLoadingFailed(error: ApiError?) {
        AppLogger.error(
            "IdentityDetailsActivity: onContactDataLoadingFailed: " +
                "message: " + error!!.message + ", code: " + error.errorCode
        )
        super.onContactDataLoadingFailed(error)
    }

    override fun onIntentFailed() {
        // The flag is set even when identity is null; in that case no reload starts.
        viewState.reloadRequested = true
        if (identity != null) {
            viewState.loadContactData(identity!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Setup interface and data for identities.
         */
        val intent = intent
        if (intent == null) {
            AppLogger.error("intent is null, finishing activity")
            finish()
            return
        }
        // The extra name matches the one written by launch.
        if (intent.hasExtra("IdentityDetailsActivity:iCacheKeyIdentity")) {
            val icKey = intent.getStringExtra("IdentityDetailsActivity:iCacheKeyIdentity")
            val extra = IContactsCache.getInstance().get(icKey)
            // A cached value of any other type is treated the same as a missing entry.
            identity = if (extra is Identity) extra else null
            if (identity == null) {
                AppLogger.error("identity null in cache, finishing activity")
                finish()
                return
            }
        } else {
            // With no extra the screen stays open and identity stays null, so the card is skipped
            // but loadContact and the UI refresh below still run.
            AppLogger.error("intent does not contain key to cache for identity")
        }
        // Passes the identity to the parent's contact field, which may be null here.
        contact = identity
        if (identity != null) {
            // Any exception while building the card is printed, and onCreate still goes on to
            // loadContact.
            try {
                val factory = PlankFactory.getInstance()
                identityView = factory.createPlankWithListener(
                    15,
                    this, dataLoadCallback
                ) as IdentityCardView
                identityView!!.fillData(identity)

                //add identity card view to main content layout
                val linearLayout = findViewById<LinearLayout>(R.id.nextgendetailsview_user_profile_content_layout)
                //make sure it is not showing some other stuff
                linearLayout.visibility = View.VISIBLE
                linearLayout.removeAllViews()

                //add identity card view
                linearLayout.addView(identityView!!.view)

                // post runs the runnable after the current UI work, so the card view has already
                // been added when it runs.
                linearLayout.post(
                    DispatchingRunnable(
                        20,
                        this, linearLayout
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadContact()
        invalidateOptionsMenu()
        refreshUi()
    }

    /** The identity's own options: edit it (105) and add a card to it (118). */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 105, 0, R.string.edit)
        menu.add(0, 118, 0, R.string.features_small)
        return true
    }

    /** The identity must be non-null. It is cached under its iuid, the key AddContactV2 receives in the extra. */
    fun editIdentity() {
        val current = identity!!
        val intent = Intent(
            this,
            AddContactV2::class.java
        )
        val iContactCacheKey = current.iuid
        IContactsCache.getInstance().put(iContactCacheKey, current)
        intent.putExtra("addContactV2.iContact.to.edit", iContactCacheKey)
        intent.action = "bravatix.intent.action.edit_identity"
        // The result comes back under request code 1105.
        startActivityForResult(intent, REQUEST_CODE_IDENTITY)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val action = item.itemId
        if (action == 105) {
            editIdentity()
            return true
        } else if (action == 118) {
            // The analytics event is sent before the null check, so it is sent even when no screen
            // opens; in that case the item falls through to super.
            AnalyticsHelper.sendEvent("contact_details_view", "identity_add_card_selected", null, null)
            if (identity != null && mActivity != null) {
                FeaturesActivity.startForIdentity(identity!!, mActivity)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Property initializers run at construction, so this is ready before onCreate hands it to the
     * factory.
     */
    private val dataLoadCallback = ChatFragmentAction(this, 13)
    /**
     * Public so that the companion's handleViewClick can pass the chosen id to it.
     */
    val identityListener = CallbackHandler(target = this, kind = 18)

    companion object {
        private const val REQUEST_CODE_IDENTITY = 1105

        /** Opens the screen of this identity, handed over through IContactsCache. */
        @JvmStatic
        fun launch(context: android.app.Activity, identity: Identity) {
            // A new key for each launch keeps one launch's identity from overwriting another's in
            // the cache.
            val key = AppUtils.generateUniqueKey()
            IContactsCache.getInstance().put(key, identity)
            val intent = Intent(context, IdentityDetailsActivity::class.java)
            intent.putExtra("IdentityDetailsActivity:iCacheKeyIdentity", key)
            context.startActivity(intent)
        }

        @JvmStatic
        fun handleViewClick(activity: IdentityDetailsActivity, v: View?): Boolean {
            if (v == null) {
                AppLogger.error("View is null")
                return false
            } else {
                when (v.id) {
                    R.id.contact_id_view -> {
                        val dialog = ContactIdDialogFragment()
                        dialog.contact = activity.identity
                        dialog.query = "identity"
                        // The dialog answers the chosen id; CallbackHandler kind 18 stores it as the
                        // identity's iid. Cancelling changes nothing.
                        dialog.callback = object : app.dialogs.ResultCallback2 {
                            override fun onCancelled() {}
                            override fun onResult(result: String) {
                                activity.identityListener.onSuccess(result)
                            }
                        }
                        dialog.show(activity.getSupportFragmentManager(), null)
                        return true
                    }

                    R.id.contact_share_id -> {
                        // The share_url is inserted into the share message string.
                        val toShare = activity.identity!!.share_url
                        AppUtils.shareText(
                            activity.mActivity,
                            activity.getString(R.string.title_share_IC_link),
                            activity.getString(R.string.share_IC_link_msg, toShare), null
                        )
                        return true
                    }

                    R.id.iv_edit_icon -> {
                        activity.editIdentity()
                        return true
                    }

                    R.id.intouchid_fab -> {
                        val url = activity.identity!!.share_url
                        // An empty url opens nothing, but the click still counts as handled.
                        if (!AppUtils.isEmpty(url)) {
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(i)
                        }
                        return true
                    }
                }
            }
            return false
        }
    }
}
