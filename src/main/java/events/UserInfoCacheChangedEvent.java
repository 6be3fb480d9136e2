package events;

/**
 * Posted on the app's event bus when the local user info cache has changed.
 */
public final class UserInfoCacheChangedEvent {
}
