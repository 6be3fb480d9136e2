package app.notice2

import app.feed.query.DatabaseProvider

/**
 * Empties stored feed data: mode 0 the notice posts, any other mode the cached user contacts and
 * the feed (when another user signs in).
 */
class FeedTableCleaner(private val mode: Int) : Runnable {
    override fun run() {
        val db = DatabaseProvider.getAppDatabase().openHelper.writableDatabase
        when (mode) {
            0 -> db.execSQL("DELETE FROM posts")
            else -> {
                db.execSQL("DELETE FROM user_i_contacts")
                db.execSQL("DELETE FROM feeds")
            }
        }
    }
}
