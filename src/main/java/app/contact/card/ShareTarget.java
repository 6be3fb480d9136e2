/*
 * Abstract CardListState subtype extended by ShareAction, ShareTargetDefault and ShareTargetNone.
 */
package app.contact.card;

public abstract class ShareTarget extends CardListState {}
