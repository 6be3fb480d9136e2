package app.notice2

import android.view.View
import mainthread.MainThreadScheduler
import app.network.ApiClientManager
import app.notice.CallbackAdapter
import app.observers.DisposableRef
import schedulers.RxSchedulers
import com.bravatix.adapters.NoticeOptionListener
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.viewholders.NoticePagingUtils
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils

/**
 * Handles the overflow-menu options for the notice shown in SingleNoticeActivity.
 */
class NoticeOptionsHandler(
        val activity: SingleNoticeActivity
) : NoticeOptionListener {
    override fun onEditNoticeOptionSelected(notice: Notice?) {
        activity.chatFragment?.let {
            NoticePagingUtils.openEditNoticeActivity(it, activity.mActivity, notice)
        }
    }

    override fun onDeleteNoticeOptionSelected(noticeModel: Notice?) = NoticePagingUtils.onNoticeDeleted(activity.mActivity, noticeModel)

    override fun onForwardNoticeOptionSelected(noticeModel: Notice?) {
        // Forwarding is skipped for a null notice. The other options pass a possibly null notice
        // straight on.
        noticeModel?.let { NoticePagingUtils.openForwardNoticeActivity(activity.mActivity, it) }
    }

    override fun onDisableCommentNoticeOptionSelected(noticeModel: Notice?) = NoticePagingUtils.onNoticeCommentDisabled(activity.mActivity, noticeModel, NoticeViewProvider(activity, 12))

    override fun onEnableCommentNoticeOptionSelected(noticeModel: Notice?) = NoticePagingUtils.onNoticeCommentEnabled(activity.mActivity, noticeModel, NoticeViewProvider(activity, 11))

    override fun onMoveNoticeOptionSelected(noticeModel: Notice?) = NoticePagingUtils.openMoveNoticeActivity(activity.mActivity, noticeModel, activity.iContactMci)

    override fun onReloadNoticeSelected(noticeModel: Notice?) {
        val noticeId = noticeModel?.noticeId
        AppLogger.logInfo("SinglePostView: reloadNotice called")
        // Without a noticeId no request is made and the loading view is left as it was.
        if (noticeId != null) {
            // The loading view is shown before the request is built, so it is visible while the
            // request runs.
            activity.noticeCardViewHolder?.loadingView?.visibility = View.VISIBLE
            val request = ApiClientManager.getInstance().api.getSingleNotice(noticeId)
                    .b(MainThreadScheduler.get())
                    .e(RxSchedulers.background)
            val observer = DisposableRef(
                    0,
                    CallbackAdapter(23, SingleNoticeCallback(activity, 4)),
                    CallbackAdapter(24, SingleNoticeCallback(activity, 5))
            )
            request.c(observer)
            // The observer is tracked in the activity's compositeDisposable along with its other
            // subscriptions.
            activity.compositeDisposable.b(observer)
        }
    }

    override fun onReportContentOptionSelected(noticeModel: Notice?) = ContactUtils.reportContent(activity.mActivity, noticeModel)
}
