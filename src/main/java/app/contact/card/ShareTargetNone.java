package app.contact.card;

/**
 * Stateless singleton. Use INSTANCE and compare by identity.
 */
public final class ShareTargetNone extends CardListState {
   public static final ShareTargetNone INSTANCE = new ShareTargetNone();
}
