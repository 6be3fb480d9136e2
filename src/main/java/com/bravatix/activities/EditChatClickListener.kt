/*
 * Routes clicks from the edit chat screen to one of eight behaviours, chosen by the action integer
 * given at construction. Actions 0 and 1 refuse to go on while attachments are still uploading,
 * then copy the trimmed text into the payload: 0 hands the rest to the activity's submitEdit,
 * while 1 posts the message itself through the cached API client and hands the outcome to a
 * ResultObserver. Actions 2 and 3 ask for confirmation through the activity's discard listeners, 4
 * opens the attachment picker below a 20-document limit, 5 and 6 open the full document editor,
 * and any other value acts as Back.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.view.View
import android.widget.Toast
import app.network.ApiClientManager
import com.bravatix.chat.helperclasses.WebUrlMetaDataHelper
import com.bravatix.utils.AppUtils
import launchers.DocumentLauncher
import net.BravaTix.BravaTix
import net.BravaTix.R
import ui.DialogUtils

// action selects which control of the edit chat screen was clicked
class EditChatClickListener(val activity: EditChatActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The upload check runs before any text is read, so an attempt with pending
                // attachments leaves the payload untouched; the dialog gets no button listener.
                if (!activity.mIChatModelModel.areAllAttachmentsUploaded()) {
                    DialogUtils.showMessageDialog(
                        activity.mActivity,
                        activity.getString(R.string.please_wait),
                        activity.getString(R.string.doc_upload_not_finished),
                        null
                    )
                    DialogUtils.hideKeyboard(activity.mActivity)
                } else {
                    // When canSend is false nothing is written to the payload, but the keyboard is
                    // still hidden.
                    if (activity.canSend) {
                        // The safe-call chain gives null instead of throwing when the field has no
                        // text, and that null is what gets stored in mText and passed to the URL
                        // extractor.
                        val text = activity.getMessageEditText().text?.toString()?.trim()
                        activity.mIChatModelModel.payload?.mText = text
                        // The url is derived again from the edited text, so a link added or
                        // removed during the edit replaces the stored one.
                        activity.mIChatModelModel.payload?.url = WebUrlMetaDataHelper.getFirstUrlFromString(text)
                        activity.submitEdit()
                    }
                    DialogUtils.hideKeyboard(activity.mActivity)
                }
            }
            1 -> {
                if (!activity.mIChatModelModel.areAllAttachmentsUploaded()) {
                    DialogUtils.showMessageDialog(
                        activity.mActivity,
                        activity.getString(R.string.please_wait),
                        activity.getString(R.string.doc_upload_not_finished),
                        null
                    )
                    DialogUtils.hideKeyboard(activity.mActivity)
                } else {
                    if (activity.canSend) {
                        val text = activity.getMessageEditText().text?.toString()?.trim()
                        activity.mIChatModelModel.payload?.mText = text
                        // mText has already been overwritten at this point, so with no network the
                        // edited text stays in the payload even though nothing is sent.
                        if (!DialogUtils.isNetworkAvailable(BravaTix.context)) {
                            DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG,
                                activity.mActivity?.getString(R.string.error_no_network))
                        } else {
                            DialogUtils.showProgressDialog(
                                activity.mActivity, null,
                                activity.mActivity?.getString(R.string.please_wait), false
                            )
                            // The success event is sent before the request is made, so it is
                            // recorded even if the post later fails.
                            AnalyticsHelper.sendEvent("edit_chat", "edit_chat_success", null, null)
                            // The documents are taken off the payload before posting, so the
                            // request body carries none of them; the detached list goes to the
                            // ResultObserver instead, together with mode 1.
                            val list = activity.mIChatModelModel.payload?.mDocuments
                            activity.mIChatModelModel.payload?.mDocuments = null
                            activity.mIChatModelModel.replyOf = null
                            // Unlike action 0, the url here comes from getMessageText() rather
                            // than from the local trimmed text.
                            activity.mIChatModelModel.payload?.url = WebUrlMetaDataHelper
                                .getFirstUrlFromString(activity.mIChatModelModel.getMessageText())
                            // Both subscribeOn and observeOn use the io scheduler, so the
                            // ResultObserver callbacks run on a background thread, not the main
                            // thread.
                            ApiClientManager.getShortInstance().cachedClient
                                .postIChatMessage(activity.mIChatModelModel.sourceIuid, activity.mIChatModelModel)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(ResultObserver(activity, list, 1))
                        }
                    }
                    DialogUtils.hideKeyboard(activity.mActivity)
                }
            }
            2 -> {
                DialogUtils.hideKeyboard(activity.mActivity)
                // Without canSend there is no dialog at all, and the click only hides the
                // keyboard.
                if (activity.canSend) {
                    AppUtils.showConfirmDialog(
                        activity.mActivity,
                        activity.getString(R.string.discard_changes),
                        activity.getString(R.string.discard_chat_edit),
                        activity.discardListener,
                        null,
                        activity.getString(R.string.ok),
                        activity.getString(R.string.cancel)
                    )
                }
            }
            3 -> {
                DialogUtils.hideKeyboard(activity.mActivity)
                // Unlike action 2, this confirmation always appears, has no title and uses
                // Back/Cancel labels with discardListenerTwo.
                AppUtils.showConfirmDialog(
                    activity.mActivity,
                    null,
                    activity.getString(R.string.cancel_chat_edit),
                    activity.discardListenerTwo,
                    null,
                    activity.getString(R.string.back),
                    activity.getString(R.string.cancel)
                )
            }
            4 -> {
                AppUtils.hideSoftKeyboard(v)
                DialogUtils.hideKeyboard(activity.mActivity)
                try {
                    // The limit only applies when a list exists and is non-empty, which also keeps
                    // the !! below from throwing; with 20 documents the toast appears and the
                    // picker is skipped, while with 19 the picker opens.
                    if (!AppUtils.isEmptyList(activity.mIChatModelModel.payload?.mDocuments)) {
                        val attachmentsSize = activity.mIChatModelModel.payload?.mDocuments?.size
                        if (attachmentsSize!! >= 20) {
                            AnalyticsHelper.sendEvent("edit_chat", "add_doc_limit_reached", null, null)
                            DialogUtils.showToast(
                                activity.mActivity.applicationContext, Toast.LENGTH_LONG,
                                activity.getString(R.string.max_docs, 20)
                            )
                            return
                        }
                    }
                    activity.saveTextAndShowPicker()
                } catch (ignore: Exception) {
                    com.bravatix.utils.AppLogger.error("onAttachmentView click. " + ignore.message
                    )
                }
            }
            5 -> {
                val documents = activity.mIChatModelModel.payload?.mDocuments
                // A null document list becomes an empty list; actions 5 and 6 differ only in the
                // boolean passed here, and both return under fullEditRequestCode.
                DocumentLauncher.openFullDocumentEdit(
                    activity,
                    documents ?: emptyList(), true, activity.fullEditRequestCode, "chat"
                )
            }
            6 -> {
                val documents = activity.mIChatModelModel.payload?.mDocuments
                DocumentLauncher.openFullDocumentEdit(
                    activity,
                    documents ?: emptyList(), false, activity.fullEditRequestCode, "chat"
                )
            }
            else -> activity.onBackPressed()
        }
    }
}
