package app.login

import android.database.MatrixCursor
import android.os.Handler
import android.os.Looper
import app.activitylog.NoticeCardHolder
import app.background.work.ApiCallbackObserver
import app.cards2.CallbackAdapter
import app.cards2.DelayedTaskRunnable
import app.chat.observers.TaskRunnable
import app.network.ApiClientManager
import app.notice2.NoticeCallbacks
import app.notice2.NoticeCardFragment
import app.notice2.NoticeDbStore
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.Card
import com.bravatix.utils.AppUtils
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import mainthread.MainThreadScheduler
import schedulers.RxSchedulers

/**
 * Pages data in from the server for two screens.
 * - A notices card (NoticeCardFragment, [view]): [card] is the card, [delegate] its NoticeDbStore.
 *   The notices held in the database are shown at once, then the newest page is fetched and stored;
 *   older pages are fetched on demand. [initialized] is set while a request runs, [downloadRequested]
 *   once the server sent its last page.
 * - The activity log (ActivityLogFragment, no-arg constructor): [delegate] is a Lazy of the list's
 *   NoticeCardHolder and [card] the next page's index time (null after the last page). Rows gather
 *   in one MatrixCursor ([cursorHolder]); each page is handed to the caller's action on [handler].
 */
class NoticeCardImplementation() {

    @JvmField
    var view: Any? = null

    @JvmField
    var card: Any? = null

    @JvmField
    var delegate: Any? = null

    @JvmField
    var handler: Any? = Handler(Looper.getMainLooper())

    /** A notices request is running. */
    @JvmField
    var initialized = false

    /** The server has sent the last page of notices. */
    @JvmField
    var downloadRequested = false

    @JvmField
    val cursorHolder: Lazy<MatrixCursor> = lazy { MatrixCursor(ActivityLogsDb.ACTIVITY_LOGS_DB_COLUMNS) }

    /** Whether the activity-log rows came from the local cache rather than the server. */
    @JvmField
    var fromCache = false

    @JvmField
    var mIsLoading = false

    @JvmField
    var mNoticeBoardLoaded = false

    /** Index time of the last activity-log page received. */
    @JvmField
    var mLastViewed: Long? = null

    /** When the activity log was first loaded. */
    @JvmField
    var mView: Long? = null

    private var request: Disposable? = null

    constructor(view: NoticeCallbacks, card: Card?) : this() {
        this.view = view
        this.card = card
        delegate = NoticeDbStore(card?.iuId)
    }

    fun getView(): Any? = view

    var isLoading: Boolean
        get() = initialized
        set(value) {
            initialized = value
        }

    var quizItemPosition: Boolean
        get() = downloadRequested
        set(value) {
            downloadRequested = value
        }

    val mNoticeManagerHandler: Handler
        get() = handler as Handler

    val mNotificationsCursor: MatrixCursor
        get() = cursorHolder.value

    private val apiEndPoint: String?
        get() = NoticeCardFragment.parseNoticesData(card as Card?)?.apiEndPoint

    /** Shows the stored notices, then fetches the newest page and stores it. */
    fun loadTopNotices() {
        showStoredNotices()
        val endPoint = apiEndPoint
        if (initialized || endPoint.isNullOrBlank()) return
        initialized = true
        val storeRef = Ref.ObjectRef<NoticeDbStore>()
        storeRef.element = delegate as NoticeDbStore
        request = ApiClientManager.getDefaultInstance().apiClient.getNoticeBoard(endPoint, null)
            .subscribeOn(RxSchedulers.io)
            .observeOn(MainThreadScheduler.get())
            // The new page was appended to the list; the stored order replaces it afterwards.
            .doOnComplete { showStoredNotices() }
            .subscribeWith(ApiCallbackObserver(8, storeRef, CallbackAdapter(this, 3)))
    }

    /** Fetches the page of notices created before [timeCreated] and appends it. */
    fun loadOlderNotices(timeCreated: Long?) {
        val endPoint = apiEndPoint
        if (initialized || endPoint.isNullOrBlank()) return
        initialized = true
        val callback = CallbackAdapter(this, 3)
        request = ApiClientManager.getDefaultInstance().apiClient.getNoticeBoard(endPoint, timeCreated)
            .subscribeOn(RxSchedulers.io)
            .observeOn(MainThreadScheduler.get())
            .subscribe({ response ->
                (delegate as NoticeDbStore).storeNotices(response.results, false)
                callback.onNoticesLoaded(response)
            }, { e -> callback.onError2(e) })
    }

    fun addOrUpdateNotice(notice: Notice) {
        (delegate as NoticeDbStore).addOrUpdateNotice(notice)
        showStoredNotices()
    }

    fun deleteNotice(notice: Notice) {
        (delegate as NoticeDbStore).deleteNotice(notice.noticeId)
        showStoredNotices()
    }

    /** Drops the running request, so the next load starts from the newest page again. */
    fun clearPendingNotices() {
        request?.dispose()
        request = null
        initialized = false
        downloadRequested = false
    }

    private fun showStoredNotices() {
        mNoticeManagerHandler.post(DelayedTaskRunnable(this, 3))
    }

    /**
     * Fetches the activity-log page after index time [offset] (0 for the first page), adds its rows
     * to the cursor and hands the list holder, now holding that cursor, to [action].
     */
    fun <T> loadPendingNotices(offset: Long, action: (T) -> Unit) {
        if (mIsLoading || mNoticeBoardLoaded) return
        mIsLoading = true
        request = ApiClientManager.getDefaultInstance().apiClient
            .getPendingNotifications(if (offset == 0L) null else offset)
            .subscribeOn(RxSchedulers.io)
            .observeOn(MainThreadScheduler.get())
            .subscribe({ response ->
                mLastViewed = response.lastIndexTime
                if (mView == null) {
                    mView = AppUtils.getCurrentTime()
                }
                response.notifications?.forEachIndexed { index, notification ->
                    mNotificationsCursor.addRow(ActivityLogsDb.getActivityLogsDbValuesArray(index, notification))
                }
                if (response.isLastPage == true) {
                    mNoticeBoardLoaded = true
                }
                card = if (mNoticeBoardLoaded) null else mLastViewed
                fromCache = false
                mNoticeManagerHandler.post {
                    mIsLoading = false
                    val holder = (delegate as Lazy<*>).value as NoticeCardHolder
                    holder.cursor = mNotificationsCursor
                    @Suppress("UNCHECKED_CAST")
                    action(holder as T)
                }
            }, { e ->
                mIsLoading = false
                mNoticeManagerHandler.post(TaskRunnable(25, null, e))
            })
    }
}
