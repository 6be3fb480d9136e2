package app.activitylog

import android.database.Cursor

/**
 * What the activity-log loader (NoticeCardImplementation.loadPendingNotices) hands back after a
 * page: the cursor holding the rows of every page loaded so far.
 */
abstract class NoticeCardHolder {
    var cursor: Cursor? = null
}
