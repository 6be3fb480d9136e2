/*
 * Bundles a card request's view, contact and card; card is a var because a data update replaces
 * it.
 */
package com.bravatix.cardfragments.basecard

import com.bravatix.models.Card
import com.bravatix.models.IContact

internal class CardRequestContext(
    val view: BaseCardView,
    val iContact: IContact,
    var card: Card
) {

}
