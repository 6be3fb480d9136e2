/*
 * Single shared ShareTarget instance, told apart from others by reference.
 */
package app.contact.card;

public final class ShareTargetNone extends ShareTarget {
   public static final ShareTargetNone INSTANCE = new ShareTargetNone();
}
