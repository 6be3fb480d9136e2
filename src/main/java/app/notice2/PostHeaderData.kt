/*
 * Holds the label, header text and sender shown above a post, and compares and hashes all three
 * nullable fields.
 */
package app.notice2

import com.bravatix.models.IContact

data class PostHeaderData(
    val cardLabel: String?,
    val headerWithSeparator: String?,
    val sender: IContact?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PostHeaderData) {
            return false
        }
        return this.cardLabel == other.cardLabel && this.headerWithSeparator == other.headerWithSeparator && this.sender == other.sender
    }

    override fun hashCode(): Int {
        // Null fields add 0, so objects that are equal also hash equally. With all three fields
        // null, the result is 0.
        return ((this.cardLabel?.hashCode() ?: 0) * 31 + (this.headerWithSeparator?.hashCode() ?: 0)) * 31 + (this.sender?.hashCode() ?: 0)
    }
}
