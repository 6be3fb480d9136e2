package app.contact.card

import app.attachment.model.AttachmentData
import com.bravatix.models.IContact

/**
 * Holds a contact, the id of one of its card views and the data that goes with them.
 */
data class CardViewKey(
    val contact: IContact, val viewId: String?, val data: AttachmentData
) : ShareTargetBase() {
    /**
     * Labels the type "CardViewId" in the text; a missing viewId prints as null.
     */
    override fun toString(): String = "CardViewId(iContact=$contact, viewId=$viewId, data=$data)"
}
