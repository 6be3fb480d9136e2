/*
 * Handles a dialog button on the notice creation screen, with the branch picked by the mode given
 * at construction. Mode 0 deletes the current notice on the server. With network it shows a
 * non-cancelable progress dialog and sends the delete, and NoticeActionObserver gets the result.
 * Without network it only shows a toast. Any other mode discards the notice: it logs an analytics
 * event, cancels the queued upload work tagged with each document's iuid, puts the activity's
 * addedDocuments back on the model and closes the screen.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.content.DialogInterface
import android.widget.Toast
import androidx.work.WorkManager
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.BravaTix.R
import app.network.ApiClientManager
import ui.DialogUtils

class CreateNoticeDialogClickListener(
    private val activity: CreateNoticeActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(p0: DialogInterface?, p1: Int) {
        when (mode) {
            // Mode 0 is the delete path. The try covers only this branch, so an exception while
            // starting the request never reaches the discard branch.
            0 -> try {
                if (DialogUtils.isNetworkAvailable(activity.mActivity)) {
                    val bravaTixApiClient: BravaTixApiClient2 = ApiClientManager.getInstance().apiClient
                    DialogUtils.showProgressDialog(
                        activity.mActivity, activity.getString(R.string.please_wait),
                        activity.getString(R.string.exit_without_saving_file_uploading_dialog_msg), false
                    )
                    // The request runs on the io scheduler, off the main thread. Results are
                    // observed on the main thread, so NoticeActionObserver can touch the UI.
                    bravaTixApiClient.deleteNotice(activity.mPostNoticeModel.noticeId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(NoticeActionObserver(activity, 0))
                } else {
                    DialogUtils.showToast(
                        activity.mActivity.applicationContext,
                        Toast.LENGTH_LONG,
                        activity.getString(R.string.g_error_msg_default)
                    )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // If setting up the request throws after the progress dialog was shown, the dialog
                // would stay on screen, so it is hidden here.
                if (DialogUtils.isProgressDialogShowing()) {
                    AppUtils.hideProgressDialog()
                }
            }

            else -> {
                AnalyticsHelper.sendEvent(
                    "create_notice",
                    "notice_discarded",
                    null,
                    null
                )
                /* Cancel uploading of all added documents. */

                val documents = activity.mPostNoticeModel.documents
                if (documents != null) {
                    for (doc in documents) {
                        val iuid = doc.iuid
                        if (iuid != null) {
                            // Each cancel runs in its own coroutine on the IO dispatcher, so the
                            // click returns without waiting for WorkManager. A document with a
                            // null iuid has no tag to cancel and is skipped.
                            MainScope().launch(Dispatchers.IO) {
                                WorkManager.getInstance(activity.applicationContext).cancelAllWorkByTag(iuid)
                            }
                        }
                    }
                }
                /* Set added documents again - For an edit case */
                activity.mPostNoticeModel.documents = activity.addedDocuments
                // The screen closes right after the cancels are launched. MainScope is not tied to
                // this activity, so the cancels still run after it finishes.
                activity.finish()
            }
        }
    }
}
