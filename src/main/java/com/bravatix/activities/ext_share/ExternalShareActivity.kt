package com.bravatix.activities.ext_share

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ViewFlipper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.attachment.model.AttachmentData
import app.contact.card.ExternalShareViewModel
import app.contact.card.ExternalShareLaunchJob
import app.contact.card.ShareViewLookup
import app.contact.card.ShareViewModelFactory
import app.jalvirix.ContactNavigator
import app.videocompression.ErrorLogger
import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.fragments.ContactsPickerFragment
import com.bravatix.fragments.ContactsPickerListener
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.utils.AppPreferences
import com.fenvarix.PlankFactory
import kotlinx.coroutines.launch
import ui.DialogUtils

/**
 * The share screen of the share flow that ExternalShareViewModel runs: it hands the incoming
 * intent to the view model, lets the user pick the contact (flipper child 0) or a card (child 1,
 * app.result.CardListFragment) and opens the contact's details with the shared data.
 */
class ExternalShareActivity : BaseActivity() {
    lateinit var viewModel: ExternalShareViewModel

    private val viewFlipperLazy = lazy(ShareViewLookup(this, 0))
    private val progressBarLazy = lazy(ShareViewLookup(this, 1))
    private val containerLayoutLazy = lazy(ShareViewLookup(this, 8))

    val viewFlipper: ViewFlipper get() = viewFlipperLazy.value as ViewFlipper
    val progressBar: ProgressBar get() = progressBarLazy.value as ProgressBar
    /** Holds the empty/error view; shown instead of the flipper. */
    val containerLayout: LinearLayout get() = containerLayoutLazy.value as LinearLayout

    /** Set once the details screen is started, so later states start no second one. */
    var finishing = false
    val handler = Handler(Looper.getMainLooper())
    val hideRunnable = Runnable { finish() }

    companion object {
        private const val PICKER_TAG = "ExternalShareActivity:picker_fragment"

        /** The picker's single selection becomes the contact the share goes to. */
        @JvmStatic
        fun onContactSelected(activity: ExternalShareActivity) {
            DialogUtils.hideKeyboard(activity)
            val picker = activity.supportFragmentManager.findFragmentByTag(PICKER_TAG) as ContactsPickerFragment? ?: return
            val selected = picker.getSelectedResults()
            if (selected == null || selected.size != 1) {
                return
            }
            activity.viewModel.contact = selected.iterator().next()
            activity.viewModel.fetchContact()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model exists before the layout, whose card list fragment reads it.
        viewModel = ViewModelProvider(this, ShareViewModelFactory(contentResolver, resources, AppPreferences(this)))
            .get(ExternalShareViewModel::class.java)
        setContentView(R.layout.activity_external_share)
        if (supportFragmentManager.findFragmentByTag(PICKER_TAG) == null) {
            val picker = ContactsPickerFragment()
            picker.options = viewModel.lazyDependency.value as ContactsPickerOptions
            supportFragmentManager.beginTransaction().add(R.id.share_picker_container, picker, PICKER_TAG).commit()
        }
        (supportFragmentManager.findFragmentByTag(PICKER_TAG) as ContactsPickerFragment?)?.pickerListener =
            ContactsPickerListener { ChatFragmentAction(this, 9).onContactSelected() }
        // Starts the collectors of the view model's events and states (LifecycleObserveCoroutine,
        // ShareEventsCollector).
        lifecycleScope.launch { ExternalShareLaunchJob(this@ExternalShareActivity, null).invoke(this, null) }
        if (savedInstanceState == null) {
            viewModel.handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        viewModel.handleIntent(intent)
    }

    override fun onDestroy() {
        handler.removeCallbacks(hideRunnable)
        super.onDestroy()
    }

    /** Shows the message with a retry button in the container; retry runs [retry]. */
    fun showEmptyView(message: String, retry: () -> Any?) {
        val plank = PlankFactory.getInstance().createPlankWithListener(18, this, null)
        plank.fillData(EmptyViewModel(message, R.drawable.ic_int_error, getString(R.string.by_retry), View.OnClickListener { retry() }))
        containerLayout.removeAllViews()
        containerLayout.addView(plank.view)
    }

    fun resetPickerInputs(clear: Boolean) {
        try {
            (supportFragmentManager.findFragmentByTag(PICKER_TAG) as ContactsPickerFragment?)?.resetInputs(clear)
        } catch (e: Exception) {
            ErrorLogger.logError(e, "resetPickerInputs exception: ")
        }
    }

    /** Opens the contact on the card with this iuid, handing over the shared data. */
    fun openContactDetails(contact: IContact?, cardIuid: String?, data: AttachmentData) {
        openDetails(contact, data) { it.putExtra("card:iuid", cardIuid) }
    }

    /** Opens the contact on the card with this view id, handing over the shared data. */
    fun openContactDetailsWithViewId(contact: IContact?, viewId: String?, data: AttachmentData) {
        openDetails(contact, data) { it.putExtra("cardViewId", viewId) }
    }

    private fun openDetails(contact: IContact?, data: AttachmentData, card: (Intent) -> Unit) {
        if (contact == null || finishing) {
            return
        }
        finishing = true
        val intent = ContactNavigator.createDetailsIntentWithData(this, contact, false, !data.items.isEmpty(), data)
        card(intent)
        startActivity(intent)
        finish()
    }
}
