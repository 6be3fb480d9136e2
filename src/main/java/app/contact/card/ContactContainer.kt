package app.contact.card

import app.attachment.model.AttachmentData
import com.bravatix.models.IContact

/**
 * Holds a contact together with the data that goes with it.
 */
data class ContactContainer(val contact: IContact, val data: AttachmentData) : ShareTargetBase() {
    /**
     * Labels the type "Container" instead of the data class default name.
     */
    override fun toString(): String = "Container(iContact=$contact, data=$data)"
}
