/*
 * Merges call-log rows and activity feed rows into one MatrixCursor with a fixed column layout.
 * Calls are read first and collapsed by start time. Each feed row becomes an ActivityLogsDb
 * record, and the combined list is sorted with AreaComparator(27) and written out row by row. The
 * output cursor is an instance field, so repeated calls on one instance append to the same rows.
 */
package app.cards2

import android.database.Cursor
import android.database.MatrixCursor
import app.util.comparators.AreaComparator
import com.bravatix.models.ActivityLog
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.FeedV2
import com.bravatix.utils.GsonProvider

class ActivityCursorMerger {
    /**
     * Fifteen columns; the values in each addRow array must follow this exact order.
     */
    val cursor = MatrixCursor(arrayOf(
        "_id",
        "activity_type",
        "with_whom",
        "with_whom_icontactid",
        "owner",
        "end_time",
        "meta_data_json",
        "data0",
        "data1",
        "data2",
        "data3",
        "data4",
        "link",
        "is_private",
        "deleted"
    ))

    fun buildMergedCursor(activityCursor: Cursor, callCursor: Cursor): MatrixCursor {
        val logs = mutableListOf<ActivityLogsDb>()

        // calls are keyed by start time, so entries with the same start time collapse into one
        val dataset = hashMapOf<Long?, ActivityLogsDb>()
        // Reading starts at the cursor's current position, so a cursor already past its last row
        // contributes no calls.
        while (callCursor.moveToNext()) {
            val call = ActivityLogsDb.readEntity(callCursor)
            if (call != null) {
                // The last call read for a start time wins; a null start time is a key too, so all
                // calls without one merge into a single entry.
                dataset[call.start_time] = call
            }
        }
        // HashMap order is arbitrary; the sort below sets the final order.
        logs.addAll(dataset.values)

        // merge activity feed rows with logs
        while (activityCursor.moveToNext()) {
            val chatFeed = FeedV2.readEntity(activityCursor)
            // The feed time fills three positional slots. Sender and notification are serialized
            // with the shared Gson instance, and the counts become strings, e.g. 0 becomes "0".
            val activity = ActivityLogsDb(
                chatFeed.time,
                chatFeed.type,
                GsonProvider.gson.toJson(chatFeed.sender),
                chatFeed.sender_iuid,
                chatFeed.time,
                chatFeed.time,
                null,
                GsonProvider.gson.toJson(chatFeed.getNotification()),
                chatFeed.topic_id,
                chatFeed.card_iuid,
                chatFeed.contact_badge_count.toString(),
                chatFeed.topic_badge_count.toString(),
                chatFeed.action_count.toString(),
                null,
                true,
                false
            )

            // Feed rows are never deduplicated, unlike calls.
            logs.add(activity)
        }

        // add to cursor
        logs.sortedWith(AreaComparator(27))
            .forEach { activity ->
                cursor.addRow(
                    arrayOf(
                        activity.id,
                        activity.activity_type ?: ActivityLog.ACTIVITY_CALL,
                        activity.with_whom,
                        activity.with_whom_icontactid,
                        activity.owner,
                        activity.end_time,
                        activity.meta_data,
                        activity.data0,
                        activity.data1,
                        activity.data2 ?: null,
                        activity.data3 ?: null,
                        activity.data4 ?: null,
                        activity.link,
                        if (activity.is_private) 1 else 0,
                        if (activity.deleted) 1 else 0
                    )
                )
            }

        // Returns the shared field, not a new cursor. A null activity type was written as
        // ActivityLog.ACTIVITY_CALL, and each boolean as 1 or 0.
        return cursor
    }
}
