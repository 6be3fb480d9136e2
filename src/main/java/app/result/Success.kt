/*
 * A ShareState for a successful share, holding the resulting cards and an optional contact,
 * compared by value.
 */
package app.result

import com.bravatix.models.Card
import com.bravatix.models.IContact

class Success(
    val cards: List<Card>,
    val iContact: IContact?
) : ShareState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Success) return false

        // List equality, so both the order and each element of the cards matter.
        if (cards != other.cards) return false
        if (iContact != other.iContact) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cards.hashCode()
        result = 31 * result + (iContact?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Success(cards=$cards, iContact=$iContact)"
    }
}
