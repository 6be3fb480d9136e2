/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. The integer kind
 * fixed at construction picks a branch, and that branch casts target to the type it expects before
 * acting on it. Most branches hand off to the target: they dismiss or finish it, or call one of
 * its static helpers with it and the clicked view. A few do more: they reset the location-sharing
 * intervals, show an add-contact dialog, or open an attachment picker sized to the remaining
 * slots. The only state is the two constructor values, so kind and target must match or the click
 * throws ClassCastException.
 */
package app.video

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import app.attachments.AttachmentPickerSheet
import app.attachments.CardSharingFragment
import app.callerid.CallerIdViewHolder
import app.cards2.ContactInfoCardFragment
import app.cards2.WebAppCardFragment
import app.dispatch4.BrushToolHolder
import app.dispatch4.BrushToolPostAction
import app.dispatch4.TypedDispatcher
import app.selnotra.DocumentListAdapter
import app.selnotra.ImageDocumentListAdapter
import app.location.ui2.LocationUploadSettingsFragment
import app.location.ui2.UploadedLocationsFragment
import app.sendinvites.SendInvitesHolder
import app.support.CommonUtils
import analytics.AnalyticsHelper
import com.google.android.material.datepicker.MaterialDatePicker
import com.meltedex.CreateGroupActivity
import com.brilerix.ImageCropActivity
import com.bravatix.activities.ext_share.ExternalShareActivity
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.adapters.ContactPickListener
import com.bravatix.adapters.ContactPickerAdapter
import com.bravatix.adapters.SearchResultViewHolder
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.adapters.homescreenv2.adapters.HtmlViewHolder
import com.bravatix.appupdatecheck.AppUpdateRequiredActivity
import com.bravatix.cardfragments.notice.NoticeStatsActivity
import com.bravatix.cardfragments.notice.NoticeStatsActivityV2
import com.bravatix.chat.ChatCardFragment
import com.bravatix.chat.GroupChatCardFragment
import com.bravatix.location.service.ShareLocationService
import com.bravatix.qrcodefeature.QrCodeScanningActivity
import com.bravatix.utils.AppUtils
import com.eltavik.calllogscanner.IntermediaryService
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import net.eltavik.upgrade.UpgradePrompt

/**
 * Holds target as Any so a single class can serve every branch; the pairing of kind and target is
 * checked only at click time, through the casts below.
 */
class ClickDispatcher(val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Kinds 0 to 28 have their own branches, and every other value, negative ones included,
        // goes to the else branch.
        when (kind) {
            0 -> {
                val view = target as VideoGridFragment
                // The fragment does no work itself here, and the click is left to its view model.
                view.viewModel.onActionClick()
            }
            1 -> {
                val view = target as UploadedLocationsFragment
                view.dismiss()
            }
            2 -> {
                val view = target as LocationUploadSettingsFragment
                // Writes the interval settings straight into ShareLocationService's shared fields,
                // so the change affects every reader of those fields and not just this screen:
                // updates every 60 s, no faster than every 20 s, and batched for at most 20 s.
                ShareLocationService.updateIntervalMs = 60000L
                ShareLocationService.fastestIntervalMs = 20000L
                ShareLocationService.maxWaitTimeMs = 20000L
                // Clearing the custom config and its note makes the values above the ones in
                // force.
                ShareLocationService.customConfig = null
                ShareLocationService.customConfigNote = null
                AppUtils.showToast("Config reset to default")
                // The sheet closes only after the toast is shown, so the reset and its message
                // happen even though the screen goes away.
                view.dismiss()
            }
            3 -> {
                val view = target as BrushToolHolder
                val recyclerView = view.recyclerView
                // Posts the action to the RecyclerView's queue, so it runs after the current
                // layout pass and not inside the click.
                recyclerView.post(BrushToolPostAction(recyclerView, view, 0))
            }
            4 -> {
            }
            5 -> {
                val picker = target as MaterialDatePicker<*>
            }
            6 -> {
                val adapter = target as ContactPickerAdapter
                adapter.onPlankClick(view)
            }
            7 -> {
                val view = target as SearchResultViewHolder
                // The holder's adapter must be a ContactPickerAdapter whose activity is an
                // AppCompatActivity, because the dialog needs its supportFragmentManager.
                val adapter = (view.adapter as ContactPickerAdapter)
                val context = (adapter.activity as AppCompatActivity)
                // The current search text is passed on as the starting value for the new contact.
                val query = adapter.searchText
                val listener = ContactPickListener(view)
                try {
                    val fragmentManager = context.supportFragmentManager
                    // Any exception from showing the dialog is printed and swallowed, so the click
                    // then does nothing visible.
                    CommonUtils.showAddContactDialog(fragmentManager, query, null, listener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            8 -> {
                val adapter = target as ActivityLogAdapter
                // Passes the clicked view along so the adapter can tell which row's icon was
                // tapped.
                ActivityLogAdapter.invokeInitActionIconClick(adapter, view)
            }
            9 -> {
                val holder = target as ActivityLogAdapter.CustomViewHolder
                ActivityLogAdapter.CustomViewHolder.invokeCallLogArrowClick(holder, view)
            }
            10 -> {
                val view = target as HtmlViewHolder
                val callback = view.adapter.fragmentCallback
                // With no fragment callback set, the tap is ignored.
                callback?.requestContactPermission()
            }
            11 -> {
                val fragment = target as ChatCardFragment
                ChatCardFragment.onConnectButtonClicked(fragment, view)
            }
            12 -> {
                val fragment = target as GroupChatCardFragment
                GroupChatCardFragment.connectButtonClicked(fragment, view)
            }
            13 -> {
                val view = target as CreateGroupActivity
                // The empty state is shown before the group is created from the activity's current
                // name, pending name, selected contacts, listener and preset.
                view.showEmptyState()
                TypedDispatcher(10).createGroup2(view.groupName, view.pendingName, view.selectedContacts, view.clickListener, view.preset)
            }
            14 -> {
                val view = target as ImageCropActivity
                ImageCropActivity.saveCroppedImage(view)
            }
            15 -> {
                // Only records an analytics event; target is not used by this branch.
                AnalyticsHelper.sendEvent("feedback_and_rate_dialog", "input_box_tap", null, null)
            }
            16 -> {
                val view = target as ExternalShareActivity
                view.finish()
            }
            17 -> {
                val view = target as DocumentViewerActivity
                view.confirmExit()
            }
            18 -> {
                val view = target as DocumentListAdapter
                // Nothing happens unless the adapter has a listener, and that listener's target
                // must be a FullDocumentEditActivity.
                view.listener?.let { wrapper ->
                    val fullDocumentEditActivity = wrapper.target as FullDocumentEditActivity
                    // Counts the documents already attached, both other and media, to work out how
                    // many more are allowed.
                    val documents = fullDocumentEditActivity.getOtherDocuments() + fullDocumentEditActivity.getMediaDocuments()
                    // When the activity has no source, "post" is used.
                    val source = fullDocumentEditActivity.source ?: "post"
                    // The picker limit is 20 minus what is already attached, so 3 other and 2
                    // media documents leave 15.
                    val remaining = 20 - documents.size
                    val attachmentPickerListener = fullDocumentEditActivity.pickerListener
                    val resultRight = AttachmentPickerSheet()
                    val bundle = Bundle()
                    bundle.putString("key_source", source)
                    bundle.putInt("key_attachment_limit", remaining)
                    resultRight.setArguments(bundle)
                    resultRight.attachmentListener = attachmentPickerListener
                    // The sheet reads the source and limit from its arguments and reports picks to
                    // the activity's pickerListener.
                    resultRight.show(fullDocumentEditActivity.supportFragmentManager, "bottom_picker")
                }
            }
            19 -> {
                val view = target as ImageDocumentListAdapter
                view.documentHandler?.let { wrapper ->
                    (wrapper.target as FullDocumentEditActivity).showBottomPicker()
                }
            }
            20 -> {
                val view = target as QrCodeScanningActivity
                view.onBackPressed()
            }
            21 -> {
                val view = target as UpgradePrompt
                AnalyticsHelper.getInstance()
                // Logs the dismiss before finishing, so the event is sent even though the prompt
                // closes.
                AnalyticsHelper.sendEvent("android_app", "upgrade_prompt_dismiss_btn", null, null)
                view.finish()
            }
            22 -> {
                val view = target as SendInvitesHolder
                (view.lazyCheckBox.value as CheckBox).performClick()
            }
            23 -> {
                val view = target as AppUpdateRequiredActivity
                AppUpdateRequiredActivity.dismissActivity(view)
            }
            24 -> {
                val view = target as CallerIdViewHolder
                // With no bound item nothing happens; the bound item's target must be the
                // IntermediaryService that shows the caller ID.
                view.boundItem?.let { dispatcher ->
                    val context = dispatcher.target as IntermediaryService
                    // The string is passed as the reason the caller ID screen was closed.
                    context.closeCallerId("close_btn_click")
                }
            }
            25 -> {
                val view = target as CardSharingFragment
                view.dismiss()
            }
            26 -> {
                val view = target as WebAppCardFragment
                val context = view.presenter
                // With no presenter the tap is ignored.
                context?.startCollecting()
            }
            27 -> {
                val fragment = target as ContactInfoCardFragment
                ContactInfoCardFragment.connectContactAction(fragment, view)
            }
            28 -> {
                val view = target as NoticeStatsActivity
                NoticeStatsActivity.finishActivity(view)
            }
            else -> {
                // Any unlisted kind lands here, so it must be paired with a NoticeStatsActivityV2
                // target.
                val view = target as NoticeStatsActivityV2
                NoticeStatsActivityV2.finishActivity(view)
            }
        }
    }
}
