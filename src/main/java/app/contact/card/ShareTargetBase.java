package app.contact.card;

/**
 * Abstract CardListState subtype that declares no members of its own.
 */
public abstract class ShareTargetBase extends CardListState {}
