package app.feed

import app.range.IntRangeUtils

/**
 * Reading mode "un_read": the activity list shows only unread entries.
 */
object BaseFragment : IntRangeUtils()
