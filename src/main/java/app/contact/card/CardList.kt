/*
 * Share state holding the loaded card records and the optional contact.
 */
package app.contact.card

import com.bravatix.models.IContact

internal data class CardList(
    val cards: List<CardRecord>,
    val iContact: IContact?,
) : CardListState()
