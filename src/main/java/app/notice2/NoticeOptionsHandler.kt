/*
 * Carries out the option menu of a notice shown in SingleNoticeActivity, mostly by passing the
 * notice and the activity's mActivity to NoticePagingUtils. Comment toggling also passes a
 * NoticeViewProvider, moving passes the activity's iContactMci, and reporting goes to
 * ContactUtils. Reloading fetches the notice again and hands the outcome to SingleNoticeCallback.
 */
package app.notice2

import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ApiClientManager
import com.bravatix.adapters.NoticeOptionListener
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.viewholders.NoticePagingUtils
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils

class NoticeOptionsHandler(
        val activity: SingleNoticeActivity
) : NoticeOptionListener {
    override fun onEditNoticeOptionSelected(notice: Notice?) {
        activity.chatFragment?.let {
            notice?.let { n -> NoticePagingUtils.openEditNoticeActivity(it, activity.mActivity, n) }
        }
    }

    override fun onDeleteNoticeOptionSelected(noticeModel: Notice?) {
        noticeModel?.let { NoticePagingUtils.onNoticeDeleted(activity.mActivity, it) }
    }

    override fun onForwardNoticeOptionSelected(noticeModel: Notice?) {
        // Every option is skipped for a null notice.
        noticeModel?.let { NoticePagingUtils.openForwardNoticeActivity(activity.mActivity, it) }
    }

    override fun onDisableCommentNoticeOptionSelected(noticeModel: Notice?) {
        noticeModel?.let { NoticePagingUtils.onNoticeCommentDisabled(activity.mActivity, it, NoticeViewProvider(activity, 12)) }
    }

    override fun onEnableCommentNoticeOptionSelected(noticeModel: Notice?) {
        noticeModel?.let { NoticePagingUtils.onNoticeCommentEnabled(activity.mActivity, it, NoticeViewProvider(activity, 11)) }
    }

    override fun onMoveNoticeOptionSelected(noticeModel: Notice?) {
        noticeModel?.let { NoticePagingUtils.openMoveNoticeActivity(activity.mActivity, it, activity.iContactMci) }
    }

    override fun onReloadNoticeSelected(noticeModel: Notice?) {
        // The log line is written even when the notice or its id is null; only the request is
        // skipped then.
        val noticeId = noticeModel?.noticeId
        AppLogger.logInfo("SinglePostView: reloadNotice called")
        if (noticeId != null) {
            activity.loadingView?.visibility = View.VISIBLE
            // The request runs on Schedulers.io and both outcomes arrive on the main thread:
            // success goes through SingleNoticeCallback index 4 and failure through index 5. The
            // Disposable is kept in the activity's compositeDisposable.
            val observer = ApiClientManager.getInstance().api.getSingleNotice(noticeId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ SingleNoticeCallback(activity, 4).invoke(it) },
                               { SingleNoticeCallback(activity, 5).invoke(it) })
            activity.compositeDisposable.add(observer)
        }
    }

    /**
     * Unlike the other options, a null notice is passed on here unchanged.
     */
    override fun onReportContentOptionSelected(noticeModel: Notice?) = ContactUtils.reportContent(activity.mActivity, noticeModel)
}
