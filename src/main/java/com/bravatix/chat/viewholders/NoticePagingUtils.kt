/*
 * Handles notice actions started from the paging views: delete after confirmation, disable or
 * enable comments, and opening the edit, forward and move screens. The three network actions
 * follow one pattern. Each checks connectivity and shows a no-internet toast when offline.
 * Otherwise it shows a progress dialog, calls the API with the work on RxSchedulers.io and the
 * results on the main thread, and dismisses the dialog in both onError and onNext. A successful
 * delete removes the local pin row, posts a "notice_updated" event and finishes the activity with
 * RESULT_OK. The comment toggles edit the notice's permissions list, save the notice to
 * NoticeDbStore and call notifyNoticeUpdated.
 */
package com.bravatix.chat.viewholders

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import app.attachment.AudioPlayerManager
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.models.ApiError
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.session.SessionServices
import ui.DialogUtils
import io.reactivex.observers.DisposableObserver
import app.feed.query.DatabaseProvider
import okhttp3.ResponseBody
import org.json.JSONObject
import app.network.ApiClientManager
import schedulers.RxSchedulers
import editor.NoticeEditor
import mainthread.MainThreadScheduler
import app.notice2.NoticeDbStore

object NoticePagingUtils {

    /**
     * This only asks for confirmation. Nothing is deleted until the yes button calls
     * confirmDeleteNotice with the same activity and notice.
     */
    @SuppressLint("CheckResult")
    fun onNoticeDeleted(activity: Activity, notice: Notice) {
        try {
            AppUtils.showConfirmationDialog(activity, null, activity.getString(R.string.delete_notice_dialog_msg),
                    { dialog, which -> confirmDeleteNotice(activity, notice, dialog, which) },
                    null, activity.getString(R.string.yes), activity.getString(R.string.no))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The confirm button of the delete dialog: deletes the notice on the server and, on success,
     * locally, then closes the activity with RESULT_OK.
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun confirmDeleteNotice(activity: Activity, notice: Notice, dialog: DialogInterface?, which: Int) {

                try {

                    // When offline, no dialog is shown and no request is made, only the
                    // no-internet toast.
                    if (DialogUtils.isInternetAvailable(activity)) {
                        val appApiClient2: BravaTixApiClient2 = ApiClientManager.getDefaultInstance().cachedClient

                        DialogUtils.showProgressDialog(activity,
                                activity.getString(R.string.please_wait),
                                activity.getString(R.string.please_wait_text), false)

                        // The request runs on the io scheduler and its callbacks run on the main
                        // thread, so they can show toasts, touch dialogs and finish the activity.
                        appApiClient2.deleteNotice(notice.noticeId)

                                .subscribeOn(RxSchedulers.io)
                                .observeOn(MainThreadScheduler.mainThread())
                                .subscribe(

                                        object : DisposableObserver<ResponseBody>() {
                                            // The server or network error text comes from
                                            // ApiError. The dialog is dismissed only if it is
                                            // still showing, and the activity stays open.
                                            override fun onError(@NonNull throwable: Throwable) {
                                                try {
                                                    DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, ApiError(throwable).message)
                                                    if (DialogUtils.isProgressDialogShowing()) {
                                                        AppUtils.dismissProgressDialog()
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()

                                                } //try catch

                                            }

                                            override fun onNext(@NonNull responseBody: ResponseBody) {
                                                try {

                                                    // The dialog is dismissed before any local cleanup,
                                                    // so it closes even if a later step throws.
                                                    AppUtils.dismissProgressDialog()

                                                    try {
                                                        // Audio playing from the notice's attachments is
                                                        // stopped before the notice goes away.
                                                        AudioPlayerManager.stopAudioDocuments(notice.documents)
                                                        val noticeDao = SessionServices.writableSession.getNoticeDbDao()

                                                        val mDb = DatabaseProvider.getAppDatabase()
                                                        val postDao = mDb.pinDao

                                                        val noticeId = notice.noticeId
                                                        // A null noticeId skips the local row delete, but
                                                        // the event and activity finish below still run.
                                                        if (noticeId != null)
                                                            // This inner try keeps a local database failure from
                                                            // blocking the event and finish that follow. The
                                                            // failure is only logged.
                                                            try {
                                                                postDao.deleteById(noticeId)
                                                            } catch (e: Exception) {
                                                                AppLogger.log("NoticesCardImplementation : deleteNotice : Error : ${e.message}")
                                                                e.printStackTrace()
                                                            } //try, catch
                                                        // Subscribers on RxEventBus learn of the deletion
                                                        // through attributes "event" = "delete" and the
                                                        // deleted Notice object itself.
                                                        ChatRoomState("notice_updated").let {
                                                            it.attributes["event"] = "delete"
                                                            it.attributes["notice"] = notice
                                                            RxEventBus.postEvent(it)
                                                        }

                                                        // The activity that launched this one receives
                                                        // RESULT_OK, and this activity closes.
                                                        activity.setResult(Activity.RESULT_OK)
                                                        activity.finish()
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()

                                                    } //try, catch

                                                } catch (e: Exception) {
                                                    e.printStackTrace()

                                                } //try, catch

                                            }

                                            override fun onComplete() {}

                                        }

                                )

                    } else {
                        DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.msg_no_internet))
                    }

                } catch (e: Exception) {
                    // Covers a failure after the progress dialog appeared, such as while building
                    // or subscribing the request, so the dialog does not stay open.
                    if (DialogUtils.isProgressDialogShowing()) {
                        AppUtils.dismissProgressDialog()
                    }
                    e.printStackTrace()

                } //try catch

    }


    /**
     * Asks the server to turn off comments on the notice. On a successful reply, "can_comment" is
     * removed from the local permissions and the notice is stored again.
     */
    @SuppressLint("CheckResult")
    fun onNoticeCommentDisabled(activity: Activity, notice: Notice, notifyNoticeUpdated: () -> Unit) {
        try {

            if (DialogUtils.isInternetAvailable(activity)) {
                val appApiClient2: BravaTixApiClient2 = ApiClientManager.getDefaultInstance().cachedClient

                DialogUtils.showProgressDialog(activity, activity.getString(R.string.please_wait), null, false)

                appApiClient2.disableNoticeComment(notice.noticeId)
                        .subscribeOn(RxSchedulers.io)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(object : DisposableObserver<ResponseBody>() {
                            // A failure shows the API error and closes the dialog. The notice and
                            // its permissions stay unchanged.
                            override fun onError(@NonNull throwable: Throwable) {
                                try {
                                    DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, ApiError(throwable).message)
                                    if (DialogUtils.isProgressDialogShowing()) {
                                        AppUtils.dismissProgressDialog()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()

                                } //try catch

                            }

                            override fun onNext(@NonNull responseBody: ResponseBody) {
                                try {
                                    AppUtils.dismissProgressDialog()
                                    // The body is read as JSON. A missing "status" becomes "",
                                    // which fails the check, so nothing changes locally. A reply
                                    // such as {"status":"SUCCESS"} passes because the comparison
                                    // ignores case.
                                    val jsonObject = JSONObject(responseBody.string())
                                    val status = if (jsonObject.has("status")) jsonObject
                                            .getString("status") else ""
                                    if (status.equals("success", ignoreCase = true)) {
                                        // When "can_comment" is already absent, comments count as
                                        // off locally, so there is no store write and no callback.
                                        if (notice.permissions!!.contains("can_comment")) {
                                            // The permissions are copied into a mutable list,
                                            // edited, and assigned back as a new List instead of
                                            // being changed in place.
                                            val permissions = ArrayList(notice.permissions!!)
                                            permissions.remove("can_comment")
                                            notice.permissions = permissions.toList()
                                            // The store is updated before notifyNoticeUpdated, so
                                            // a view that reloads on the callback sees the new
                                            // permissions.
                                            NoticeDbStore().addOrUpdateNotice(notice)

                                            notifyNoticeUpdated()
                                        }
                                    }
                                } catch (e: Exception) {

                                } //try, catch

                            }

                            override fun onComplete() {}

                        })

            } else {
                DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.msg_no_internet))
            }

        } catch (e: Exception) {
            if (DialogUtils.isProgressDialogShowing()) {
                AppUtils.dismissProgressDialog()
            }
            e.printStackTrace()

        } //try catch
    }


    /**
     * Mirror of onNoticeCommentDisabled: it asks the server to allow comments and, on success,
     * adds "can_comment" to the local permissions.
     */
    @SuppressLint("CheckResult")
    fun onNoticeCommentEnabled(activity: Activity, notice: Notice, notifyNoticeUpdated: () -> Unit) {
        try {

            if (DialogUtils.isInternetAvailable(activity)) {
                val appApiClient2: BravaTixApiClient2 = ApiClientManager.getDefaultInstance().cachedClient

                DialogUtils.showProgressDialog(activity, activity.getString(R.string.please_wait), null, false)

                appApiClient2.enableNoticeComment(notice.noticeId)
                        .subscribeOn(RxSchedulers.io)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(object : DisposableObserver<ResponseBody>() {
                            override fun onError(@NonNull throwable: Throwable) {
                                try {
                                    DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, ApiError(throwable).message)
                                    if (DialogUtils.isProgressDialogShowing()) {
                                        AppUtils.dismissProgressDialog()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()

                                } //try catch

                            }

                            override fun onNext(@NonNull responseBody: ResponseBody) {
                                try {
                                    AppUtils.dismissProgressDialog()
                                    val jsonObject = JSONObject(responseBody.string())
                                    // As in the disable path, a missing "status" becomes "", and
                                    // only a case-insensitive "success" changes local state.
                                    val status = if (jsonObject.has("status")) jsonObject.getString("status") else ""
                                    if (status.equals("success", ignoreCase = true)) {
                                        // The entry is added only when missing, so repeated
                                        // enables never put "can_comment" in the list twice.
                                        if (!notice.permissions!!.contains("can_comment")) {
                                            val permissions = ArrayList(notice.permissions!!)
                                            permissions.add("can_comment")
                                            notice.permissions = permissions.toList()
                                            NoticeDbStore().addOrUpdateNotice(notice)

                                            notifyNoticeUpdated()
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Failures while parsing or saving are logged and swallowed.
                                    // The dialog was already dismissed at the top of onNext.
                                    AppLogger.log("NoticePagingUtils : enableNoticeComment : Error : ${e.message}")
                                    e.printStackTrace()
                                } //try, catch

                            }

                            override fun onComplete() {}

                        })

            } else {
                DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.msg_no_internet))
            }

        } catch (e: Exception) {
            if (DialogUtils.isProgressDialogShowing()) {
                AppUtils.dismissProgressDialog()
            }
            e.printStackTrace()

        } //try catch
    }


    fun openEditNoticeActivity(fragment: Fragment, activity: Activity, notice: Notice) {
        // Both the fragment and the activity go to NoticeEditor, with empty strings for the last
        // two arguments.
        NoticeEditor.openEditor(fragment, activity, notice, "", "")
    }


    fun openForwardNoticeActivity(activity: Activity, notice: Notice) {
        // Forwarding is skipped when AppUtils.isEmpty reports the id empty. The screen opens in
        // "forward_notice" mode with the forward button label.
        if (!AppUtils.isEmpty(notice.noticeId)) {
            ShareCardListViewActivity.openShareCardListViewActivity(null, activity, notice.noticeId!!, "forward_notice", activity.getString(R.string.select_contact_dialog_title),
                    3, activity.getString(R.string.forward), null, null)
        }
    }

    fun openMoveNoticeActivity(activity: Activity, notice: Notice, mci: String?) {
        // A move uses the "move_notice" mode and also passes the notice's board id and the given
        // mci.
        ShareCardListViewActivity.openShareCardListViewActivity(null, activity, notice.noticeId!!, "move_notice", activity.getString(R.string.select_contact_move_notice_dialog_title),
                2, null, notice.noticeBoardId, mci)
    }

}
