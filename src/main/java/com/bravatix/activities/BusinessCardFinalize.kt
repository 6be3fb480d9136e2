/*
 * Lets the user finish a scanned business card before it is saved. onCreate reads the card, owner,
 * balance and image id from the intent, shows the cached bitmap and hands the switches, rows and
 * buttons to listener objects. Chosen tags are kept twice: as TagDb objects in selectedTags and as
 * ids in selectedTagIds. Saving runs buildBusinessCard, which turns the note, the two switches and
 * the tags into a BusinessCard. saveCardAndFinish then writes the bitmap to a private PNG and
 * queues BusinessCardSaveWorker with the file name and the card as JSON. The menu save item and
 * saveCardOrUpgrade first check whether an upgrade prompt must take the place of the save.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.work.Data
import androidx.work.WorkManager

import analytics.AnalyticsHelper
import app.dialogs.UpgradeDialogFragment
import features.FeatureFlags
import app.imageview.ImageViewAttacher

import com.bravatix.models.BusinessCard
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.Note
import com.bravatix.models.TagDb
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import com.bravatix.workers.BusinessCardSaveWorker

import java.util.Date

import net.BravaTix.BravaTix
import net.BravaTix.R

open class BusinessCardFinalize : BaseActivity2() {

    /**
     * Cache key of the scanned bitmap, from the file_id extra. buildBusinessCard returns null
     * while it is null. onCreate and saveCardAndFinish both read the bitmap from CacheManager with
     * this key.
     */
    var imageFileId: String? = null
    lateinit var noteEditText: EditText
    lateinit var transcriptionContainer: View
    lateinit var transcriptionSwitch: Switch
    lateinit var secondarySwitch: Switch
    lateinit var transcriptionOptions: View
    lateinit var cardTypeRow: View
    lateinit var tagsRow: View
    lateinit var primaryButton: Button
    lateinit var secondaryButton: Button
    lateinit var balanceText: TextView
    lateinit var featureFlags: FeatureFlags
    /**
     * Tags attached to the card. buildBusinessCard sets this field to null whenever the
     * transcription switch is off, so the card then carries no tags.
     */
    var selectedTags: ArrayList<TagDb>? = ArrayList()
    @JvmField
    var selectedTagIds = ArrayList<Long>()
    var cardIuid: String? = null
    @JvmField
    var ownerUserIuid: String? = null
    @JvmField
    var canUpdateMessage: Boolean? = false
    @JvmField
    var bizCardBalance = 0
    @JvmField
    var ownerContact: IContact? = null
    /**
     * True when there is no owner contact. Otherwise it is true only if the signed-in user's iuid
     * equals the contact's user_iuid. It goes to the worker as the is_owner input and to the
     * upgrade dialog as inTrial.
     */
    var isOwner = false

    /**
     * One shared instance, attached in onCreate to the type_personal, tagname and type_event
     * views.
     */
    val rowClickListener = BusinessCardFinalizeClickListener(this, 4)

    /**
     * Closes the activity on any dismissal of a dialog that uses this listener.
     */
    @JvmField
    val dismissListener = DialogInterface.OnDismissListener {
        finish()
    }

    /** The tag picker's result: the chosen tags are kept for the card and shown on the tag row. */
    @JvmField
    val tagSelectionCallback = app.dialogs.SelectionCallback { tags, _, _, _, _ ->
        val chosen = ArrayList<TagDb>()
        // Items that are not TagDb are dropped, and a null list gives an empty selection.
        tags?.forEach { if (it is TagDb) chosen.add(it) }
        selectedTags = chosen
        // The ids are rebuilt from scratch rather than appended, so they match the new selection
        // exactly.
        selectedTagIds.clear()
        for (tag in chosen) {
            selectedTagIds.add(tag.getId())
        }
        // An empty selection makes showTags print the "none" text.
        showTags(chosen)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_card_finalize)
        initToolbar()
        try {
            // The !! throws when no action bar is set. The catch only prints the error, so the
            // rest of onCreate still runs with the default title and icon.
            setTitle(mActivity.getString(R.string.finalize_card))
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        featureFlags = FeatureFlags.getInstance()
        transcriptionContainer = findViewById(R.id.transcription_container)
        transcriptionSwitch = findViewById(R.id.parenttranscription)
        cardTypeRow = findViewById(R.id.card_type)
        balanceText = findViewById(R.id.transcription_text)
        findViewById<TextView>(R.id.childtranscription_text)
        primaryButton = findViewById(R.id.primary_button)
        secondaryButton = findViewById(R.id.secondary_button)
        transcriptionOptions = findViewById(R.id.switcherContainer)
        secondarySwitch = findViewById(R.id.childtranscription)
        tagsRow = findViewById(R.id.tag_selection_row)
        noteEditText = findViewById(R.id.note_text)

        if (intent.hasExtra("card_iuid")) {
            cardIuid = intent.getStringExtra("card_iuid")
        }

        if (intent.hasExtra("icontact_mci")) {
            intent.getStringExtra("icontact_mci")
        }

        if (intent.hasExtra("icontact_user_iuid")) {
            ownerUserIuid = intent.getStringExtra("icontact_user_iuid")
        }

        if (intent.hasExtra("can_update_message")) {
            canUpdateMessage = intent.getBooleanExtra("can_update_message", false)
        }

        if (intent.hasExtra("is_next_gen")) {
            intent.getBooleanExtra("is_next_gen", false)
        }

        // hasExtra already guards this call, so the default of 1 applies only when the key holds a
        // value that is not an int.
        if (intent.hasExtra("biz_card_balance")) {
            bizCardBalance = intent.getIntExtra("biz_card_balance", 1)
        }

        if (intent.hasExtra("owner")) {
            val ownerJson = intent.getStringExtra("owner")
            if (!AppUtils.isEmpty(ownerJson)) {
                ownerContact = IContactsCache.getInstance().get(ownerJson)
            }
        }

        val userIuid = UserSettings.getInstance().userIuid
        val contact = ownerContact
        // Example: with no owner extra, ownerContact is null and isOwner becomes true.
        isOwner = if (contact != null) {
            userIuid.equals(contact.user_iuid)
        } else {
            true
        }

        val fileId = intent.getStringExtra("com.bravatix.intent.extras.file_id")
        imageFileId = fileId
        // With no file_id extra, nothing is shown. An empty id is only logged. Otherwise the
        // cached bitmap is read with the flag false, while saveCardAndFinish reads it again later
        // with the flag true.
        if (fileId != null) {
            if (AppUtils.isEmpty(fileId)) {
                AppLogger.logError("Business card image data not received.")
            } else {
                val imageView: ImageView? = findViewById(R.id.image)
                if (imageView != null) {
                    CacheManager.getInstance()
                    imageView.setImageBitmap(CacheManager.get(imageFileId, false) as Bitmap)
                    ImageViewAttacher(imageView)
                }
            }
        }

        transcriptionSwitch.setOnCheckedChangeListener(BusinessCardCheckedListener(this, 1))
        secondarySwitch.setOnCheckedChangeListener(BusinessCardCheckedListener(this, 0))

        noteEditText.addTextChangedListener(EmptyTextWatcher())

        cardTypeRow.setOnClickListener(BusinessCardFinalizeClickListener(this, 0))

        tagsRow.setOnClickListener(BusinessCardFinalizeClickListener(this, 1))

        val typePersonal: View? = findViewById<View>(R.id.type_personal)
        val tagNameView: View? = findViewById<View>(R.id.tagname)
        val typeEvent: View? = findViewById<View>(R.id.type_event)
        val clickListener = rowClickListener
        if (typePersonal != null) {
            typePersonal.visibility = View.VISIBLE
            typePersonal.setOnClickListener(clickListener)
        }
        if (tagNameView != null) {
            tagNameView.visibility = View.VISIBLE
            tagNameView.setOnClickListener(clickListener)
        }
        if (typeEvent != null) {
            typeEvent.visibility = View.VISIBLE
            typeEvent.setOnClickListener(clickListener)
        }

        // Tags left in the cache under "selected_businesscards" preselect the card's tags. Their
        // ids are appended to selectedTagIds.
        val tagDbs = com.bravatix.utils.CacheManager.get("selected_businesscards", false)
        if (tagDbs is ArrayList<*>) {
            val tagDbsData = tagDbs as ArrayList<TagDb>
            selectedTags = tagDbsData
            showTags(tagDbsData)
            for (tag in tagDbsData) {
                selectedTagIds.add(tag.getId())
            }
        }

        // When the flag is off, both transcription views are hidden. buildBusinessCard also forces
        // both switch values to false in that case, so hidden switches cannot turn them on.
        if (FeatureFlags.getInstance().isEnabled("card_scan_transcription")) {
            transcriptionContainer.visibility = View.VISIBLE
            transcriptionOptions.visibility = View.VISIBLE
        } else {
            transcriptionContainer.visibility = View.GONE
            transcriptionOptions.visibility = View.GONE
        }

        when {
            bizCardBalance > 5 -> {
                balanceText.text = "Current Balance: $bizCardBalance"
                balanceText.setTextColor(mActivity.resources.getColor(R.color.color_bravatix))
            }
            bizCardBalance in 1..5 -> {
                balanceText.text = "Low Balance: $bizCardBalance"
                balanceText.setTextColor(mActivity.resources.getColor(R.color.scheme_red))
            }
            else -> {
                balanceText.text = "No Balance! Upgrade Now"
                balanceText.setTextColor(mActivity.resources.getColor(R.color.scheme_red))
            }
        }
        // These two views reuse the listener codes 0 and 1 that the card type row and tag row also
        // get.
        transcriptionContainer.setOnClickListener(BusinessCardFinalizeClickListener(this, 0))
        transcriptionOptions.setOnClickListener(BusinessCardFinalizeClickListener(this, 1))
        primaryButton.setOnClickListener(BusinessCardFinalizeClickListener2(this, 2))
        secondaryButton.setOnClickListener(BusinessCardFinalizeClickListener2(this, 3))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onResume() {
        super.onResume()
    }

    /**
     * super is not called, so back alone never closes the screen. It only opens the confirmation
     * dialog.
     */
    override fun onBackPressed() {
        AppUtils.showConfirmDialog(mActivity,
                getString(R.string.bizcard_finalize_back_dialog_msg),
                BackPressListener(this, 1),
                null, null, null)
        AppLogger.TAG
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu is invalidated before every item is handled, including items passed on to
        // super.
        mActivity.invalidateOptionsMenu()
        return when (item.itemId) {
            android.R.id.home -> {
                AnalyticsHelper.sendEvent("business_cards_finalize", "back_button_tap", null, null)
                AppUtils.showConfirmDialog(mActivity,
                        getString(R.string.bizcard_finalize_back_dialog_msg),
                        BackPressListener(this, 1),
                        null, null, null)
                true
            }
            // Save item. If the transcription switch is visible, checked and its feature is
            // locked, an upgrade is requested and nothing is saved. Otherwise the card is built
            // and saved with RESULT_OK.
            100 -> {
                AnalyticsHelper.sendEvent("business_cards_finalize", "save_business_card", null, null)
                if (transcriptionSwitch.isShown && transcriptionSwitch.isChecked && featureFlags.isFeatureLocked("card_scan_transcription")) {
                    AnalyticsHelper.sendEvent("business_cards_finalize", "save_upgrade_requested", null, null)
                    UpgradePlans.requestUpgrade(mActivity, "business_cards")
                } else {
                    saveCardAndFinish(buildBusinessCard()!!, Activity.RESULT_OK)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The timestamp is the current epoch milliseconds. A note is made only for non-empty text.
     * Returns null, after logging, when no image id was received.
     */
    fun buildBusinessCard(): BusinessCard? {
        if (imageFileId == null) {
            AppLogger.logError("Business card image not found.")
            return null
        }
        val createdTimestamp = Date().time
        val note = if (noteEditText.text != null && !AppUtils.isEmpty(noteEditText.text.toString())) {
            Note(noteEditText.text.toString())
        } else {
            null
        }
        var isEnabled = transcriptionSwitch.isChecked
        var isSecondaryEnabled = secondarySwitch.isChecked
        // This clears the field itself, not just the value passed on, so the tags stay dropped for
        // any later build.
        if (!transcriptionSwitch.isChecked) {
            selectedTags = null
        }
        if (!FeatureFlags.getInstance().isEnabled("card_scan_transcription")) {
            isEnabled = false
            isSecondaryEnabled = false
        }
        return BusinessCard(createdTimestamp, null, note, isEnabled, isSecondaryEnabled, selectedTags, cardIuid)
    }

    /**
     * Example: for the tags Work and Events, each name goes through user_tag_formatter and the two
     * results are joined with ", ". Null entries are skipped. A null or empty list shows "none".
     */
    fun showTags(tags: ArrayList<TagDb>?) {
        val tagNameText: TextView? = findViewById<TextView>(R.id.tagname)
        if (tags == null || tags.size == 0) {
            if (tagNameText != null) {
                tagNameText.setText(R.string.none)
            }
            return
        }
        if (tagNameText != null) {
            tagNameText.setText(null)
            for (i in tags.indices) {
                val tagDb = tags[i]
                if (tagDb != null) {
                    tagNameText.append(getString(R.string.user_tag_formatter, tagDb.getName()))
                    if (i != tags.size - 1) {
                        tagNameText.append(", ")
                    }
                }
            }
        }
    }

    /**
     * The bitmap is stored under a unique ".png" name in the app's private files directory. The
     * worker gets that file name, the card as Gson JSON and isOwner. If reading, writing or
     * enqueueing throws, a toast is shown and the activity finishes without a result.
     */
    fun saveCardAndFinish(card: BusinessCard, resultCode: Int) {
        val fileId = imageFileId
        val isOwner = this.isOwner
        try {
            CacheManager.getInstance()
            var imageData = CacheManager.get(fileId, true) as Bitmap
            val fileNameSave = AppUtils.generateUniqueId() + ".png"
            try {
                BravaTix.appContext.openFileOutput(fileNameSave, MODE_PRIVATE).use { outputStream ->
                    imageData.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
                // The bitmap is recycled right after compressing and must not be drawn again. If
                // writing throws, the error is passed on and no worker is queued.
                imageData.recycle()
            } catch (e: Exception) {
                // The error is thrown again so the outer catch shows the toast and finishes the
                // activity, without queuing a worker.
                AppLogger.logTaggedError("BusinessCardWorker", "Exception while writing bitmap contents to file: $e")
                e.printStackTrace()
                throw e
            }
            val inputData = Data.Builder()
                    .putString("com.bravatix.intent.extras.scanned_business_card_image_file_name", fileNameSave)
                    .putString("com.bravatix.intent.extras.scanned_business_card_json", GsonProvider.getInstance().toJson(card))
                    .putBoolean("com.bravatix.intent.extras.scanned_business_card_is_owner", isOwner)
                    .build()
            // The worker runs only once a network connection is available, not necessarily while
            // this screen is open.
            val constraints = androidx.work.Constraints.Builder()
                    .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                    .build()
            val cardSaveRequest = androidx.work.OneTimeWorkRequest.Builder(BusinessCardSaveWorker::class.java)
                    .setInputData(inputData)
                    .setConstraints(constraints)
                    .addTag("com.bravatix.app_worker_common_tag")
                    .build()
            val workManager = WorkManager.getInstance(BravaTix.appContext)
            workManager.enqueue(cardSaveRequest)
            AppLogger.logTaggedInfo("BusinessCardWorker", "Worker enqueued")
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.showToast(getString(R.string.something_went_wrong))
            finish()
            return
        }
        // The result is set only when the card was queued: when reading, writing or enqueueing
        // threw above, the user is told and the activity finishes without a result.
        setResult(resultCode)
        finish()
    }

    /**
     * Opens the upgrade dialog with inTrial taken from isOwner. Any exception is only printed, and
     * the activity stays open.
     */
    fun showUpgradeDialog() {
        try {
            val upgradeDialog = UpgradeDialogFragment()
            upgradeDialog.inTrial = isOwner
            upgradeDialog.dialogType = "Upgrade_Dialog_For_Business_Card"
            upgradeDialog.show(supportFragmentManager, "Upgrade_Dialog_For_Business_Card")
            // show() commits its fragment transaction asynchronously, so the handler is assigned
            // before the dialog's fragment is created.
            upgradeDialog.callbackHandler = MultiCallbackHandler(this, upgradeDialog, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val DEFAULT_INT = 0

        @JvmStatic
        fun saveCardOrUpgrade(finalize: BusinessCardFinalize, resultCode: Int) {
            if (finalize.transcriptionSwitch.isShown() && finalize.transcriptionSwitch.isChecked()) {
                if (finalize.bizCardBalance > 0) {
                    finalize.saveCardAndFinish(finalize.buildBusinessCard()!!, resultCode)
                    return
                } else {
                    finalize.showUpgradeDialog()
                    return
                }
            }
            finalize.saveCardAndFinish(finalize.buildBusinessCard()!!, resultCode)
        }
    }
}
