/*
 * Fixed set of share destinations, held as stateless singleton instances. Callers can tell them
 * apart only by reference, so any freshly created instance matches none of them.
 */
package app.contact.card;

public final class ShareAction extends ShareTarget {
   public static final ShareAction SHARE_TO_CONTACTS = new ShareAction();
   public static final ShareAction SHARE_ERROR = new ShareAction();
   public static final ShareAction SHARE_TO_NOTES = new ShareAction();
   public static final ShareAction SHARE_TO_MAIL = new ShareAction();
   public static final ShareAction SHARE_TO_SMS = new ShareAction();
   public static final ShareAction SHARE_TO_CALENDAR = new ShareAction();
   public static final ShareAction SHARE_TO_FILES = new ShareAction();
   public static final ShareAction SHARE_TO_CHAT = new ShareAction();
   public static final ShareAction SHARE_TO_OTHER = new ShareAction();
}
