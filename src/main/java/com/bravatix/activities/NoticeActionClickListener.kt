/*
 * Handles the buttons of CreateNoticeActivity, with the behavior fixed by the actionFlag given at
 * construction. Sending an edit copies the trimmed header and body into mPostNoticeModel. Once all
 * attachments are uploaded and a connection exists, it calls updateNotice through RxJava on the IO
 * scheduler and delivers the result to ResultObserver on the main thread. Posting checks canPost
 * and the endpoint, removes a leading slash, then runs postNoticeCoroutine on an IO coroutine.
 * Other flags show discard confirmations, call postNotice under a 20-document cap, or open the
 * attachments read-only or editable; any unknown flag falls back to back navigation.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.text.SpannableString
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bravatix.R
import launchers.DocumentLauncher
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.videocompression.ErrorLogger
import app.network.ApiClientManager
import ui.DialogUtils

class NoticeActionClickListener(
        val activity: CreateNoticeActivity,
        val actionFlag: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val view = v

        when (actionFlag) {
            ACTION_SEND_NOTICE -> {
                // call api when clicked on the button
                if (activity.canPost) {
                    // The safe calls give a null header when the input has no text.
                    val header = activity.headerInput.text?.toString()?.trim()
                    val body = activity.bodyInput.text?.toString()?.trim()
                    val notice = activity.mPostNoticeModel
                    notice.body = body
                    notice.header = header
                    // If any attachment is not uploaded, a dialog asks the user to remove failed
                    // attachments and no request is sent.
                    if (notice.areAllAttachmentsUploaded()) {
                        try {
                            // Without a connection, only a toast is shown and the model keeps the
                            // copied header and body.
                            if (DialogUtils.isInternetAvailable(activity.mActivity)) {
                                val apiClient: BravaTixApiClient2 = ApiClientManager.getDefaultInstance().cachedClient
                                DialogUtils.showProgressDialog(activity.mActivity, activity.getString(R.string.creating_notice), activity.getString(R.string.please_wait), false)
                                // The request is subscribed on the IO scheduler and observed on
                                // the main thread, so ResultObserver can update the views.
                                apiClient.updateNotice(activity.mPostNoticeModel.noticeId, activity.mPostNoticeModel)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(ResultObserver(activity, view, 0))
                            } else {
                                DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.error_no_internet_available))
                            }
                        } catch (e: Exception) {
                            // Debug builds call crashInDebug first; otherwise the user gets a
                            // toast and the exception is logged.
                            if (DialogUtils.isDebugBuild()) AppUtils.crashInDebug()
                            DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.error_unable_to_process_request))
                            val eString = "EditPostLogs: Exception while editing notice: $e"
                            AppLogger.log(eString)
                            e.printStackTrace()
                        }
                    } else {
                        DialogUtils.showMessageDialog(activity.mActivity, activity.getString(R.string.creating_notice), activity.getString(R.string.remove_failed_attachments), null)
                    }
                }
                // This runs whether or not canPost is true, so every tap hides the keyboard.
                DialogUtils.hideKeyboard(activity.mActivity)
            }
            ACTION_CANCEL -> {
                DialogUtils.hideKeyboard(activity.mActivity)
                // The discard confirmation appears only when canPost is true; otherwise the tap
                // only hides the keyboard.
                if (activity.canPost) {
                    val mActivity = activity.mActivity
                    val title = activity.getString(R.string.txt_discard_post)
                    val message = activity.getString(R.string.txt_discard_post_notices)
                    val confirmButtonText = activity.getString(R.string.txt_discard)
                    val rejectButtonText = activity.getString(R.string.cancel)
                    AppUtils.showConfirmDialog(mActivity, title, message, activity.exitDialogListener, null, confirmButtonText, rejectButtonText)
                }
            }
            ACTION_NAVIGATE_ICON -> {
                DialogUtils.hideKeyboard(activity.mActivity)
                // Unlike cancel, this confirmation is shown every time, whatever canPost is, and
                // uses exitListener.
                AppUtils.showConfirmDialog(
                        activity.mActivity,
                        null,
                        activity.getString(R.string.warned_uploads_discarded),
                        activity.exitListener,
                        null,
                        activity.getString(R.string.delete),
                        activity.getString(R.string.cancel))
            }
            ACTION_POST -> {
                try {
                    // The button is disabled before validation; the empty-post and
                    // missing-endpoint branches enable it again.
                    activity.postButton.isEnabled = false
                    DialogUtils.hideKeyboard(activity.mActivity)
                    val header = activity.headerInput.text?.toString()?.trim()
                    // Passing the text through SpannableString and back with toString gives the
                    // same trimmed text stored below.
                    val body = activity.bodyInput.text?.toString()?.trim()?.let { SpannableString.valueOf(it) }
                    activity.mPostNoticeModel.header = header
                    activity.mPostNoticeModel.body = body?.toString()
                    // canPost is checked only after the header and body have been written to the
                    // model.
                    if (!activity.canPost) {
                        activity.postButton.isEnabled = true
                        DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.error_empty_post))
                    } else {
                        val endPoint = activity.mApiEndpoint
                        if (AppUtils.isEmpty(endPoint)) {
                            activity.postButton.isEnabled = true
                            AppLogger.log("post new notice: api endpoint not found")
                            AppUtils.showToast(activity.getString(R.string.error_unable_to_process_request))
                        } else {
                            activity.postButton.setTextColor(activity.resources.getColor(R.color.text_color_primary, null))
                            // Example: "/notices" becomes "notices"; mApiEndpoint is overwritten,
                            // so later uses see the form without the slash.
                            if (activity.mApiEndpoint.startsWith("/")) // remove leading "/" from endpoint
                                activity.mApiEndpoint = activity.mApiEndpoint.substring(1)
                            // postNoticeCoroutine runs on an IO coroutine in the activity's
                            // lifecycleScope, so the click handler returns at once.
                            activity.lifecycleScope.launch(Dispatchers.IO) {
                                postNoticeCoroutine(activity)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ErrorLogger.logException(ex, "exception while sending new post, error: " + ex.message)
                }
            }
            ACTION_ATTACH_FILE -> {
                AppUtils.hideSoftKeyboard(view)
                DialogUtils.hideKeyboard(activity.mActivity)
                try {
                    // postNotice is called only below 20 documents; at 20 an analytics event is
                    // sent and a toast shows the limit of 20.
                    if (activity.mPostNoticeModel.getDocumentsCount() < 20)
                        activity.postNotice()
                    else {
                        AnalyticsHelper.sendEvent("create_notice", "add_doc_limit_reached", null, null)
                        DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG,
                                activity.getString(R.string.error_post_max_limit_reached, 20))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            ACTION_VIEW_ATTACH_FILES_READ_ONLY -> {
                val documents = activity.mPostNoticeModel.documents
                // true opens the documents read-only; a null list is passed as an empty one.
                DocumentLauncher.openFullDocumentEdit(activity, documents ?: emptyList(), true, activity.requestEditDocument, "post")
            }
            ACTION_VIEW_ATTACH_FILES_EDIT -> {
                val documents = activity.mPostNoticeModel.documents
                // Same as the read-only case, but with false so the documents can be edited.
                DocumentLauncher.openFullDocumentEdit(activity, documents ?: emptyList(), false, activity.requestEditDocument, "post")
            }
            else -> {
                // Any flag not listed above acts as a back press.
                activity.onBackPressed()
            }
        }
    }

    companion object {
        const val ACTION_SEND_NOTICE = 0x00
        const val ACTION_CANCEL = 0x01
        const val ACTION_NAVIGATE_ICON = 0x02
        const val ACTION_POST = 0x03
        const val ACTION_ATTACH_FILE = 0x04
        const val ACTION_VIEW_ATTACH_FILES_READ_ONLY = 0x05
        const val ACTION_VIEW_ATTACH_FILES_EDIT = 0x06
    }

}
