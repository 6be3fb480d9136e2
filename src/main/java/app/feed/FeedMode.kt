package app.feed

/**
 * How the home feed lists its entries: by contact or by topic, all of them or the unread ones.
 * The four modes are AllFeedType, ContactBadgeFilter, UnreadFeedType and ModeByLocation.
 */
abstract class FeedMode
