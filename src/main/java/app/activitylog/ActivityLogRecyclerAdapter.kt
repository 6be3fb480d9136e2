package app.activitylog

import android.database.DataSetObservable

/**
 * The activity-log rows loaded page by page for ActivityLogFragment; the fragment shows [cursor]
 * in its list and calls [notifyDataSetChanged] once a page has arrived.
 */
class ActivityLogRecyclerAdapter : NoticeCardHolder() {
    /** Observers told when a page has been added. */
    val observers = DataSetObservable()

    val itemCount: Int
        get() = cursor?.count ?: 0

    fun notifyDataSetChanged() {
        observers.notifyChanged()
    }
}
