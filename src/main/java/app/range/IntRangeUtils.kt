package app.range

/**
 * Which entries the activity list reads: all of them (app.feed.ActivityCallback2) or only the
 * unread ones (app.feed.BaseFragment).
 */
abstract class IntRangeUtils
