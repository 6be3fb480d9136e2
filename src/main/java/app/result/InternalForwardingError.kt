/*
 * A ShareState that reports a failed forward: it holds the card and the document and parent
 * identifiers involved, a message and a fixed error icon, with value-style equality over all five.
 */
package app.result

import com.bravatix.models.Card

class InternalForwardingError(
    val card: Card?,
    val documentIuid: String?,
    val parentIuid: String?,
    val errorMsg: String
) : ShareState() {

    // Drawable resource id of the error icon
    val errorIcon: Int = R.drawable.ic_doc_folder_error

    /**
     * Compares field by field; errorIcon is the same constant in every instance, so it never
     * decides the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternalForwardingError) return false

        if (card != other.card) return false
        if (documentIuid != other.documentIuid) return false
        if (parentIuid != other.parentIuid) return false
        if (errorIcon != other.errorIcon) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31, counting null as 0, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = card?.hashCode() ?: 0
        result = 31 * result + (documentIuid?.hashCode() ?: 0)
        result = 31 * result + (parentIuid?.hashCode() ?: 0)
        result = 31 * result + errorIcon
        result = 31 * result + errorMsg.hashCode()
        return result
    }

    override fun toString(): String {
        return "InternalForwardingError(card=$card, documentIuid=$documentIuid, parentIuid=$parentIuid, errorIcon=$errorIcon, errorMsg=$errorMsg)"
    }
}
