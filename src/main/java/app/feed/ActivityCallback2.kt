package app.feed

import app.range.IntRangeUtils

/**
 * Reading mode "all": the activity list shows read and unread entries.
 */
object ActivityCallback2 : IntRangeUtils()
