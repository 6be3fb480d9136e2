package app.jalvirix

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.AppPreferences
import net.BravaTix.BravaTix
import app.identity.cache.IdentityRepository
import com.bravatix.activities.IdentityActivity
import net.BravaTix.R

/**
 * Contact navigation helpers, backup status binding, the IContact converter of the app database
 * and a shared in-memory store instance.
 */
open class ContactNavigator {

    companion object {

        @JvmField
        var instance: ContactNavigator? = null

        @JvmField
        var pendingList: ArrayList<Any?>? = null

        /**
         * Creates an intent to open the NextGenContactDetailsView for the given contact.
         *
         * @param context The context to launch from
         * @param iContact The contact to display
         * @param isRemoteOnlyContact Passed on as key_is_remote_only_contact
         * @return Intent configured for NextGenContactDetailsView, or the identity details intent for the own identity
         */
        @JvmStatic
        fun createDetailsIntent(context: Context, iContact: IContact, isRemoteOnlyContact: Boolean): Intent {
            // 1. Check Identity
            val repoIdentity = IdentityRepository()
            val identity = repoIdentity.loadFirstIdentity()
            // Kotlin == compares values, so a contact whose MCI equals the stored identity's,
            // including both being null, is routed to the identity screen.
            if (identity != null && iContact.getMci() == identity.getMci()) {
                return Intent(context, IdentityActivity::class.java)
            }
            // 2. Normal Contact
            val intent = Intent(context, NextGenContactDetailsView::class.java)
            
            // The contact object is not put in the intent. It is stored in IContactsCache under a
            // fresh key, and only that key is passed.
            val key = AppUtils.newKey();
            IContactsCache.getInstance().put(key, iContact);
            intent.putExtra("iContact:keyIContactsCache", key)
            
            intent.putExtra("for_my_space", iContact.isMySpace());
            intent.putExtra("for_my_bizcard_space", iContact.isMyBizcardSpace());
            intent.putExtra("key_is_remote_only_contact", isRemoteOnlyContact)
            return intent
        }

        /**
         * Creates an intent to open the NextGenContactDetailsView using only the iContact ID.
         *
         * @param context The context to launch from
         * @param contactId The iContact ID
         * @return Intent configured for NextGenContactDetailsView
         */
        @JvmStatic
        fun createDetailsIntentById(context: Context, contactId: String): Intent {
            val intent = Intent(context, NextGenContactDetailsView::class.java)
            intent.putExtra("iContact:iContactId", contactId)
            return intent
        }

        /**
         * Creates an intent to open the NextGenContactDetailsView using only the contact's MCI.
         *
         * @param context The context to launch from
         * @param mci The contact's MCI
         * @return Intent configured for NextGenContactDetailsView
         */
        @JvmStatic
        fun createDetailsIntentByMci(context: Context, mci: String): Intent {
            val intent = Intent(context, NextGenContactDetailsView::class.java)
            intent.putExtra("iContact:mci", mci)
            return intent
        }

        /**
         * Creates an intent with additional data (attachments, text) to pass to contact details.
         *
         * @param context The activity context
         * @param iContact The contact to display
         * @param shouldKeepOpen Passed on as key:has_text
         * @param justImportedContact Passed on as key:has_attachment
         * @param externalData Optional external data
         * @return Intent configured with extra data, or the identity details intent for the own identity
         */
        @JvmStatic
        fun createDetailsIntentWithData(
            context: Activity,
            iContact: IContact,
            shouldKeepOpen: Boolean,
            justImportedContact: Boolean,
            externalData: Parcelable?
        ): Intent {
            val repoIdentity = IdentityRepository()
            val identity = repoIdentity.loadFirstIdentity()
            if (identity != null && iContact.getMci() == identity.getMci()) {
                return Intent(context, IdentityActivity::class.java)
            }
            val intent = Intent(context, NextGenContactDetailsView::class.java)

            val key = AppUtils.newKey();
            IContactsCache.getInstance().put(key, iContact);
            intent.putExtra("iContact:keyIContactsCache", key)

            intent.putExtra("for_my_space", iContact.isMySpace());
            intent.putExtra("for_my_bizcard_space", iContact.isMyBizcardSpace());

            // Add extra data if present
            if (externalData != null) {
                intent.putExtra("card:external_data", externalData)
            }

            intent.putExtra("key:has_text", shouldKeepOpen)
            intent.putExtra("key:has_attachment", justImportedContact)

            return intent
        }

        /**
         * Opens contact details view directly.
         *
         * @param context The context to launch from
         * @param iContact The contact to display
         * @param card Optional card view id
         * @param sourceSpaceIuid Source space IUID for navigation context
         */
        @JvmStatic
        fun openContact(
            context: Context,
            iContact: IContact?,
            card: String?,
            sourceSpaceIuid: String?
        ) {
            // Validate contact
            if (iContact == null) {
                AppLogger.error("cant open null iContact");
                return
            }
            
            // 1. Check Identity
            val repoIdentity = IdentityRepository()
            val identity = repoIdentity.loadFirstIdentity()
            if (identity != null && iContact.getMci() == identity.getMci()) {
                context.startActivity(Intent(context, IdentityActivity::class.java))
                return
            }
            
            // 2. Normal Contact Logic
            val intent: Intent = when {
                // 1. We have a valid MCI
                !AppUtils.isEmpty(iContact.getMci()) -> {
                    createDetailsIntentByMci(context, iContact.getMci()).apply {
                        // Set user_iuid if available
                        if (!AppUtils.isEmpty(iContact.getUser_iuid())) {
                            putExtra("iContact:user_iuid", iContact.getUser_iuid())
                        }
                    }
                }
                // 2. We have a valid iContactId
                !AppUtils.isEmpty(iContact.getIcontact_id()) -> {
                    createDetailsIntentById(context, iContact.getIcontact_id())
                }

                // 3. We have a valid iid (InTouch ID)
                !AppUtils.isEmpty(iContact.getIid()) -> {
                    Intent(context, NextGenContactDetailsView::class.java).apply {
                        putExtra("iContact:keyInTouchId", iContact.getIid())
                    }
                }

                // 4. We have a valid Native Contact ID
                iContact.getContactId() != -1L -> {
                    Intent(context, NextGenContactDetailsView::class.java).apply {
                        putExtra("iContact:contactId", iContact.getContactId())
                        if (!AppUtils.isEmpty(null as String?)) {
                            putExtra("cardViewId", null as String?);
                        }
                    }
                }

                // 5. Fallback: pass the contact through the contacts cache
                else -> {
                    // The identity case was already handled above, so this path always ends with
                    // the contact stored in IContactsCache.
                    createIntentForContact(context, iContact)
                }
            }

            // Add optional extras
            if (!AppUtils.isEmpty(card)) {
                intent.putExtra("cardViewId", card);
            }
            if (!AppUtils.isEmpty(sourceSpaceIuid)) {
                intent.putExtra("iContact:source_space_iuid", sourceSpaceIuid);
            }

            context.startActivity(intent)
        }

        /**
         * Opens the contact details view with a specific card.
         *
         * @param context The activity context
         * @param iContact The contact to display
         * @param cardViewId The card view id
         * @param justImportedContact Unused
         */
        @JvmStatic
        fun openContactWithCard(
            context: Context,
            iContact: IContact?,
            cardViewId: String?,
            justImportedContact: Boolean
        ) {
            openContact(context, iContact, cardViewId, null)
        }

        /**
         * Opens the contact details view with minimal options.
         *
         * @param context The activity context
         * @param iContact The contact to display
         * @param justImportedContact Unused
         */
        @JvmStatic
        fun openContactSimple(context: Context, iContact: IContact?, justImportedContact: Boolean) {
            openContactWithCard(context, iContact, null, justImportedContact)
        }

        /**
         * Opens contact details from an activity with toolbar settings.
         *
         * @param context The activity context
         * @param iContact The contact to display
         * @param cardId Optional card identifier
         * @param isCollapsed The collapsed toolbar is requested when this is false
         */
        @JvmStatic
        fun openContactFromActivity(
            context: Activity,
            iContact: IContact?,
            cardId: String?,
            isCollapsed: Boolean
        ) {
            val intent = Intent(context, NextGenContactDetailsView::class.java)
            
            val key = AppUtils.newKey();
            IContactsCache.getInstance().put(key, iContact);
            intent.putExtra("iContact:keyIContactsCache", key)
            
            // The extra holds the negation of isCollapsed.
            intent.putExtra("is_collapsed_toolbar", !isCollapsed)

            if (cardId != null) {
                intent.putExtra("card:iuid", cardId)
            }

            context.startActivity(intent)
        }

        /**
         * Opens contact details with a document passed through the document cache.
         *
         * @param activity The activity context
         * @param iContact The contact to display
         * @param cardId The card containing the document
         * @param documentToOpen The document to pass on
         */
        @JvmStatic
        fun openContactWithDocument(
            activity: Activity,
            iContact: IContact?,
            cardId: String?,
            documentToOpen: Document?
        ) {
            val intent: Intent = Intent(activity, NextGenContactDetailsView::class.java)
            
            val key = AppUtils.newKey();
            IContactsCache.getInstance().put(key, iContact);
            
            val doc_key = AppUtils.newKey();
            // CacheManager.put takes the value first and the key second, the reverse of
            // IContactsCache.put above. Only the two keys travel in the intent.
            CacheManager.put(documentToOpen, doc_key);
            intent.putExtra("iContact:keyIContactsCache", key)
            intent.putExtra("document:keyDocumentCache", doc_key);
            
            intent.putExtra("is_collapsed_toolbar", true)

            if (cardId != null) {
                intent.putExtra("card:iuid", cardId)
            }

            activity.startActivity(intent)
        }

        /**
         * Creates an intent for the Bizcard space view.
         *
         * @param context The activity context
         * @param spaceMCI The MCI of the bizcard space; the stored one is used when empty
         * @param cardMCI Optional card iuid
         */
        @JvmStatic
        fun createBizcardIntent(context: Activity, spaceMCI: String?, cardMCI: String?): Intent {
            val intent = Intent(context, NextGenContactDetailsView::class.java).apply {
                val mci = if (AppUtils.isEmpty(spaceMCI)) {
                    // When no space MCI is given, the stored one is used, and "my_bizcard_space"
                    // is used when nothing is stored.
                    AppPreferences.getInstance(BravaTix.instance).prefs.getString("my_bizcard_space_mci", "my_bizcard_space")
                }else {
                    spaceMCI
                }
                putExtra("iContact:mci", mci)
                if (!AppUtils.isEmpty(cardMCI)) {
                    putExtra("card:iuid", cardMCI)
                }
            }

            return intent
        }

        /**
         * Creates a simple Intent for a contact.
         */
        @JvmStatic
        fun createIntentForContact(activity: Context, iContact: IContact): Intent {
            return createDefaultDetailsIntent(activity, iContact, false)
        }

        /**
         * Generates configured intent for contact details page.
         */
        @JvmStatic
        fun createDefaultDetailsIntent(
            activity: Context,
            iContact: IContact,
            justImportedContact: Boolean
        ): Intent {
            // justImportedContact is not forwarded, and isRemoteOnlyContact is always false on
            // this path.
            return createDetailsIntent(activity, iContact, false)
        }

        @JvmStatic
        fun setTextOrHide(textView: TextView?, text: String?) {
            // A null view is a no-op. Only a null text hides the view; an empty string is still
            // set and shown.
            if (textView != null) {
                if (text != null) {
                    textView.setText(text)
                    textView.visibility = android.view.View.VISIBLE
                } else {
                    textView.visibility = android.view.View.GONE
                }
            }
        }

        @JvmStatic
        fun bindBackupStatus(
            lastBackupStatusText: TextView?,
            backupTriggered: Int,
            backupIcon: ImageView?,
            sb_downloadIcon: ImageView?,
            isSBCopyInProgress: Boolean,
            isSBCopyFinished: Boolean,
            backup_status_layout: View?
        ) {
            if (backupIcon != null) {
                // Values 1 and 2 pick one icon and 3 and 4 the other. Any other value leaves the
                // icon's image and visibility as they were.
                if (backupTriggered == 1 || backupTriggered == 2) {
                    backupIcon.setImageResource(R.drawable.backup_upload_icon)
                    backupIcon.visibility = android.view.View.VISIBLE
                } else if (backupTriggered == 3 || backupTriggered == 4) {
                    backupIcon.setImageResource(R.drawable.backup_download_icon)
                    backupIcon.visibility = android.view.View.VISIBLE
                }
            }

            if (sb_downloadIcon != null) {
                // In-progress is checked before finished, so it wins when both flags are set.
                if (isSBCopyInProgress) {
                    sb_downloadIcon.setImageResource(R.drawable.backup_status_problem)
                    sb_downloadIcon.visibility = android.view.View.VISIBLE
                    // backup_status_layout is dereferenced with !!, so callers must pass a
                    // non-null layout whenever sb_downloadIcon is non-null and the copy is in
                    // progress or finished.
                    backup_status_layout!!.visibility = android.view.View.GONE
                } else if (isSBCopyFinished) {
                    sb_downloadIcon.setImageResource(R.drawable.backup_status_done)
                    sb_downloadIcon.visibility = android.view.View.VISIBLE
                    backup_status_layout!!.visibility = android.view.View.GONE
                } else {
                    sb_downloadIcon.visibility = android.view.View.GONE
                }
            }

            // Status text changes only after a finished copy that is not still running, and only
            // for states 2 and 4. Other states keep the current text.
            if (lastBackupStatusText != null && isSBCopyFinished && !isSBCopyInProgress) {
                if (backupTriggered == 2) {
                    setTextOrHide(lastBackupStatusText, "Hurray! All contacts safely backed up!")
                } else if (backupTriggered == 4) {
                    setTextOrHide(lastBackupStatusText, "Downloading completed!")
                }
            }
        }

        @JvmStatic
        fun animateProgress(progressBar: ProgressBar?, start: Int, end: Int) {
            if (progressBar != null) {
                progressBar.visibility =
                    android.view.View.VISIBLE

                // ObjectAnimator drives the bar through its "progress" property. It jumps to
                // start, then decelerates to end over 500 ms.
                val animation =
                    ObjectAnimator.ofInt(progressBar, "progress", start, end)
                animation.setDuration(500)
                animation.setInterpolator(DecelerateInterpolator())
                animation.start()
            }
        }

        @JvmStatic
        fun bindBackupProgress(
            lastBackupStatusText: TextView?,
            backed_up: TextView?,
            total: Int,
            await: Int,
            backup_status_text_remaining: TextView?,
            backup_progressbar: ProgressBar?,
            sb_downloadProgressBar: ProgressBar?,
            isSBCopyInProgress: Boolean,
            sb_downloaded: Int,
            downloadStatusText: String?,
            isSBCopyFinished: Boolean,
            backup_status_layout: View?
        ) {
            setTextOrHide(lastBackupStatusText, downloadStatusText);

            // -1 marks an unknown count, and the counter view is hidden rather than showing "-1".
            if (total != -1) {
                setTextOrHide(backup_status_text_remaining, total.toString())
            } else {
                setTextOrHide(backup_status_text_remaining, null)
            }
            if (await != -1) {
                setTextOrHide(backed_up, await.toString())
            } else {
                setTextOrHide(backed_up, null)
            }

            if (backup_progressbar != null) {
                // With a known total, the bar animates from sb_downloaded to await. For example,
                // total 200, sb_downloaded 50 and await 120 sets max 200 and glides from 50 to
                // 120.
                if (total != 0 && sb_downloaded != -1 && await != -1) {
                    backup_progressbar.setMax(total)
                    animateProgress(backup_progressbar, sb_downloaded, await)
                } else if (await == -1) {
                    backup_progressbar.visibility = android.view.View.GONE
                } else if (await == 0 && total == 0) {
                    // Both counts zero animates to 100. That is a full bar only if max is still
                    // the default 100; a max set by an earlier call is not reset here.
                    animateProgress(backup_progressbar, 100, 100)
                }
            }
            // The download bar is made visible on every call and hidden again just below once both
            // counts are known and equal.
            if (sb_downloadProgressBar != null && !sb_downloadProgressBar.isShown()) {
                sb_downloadProgressBar.visibility = android.view.View.VISIBLE
            }
            if (total == await && total != -1) {
                if (sb_downloadProgressBar != null) {
                    sb_downloadProgressBar.visibility = android.view.View.GONE
                }
            }

            if (backup_status_layout != null) {
                // Both counter views are dereferenced with !!, so whenever backup_status_layout is
                // non-null, backed_up and backup_status_text_remaining must be non-null too.
                // isShown is true only when the view and all its ancestors are visible.
                if (backed_up!!.isShown() && backup_status_text_remaining!!.isShown()) {
                    backup_status_layout.visibility = android.view.View.VISIBLE
                } else {
                    backup_status_layout.visibility = android.view.View.GONE
                }
            }

            // This block must stay last: a running or finished copy overrides every visibility set
            // above and hides both bars, both counters and the layout.
            if (isSBCopyInProgress || isSBCopyFinished) {
                if (backup_progressbar != null) {
                    backup_progressbar.visibility = android.view.View.GONE
                }
                if (sb_downloadProgressBar != null) {
                    sb_downloadProgressBar.visibility = android.view.View.GONE
                }
                setTextOrHide(backup_status_text_remaining, null)
                setTextOrHide(backed_up, null)
                if (backup_status_layout != null) {
                    backup_status_layout.visibility = android.view.View.GONE
                }
            }
        }

        @JvmStatic
        fun findContactById(contactId: String?): IContact? {
            var iContact: IContact? = null
            // Returns null unless the argument is JSON. The string is parsed as a contact and no
            // lookup by id happens here.
            if (AppUtils.isJson(contactId)) {
                iContact = GsonProvider.getGson()
                    .fromJson(contactId, IContact::class.java) as IContact?;
            }
            return iContact
        }

        @JvmStatic
        fun serializeContact(iContact: IContact?): String? {
            // A null contact gives null rather than the JSON text "null".
            return if (iContact == null) null else GsonProvider.getGson()
                .toJson(iContact) as String?;
        }

        @JvmStatic
        fun getInstance(): ContactNavigator {
            // Created on the first call. instance is a public mutable field, so it can also be
            // replaced or cleared directly.
            if (instance == null) {
                instance = ContactNavigator()
                Log.v("a", "Single Instance of sMemStore created")
            }
            return instance!!
        }
    }

}
