package app.contact.card

import app.attachment.model.AttachmentData
import com.bravatix.models.Card
import com.bravatix.models.IContact

/**
 * Holds a contact, one of its cards and the data that goes with them.
 */
data class CardRecord(
    val contact: IContact?, val card: Card, val data: AttachmentData
) : ShareTargetBase() {
    /**
     * Overrides the data class default so the text names the type "Card" rather than "CardRecord".
     */
    override fun toString(): String = "Card(iContact=$contact, card=$card, data=$data)"
}
