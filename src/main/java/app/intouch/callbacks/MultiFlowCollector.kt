/*
 * Turns values from Kotlin flows into screen and service updates for several unrelated hosts. A
 * single class picks its handler from an integer fixed at construction. Each handler casts the
 * emitted value to the state type it expects and casts the stored target to the fragment,
 * activity, service or Rx emitter it updates. Two handlers also write back to shared state: the
 * attachment handler clears the parent view model's event flow after handling, and the recording
 * handler reads the contact extraction store. Handlers 2 to 6 touch views, so they assume
 * collection runs where UI access is allowed.
 */
package app.intouch.callbacks

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attachment.DialogDismissListener
import app.camera.CameraControlClickListener
import app.camera.LogFormatter
import camera.LoadingResult
import app.camera.ErrorResult
import app.camera.SuccessResult
import app.deeplink.DeepLinkFunction
import app.dialogs.ScanSaveDialog
import app.documents.ActionClickListener
import app.documents.AttachmentEvent
import documents.ChildFolderFragment
import app.documents.Empty
import app.documents.FilesWithUrl
import app.documents.FolderEvent
import app.documents.FolderFragment
import app.documents.OnDeleteDocumentStatus
import app.documents.OpenFolder
import app.documents.PreFileAttachments
import app.intouch.callbacks.EmptyStateHiddenState
import app.intouch.callbacks.EmptyStateUiState
import app.intouch.callbacks.EmptyStateVisibleState
import app.feed.HomeFragment
import app.location.LocationFragment
import app.location.sharing.ShareLocationUtils
import app.notice.RecordingMode
import ui.DialogUtils
import com.bravatix.R
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.datacache.ContactExtractionData
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each instance serves one collector body chosen by caseIndex; target must have the type that body
 * casts it to, or emit throws ClassCastException. Any caseIndex not listed does nothing.
 */
class MultiFlowCollector(
    val target: Any,
    val caseIndex: Int
) : FlowCollector<Any?> {
    // caseIndex selects which collector body handles the emitted value
    override suspend fun emit(value: Any?){
        // Each branch runs on every emission, so a handler must be safe to repeat for the same
        // state. Case 8, for example, guards its window additions with flags for that reason.
        when(caseIndex){
            // Forwards each flow value to the Rx emitter unchanged; a null value fails the cast to
            // Any and throws instead of being emitted.
            1 -> {
                (this.target as io.reactivex.Emitter<Any>).onNext(value as Any)
            }
            2->{
                // A null event is ignored here, because it is the value the handler writes back
                // after consuming one. Any other unknown non-null subtype throws.
                val event = value as AttachmentEvent?
                val fragment = this.target as ChildFolderFragment
                if (event is FilesWithUrl) {
                    val files = event.files
                    // The handler runs before the shared event is cleared, so a failure inside
                    // onFilesWithUrl leaves the event in place for the next collector.
                    fragment.onFilesWithUrl(files)
                    // Consume the event by resetting the shared state to null
                    var flowValue = fragment.parentViewModel.attachmentEvent.value as AttachmentEvent?
                    while(!fragment.parentViewModel.attachmentEvent.compareAndSet(flowValue,null)){
                        // The compare-and-set loop swaps whatever value is current at swap time
                        // for null, retrying only when another writer changed it between the read
                        // and the swap.
                        flowValue = fragment.parentViewModel.attachmentEvent.value as AttachmentEvent?
                    }
                } else if (event is PreFileAttachments) {
                    val attachments = event.attachments
                    val docType = event.docType
                    val filePaths = attachments
                    // The attachment list is passed as the file paths argument as is, together
                    // with the event's document type and MIME type.
                    fragment.onPreFileAttachments(docType,event.mimeType,filePaths)
                    // Clears the event the same way as the FilesWithUrl branch, so neither event
                    // type is delivered again when a new collector subscribes.
                    var flowValue = fragment.parentViewModel.attachmentEvent.value as AttachmentEvent?
                    while(!fragment.parentViewModel.attachmentEvent.compareAndSet(flowValue,null)){
                        flowValue = fragment.parentViewModel.attachmentEvent.value as AttachmentEvent?
                    }
                } else{
                    if(event != null){
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            3->{
                // Unlike case 2, a null folder event matches no branch and throws.
                val folderEvent = value as FolderEvent?
                val fragment = this.target as FolderFragment
                if (folderEvent is OpenFolder) {
                    val folderId = folderEvent.folderId
                    val cardIuid = fragment.cardIuid
                    val apiEndPoint = fragment.apiEndPoint
                    val folderPath = folderEvent.folderPath

                    // Inside apply, this is the new Bundle. The arguments are attached to the
                    // child fragment before showChildFragment runs, so the child can read its
                    // card, endpoint and folder extras as soon as it is created.
                    val bundle = Bundle().apply {
                        val folderFragment = ChildFolderFragment()

                        putString("extras_card_iuid", cardIuid)
                        putString("extras_api_endpoint", apiEndPoint)
                        putString("extras_folder_id", folderId)
                        putString("extras_folder_name", folderEvent.folderName)
                        // Folders opened from an event are always marked as non-root.
                        putBoolean("extras_is_root_folder", false)
                        putString("extras_folder_path", folderPath)
                        folderFragment.setArguments(this)
                        fragment.showChildFragment(folderFragment, true)
                    }
                } else if (folderEvent == Empty.INSTANCE_ALT) {
                    fragment.getChildFragmentManager().popBackStack()
                } else if (folderEvent == Empty.INSTANCE) {
                    fragment.collapseFolders()

                } else if (folderEvent is OnDeleteDocumentStatus) {
                    val status = folderEvent
                    // A loading status only shows the progress dialog. Every non-loading status
                    // first dismisses it, so the dialog cannot outlive the delete request whatever
                    // its outcome.
                    if (status.isLoading) {
                        val text: String = fragment.getString(R.string.msg_deleting_document)
                        DialogUtils.showProgressDialog(fragment.requireContext(), null, text, false)
                    } else {
                        AppUtils.dismissProgressDialog()
                        // Deletion counts as complete only when the request succeeded and no
                        // document iuids remain. A success that still leaves documents falls
                        // through to the error dialog and its retry path.
                        if (status.isSuccess && status.remainingDocumentIuids.isEmpty()) {
                            // The delete state is cleared only on full success, so a failed status
                            // stays in the view model until it is retried or replaced.
                            fragment.viewModel.clearDeleteState()
                            AppUtils.showToast(fragment.getString(R.string.toast_documentDeleted))
                        } else {
                            val errorText: String? = status.errorMsg
                            // A null error message falls back to the generic error string, so the
                            // dialog always has text.
                            val string: String = errorText ?: fragment.getString(R.string.generic_error_message)
                            // The retry action holds this same status event, so the retry works
                            // from the iuids it still lists.
                            val retryAction = DeepLinkFunction(2, fragment, folderEvent)
                            AppUtils.showAlertDialog(
                                fragment.requireContext(), null,
                                SpannableString(string),
                                fragment.getString(R.string.btn_retry),
                                ActionClickListener(retryAction, 1),
                                fragment.getString(R.string.action_cancel),
                                DialogDismissListener(28),
                                true,
                                null,
                                true
                            )
                        }
                    }
                } else {
                   throw NoWhenBranchMatchedException()
                }
            }
            4-> {
                // Both known states hide the action button and show the text. They differ only in
                // the message and illustration, and a null or unknown state throws.
                val uiState = value as EmptyStateUiState?
                val homeFragment = target as HomeFragment
                if (uiState is EmptyStateVisibleState) {
                    homeFragment.mBtnEmpty.setVisibility(View.GONE)
                    homeFragment.mTvEmpty.setVisibility(View.VISIBLE)
                    homeFragment.mTvEmpty.setText(homeFragment.getString(R.string.msg_home_empty_state))
                    homeFragment.mIvEmpty.setImageResource(R.drawable.peep_card_no_activity)
                } else if (uiState is EmptyStateHiddenState) {
                    homeFragment.mBtnEmpty.setVisibility(View.GONE)
                    homeFragment.mTvEmpty.setVisibility(View.VISIBLE)
                    homeFragment.mTvEmpty.setText(homeFragment.getString(R.string.msg_home_list_lagging))
                    homeFragment.mIvEmpty.setImageResource(R.drawable.ic_empty_cards)
                } else{
                   throw NoWhenBranchMatchedException()
                }

            }
            5->{
                // The value must be a non-null Triple of three Booleans: service running, primary
                // permission, secondary permission. Anything else throws a cast exception.
                val flowData = value as Triple<*, *, *>
                val isLocationServiceRunning = flowData.first as Boolean
                 val isLocationPermissionGranted = flowData.second as Boolean
                 val isSecondaryPermissionGranted = flowData.third as Boolean
                 // Tracking is treated as active only when both permissions are granted. For
                 // example, true and false gives false, which keeps the permission container
                 // visible.
                 val isTrackingActive = isLocationPermissionGranted && isSecondaryPermissionGranted
                 val locationMapFragment = target as LocationFragment
                 // The double negation reduces to isTrackingActive, so the container is GONE only
                 // when both permissions are granted.
                 locationMapFragment.permissionContainer.setVisibility(if(!(!isTrackingActive)) View.GONE else View.VISIBLE)
                 locationMapFragment.setupMapControls(isLocationPermissionGranted)
                 // Runs on every emission whose running flag is true, so the location service
                 // start is requested again each time the flag is re-emitted.
                 if (isLocationServiceRunning) {
                     val requireContext = locationMapFragment.requireContext()
                     ShareLocationUtils.startLocationService(requireContext)
                 }
                 // The layout rules below are adjusted only while the permission container is
                 // visible. When it is hidden, the previous rules stay on all three containers.
                 if (locationMapFragment.permissionContainer.getVisibility() == View.VISIBLE) {
                     val permissionParams =
                         locationMapFragment.permissionContainer.getLayoutParams() as RelativeLayout.LayoutParams
                     val refreshParams =
                         locationMapFragment.containerTopButtons.getLayoutParams() as RelativeLayout.LayoutParams
                     val locationTrackParams =
                         locationMapFragment.locationTrackContainer
                             .getLayoutParams() as RelativeLayout.LayoutParams
                     // When the service is running, the permission container moves below the stats
                     // container and the tracking container moves below the time and distance
                     // layout. Otherwise the permission container is pinned to the parent's bottom
                     // and the tracking container sits below the stats.
                     if (isLocationServiceRunning) {
                         permissionParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                         permissionParams.addRule(RelativeLayout.BELOW, R.id.statsContainer)
                         locationTrackParams.removeRule(RelativeLayout.BELOW)
                         locationTrackParams.addRule(
                             RelativeLayout.BELOW,
                             R.id.layout_location_time_distance
                         )
                         refreshParams.removeRule(RelativeLayout.BELOW)
                         refreshParams.addRule(
                             RelativeLayout.BELOW,
                             R.id.layoutTopButtons
                         )
                         val message: String =
                             locationMapFragment.getString(R.string.message_location_limited)
                         val spannableString =
                             SpannableString.valueOf(message)
                         // The bold span covers the whole message, from index 0 to its length.
                         spannableString.setSpan(
                             StyleSpan(Typeface.BOLD),
                             0,
                             spannableString.length,
                             Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                         )
                         val string =
                             locationMapFragment.getString(R.string.label_distance_estimated)
                         locationMapFragment.tvHeader
                             .setText(spannableString as CharSequence?)
                         locationMapFragment.tvSubHeader.setText(string)
                         locationMapFragment.tvHeader.setVisibility(View.VISIBLE)
                         locationMapFragment.tvSubHeader.setVisibility(View.VISIBLE)
                     } else {
                         permissionParams.removeRule(RelativeLayout.BELOW)
                         permissionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                         locationTrackParams.removeRule(RelativeLayout.BELOW)
                         locationTrackParams.addRule(
                             RelativeLayout.BELOW,
                             R.id.statsContainer
                         )
                         refreshParams.removeRule(RelativeLayout.BELOW)
                         refreshParams.addRule(
                             RelativeLayout.BELOW,
                             R.id.layoutTopButtons
                         )
                         locationMapFragment.tvHeader.setVisibility(View.GONE)
                         locationMapFragment.tvSubHeader.setVisibility(View.VISIBLE)
                         // With the service stopped, the header is hidden and the subheader
                         // explains the permission state: the disabled message when the primary
                         // permission is missing, the enabled message when it is granted.
                         locationMapFragment.tvSubHeader.setText(
                             if (!isLocationPermissionGranted) locationMapFragment.getString(R.string.message_location_disabled) else locationMapFragment.getString(
                                 R.string.message_location_enabled
                             )
                         )
                     }
                     // The params objects were changed in place. Setting them back on each view
                     // makes the views lay out again with the new rules.
                     locationMapFragment.permissionContainer
                         .setLayoutParams(permissionParams)
                     locationMapFragment.containerTopButtons.setLayoutParams(refreshParams)
                     locationMapFragment.locationTrackContainer
                         .setLayoutParams(locationTrackParams)
                 }
             }
            6->{
                // LoadingResult is matched by equality and the other two results by type. A null
                // or unrecognised state throws.
                val state = value as LogFormatter?
                val inTouchCameraActivity = this.target as InTouchCameraActivity
                if (state is ErrorResult) {
                    // Confirm stays disabled until a successful location result, so a photo cannot
                    // be confirmed while the location is loading or has failed.
                    inTouchCameraActivity.btnConfirm.setEnabled(false)
                    inTouchCameraActivity.locationProgressBar.setVisibility(View.GONE)
                    inTouchCameraActivity.locationStatusImageView.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationRetryButton.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationDataTextView.setVisibility(View.GONE)
                    inTouchCameraActivity.locationDateAndTimeTextView.setVisibility(View.GONE)
                    inTouchCameraActivity.locationOtherText.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationOtherText.setText(
                        inTouchCameraActivity.getString(R.string.msg_location_error_with_image)
                    )
                    inTouchCameraActivity.locationStatusImageView.setImageResource(R.drawable.ic_cam_location_error)
                    // A new retry listener is attached on each error emission and replaces any
                    // earlier one on the button.
                    inTouchCameraActivity.locationRetryButton.setOnClickListener(
                        CameraControlClickListener(inTouchCameraActivity, 7)
                    )
                } else if (state == LoadingResult) {
                    inTouchCameraActivity.btnConfirm.setEnabled(false)
                    inTouchCameraActivity.locationProgressBar.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationStatusImageView.setVisibility(View.GONE)
                    inTouchCameraActivity.locationRetryButton.setVisibility(View.GONE)
                    inTouchCameraActivity.locationDataTextView.setVisibility(View.GONE)
                    inTouchCameraActivity.locationDateAndTimeTextView.setVisibility(View.GONE)
                    inTouchCameraActivity.locationOtherText.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationOtherText.setText(
                        inTouchCameraActivity.getString(R.string.msg_capturing)
                    )
                } else if (state is SuccessResult) {
                    inTouchCameraActivity.btnConfirm.setEnabled(true)
                    inTouchCameraActivity.locationProgressBar.setVisibility(View.GONE)
                    inTouchCameraActivity.locationStatusImageView.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationRetryButton.setVisibility(View.GONE)
                    inTouchCameraActivity.locationOtherText.setVisibility(View.GONE)
                    inTouchCameraActivity.locationDataTextView.setVisibility(View.VISIBLE)
                    inTouchCameraActivity.locationDateAndTimeTextView.setVisibility(View.VISIBLE)
                    // ui may be null, in which case the label text is null.
                    inTouchCameraActivity.locationDataTextView.setText(state.locationUiData.ui?.label)
                    inTouchCameraActivity.locationStatusImageView.setImageResource(R.drawable.ic_cam_location_default)
                    val currentTimeMillis = System.currentTimeMillis()
                    val date = Date(currentTimeMillis)
                    // The pattern writes the quoted letters th straight after the day number, and
                    // the replace below swaps them for the correct suffix.
                    val simpleDateFormat = SimpleDateFormat("d'th' MMMM yyyy, h:mma", Locale.getDefault())
                    val formatted = simpleDateFormat.format(date)
                    // The day is formatted from the same Date as the full string, so the suffix
                    // always matches the day shown.
                    val dayOfMonth = SimpleDateFormat("d", Locale.getDefault()).format(date).toInt()
                    // Swap the literal "th" for the ordinal suffix of the current day
                    inTouchCameraActivity.locationDateAndTimeTextView.setText(
                        formatted.replace(
                            "th",
                            when(dayOfMonth){
                                // Only 1, 21 and 31 take st; 2 and 22 take nd; 3 and 23 take rd.
                                // Other days, including 11, 12 and 13, keep th, so day 22 shows as
                                // 22nd and day 12 as 12th.
                                1 -> "st"
                                2 -> "nd"
                                3 -> "rd"
                                31 -> "st"
                                21 -> "st"
                                22 -> "nd"
                                23 -> "rd"
                                else -> "th"
                            })
                    )
                } else{
                   throw NoWhenBranchMatchedException()
                }
            }
            8->{
            // SECONDARY emissions are ignored. A null value does not equal SECONDARY, so it enters
            // this block, matches neither TERTIARY nor PRIMARY and throws.
            if (value != RecordingMode.SECONDARY) {
                val visible = value == RecordingMode.TERTIARY
                val service = this.target as ScreenCaptureFloatingOverlayService
                if (visible) {
                    // The idle view is removed before the capturing view is added, so the two
                    // overlays are not shown together.
                    service.removeIdleView()
                    if (!service.capturingViewShown) {
                        try {
                            service.windowManager.addView(
                                service.capturingFloatingView as View,
                                service.createLayoutParams()
                            )
                            // The flag is set only after addView succeeds. A failed add leaves it
                            // false and is logged rather than rethrown, so the next TERTIARY
                            // emission tries again.
                            service.capturingViewShown = true
                        } catch (e: Exception) {
                            app.videocompression.ErrorLogger.logException(e, "showCapturingFloatingViewIfNotShown exception: ")
                        }
                    }
                } else if (value == RecordingMode.PRIMARY) {
                    // scanFinished is set before either completion path runs, in both invite and
                    // normal modes.
                    service.scanFinished = true
                    if (service.scanMode == "INVITE_MODE") {
                        val sessionId = service.sessionId
                        // Stored contact data is used only when its session id matches this
                        // service's session. Otherwise, or when the store is empty, an empty
                        // number list is broadcast.
                        val data = ContactExtractionStore.store.value as ContactExtractionData?
                        val current: ContactExtractionData? =
                            if (data != null && data.sessionId == sessionId) data else null
                        val hashSet = current?.phoneNumbers ?: emptySet()
                        val intent = Intent("ACTION_SCAN_COMPLETED_FOR_INVITE")
                        intent.putStringArrayListExtra("final_numbers", ArrayList(hashSet) as ArrayList<String>)
                        // The broadcast is sent before stopSelf, so local receivers get the final
                        // numbers while the service is still running.
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent)
                        service.stopSelf()
                    } else {
                        service.removeCapturingView()
                        // The saveControllerActive flag makes sure the save dialog is shown at
                        // most once, however many PRIMARY values arrive.
                        if (!service.saveControllerActive) {
                            (service.saveController as ScanSaveDialog).show()
                            service.saveControllerActive = true
                        }
                    }
                } else{
                   // Any RecordingMode other than PRIMARY, SECONDARY or TERTIARY reaches this
                   // branch and throws.
                   throw NoWhenBranchMatchedException()
                }
            }
                }
        }
    }


}
