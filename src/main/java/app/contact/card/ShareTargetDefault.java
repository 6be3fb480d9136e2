/*
 * Single shared ShareTarget instance, recognised only by reference identity.
 */
package app.contact.card;

public final class ShareTargetDefault extends ShareTarget {
   public static final ShareTargetDefault INSTANCE = new ShareTargetDefault();
}
