/*
 * Describes one action row of the document sheet: an optional icon, a label, the listener that
 * receives the document, and whether the row is a keep-offline switch. It is Serializable so the
 * sheet can save its list, and the transient listener is left out of that.
 */
package app.attachments

import androidx.annotation.DrawableRes

import com.bravatix.models.Document
import java.io.Serializable

class DocumentPlankItem(
    @DrawableRes val iconResId: Int?, // Is serialisable
    val label: String?, // Is serialisable
    @Transient
    val clickListener: DocumentListener? = null, // Not Serialisable because it is a transient
    val enableOfflineOption: Boolean = false
) : Serializable {

    /** An item whose click runs [onClick] with the sheet's document. */
    constructor(
        @DrawableRes iconResId: Int?,
        label: String?,
        onClick: (Document) -> Unit,
        enableOfflineOption: Boolean
    ) : this(iconResId, label, DocumentClickListener(onClick), enableOfflineOption)

    /**
     * Two items are equal only when all four properties match, the listener by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocumentPlankItem) return false
        return iconResId == other.iconResId &&
            label == other.label &&
            clickListener == other.clickListener &&
            enableOfflineOption == other.enableOfflineOption
    }

    override fun hashCode(): Int {
        var result = iconResId?.hashCode() ?: 0
        result = result * 31 + (label?.hashCode() ?: 0)
        // Request code, always -1
        result = result * 31 - 1
        result = result * 31 + (clickListener?.hashCode() ?: 0)
        result = result * 31 + enableOfflineOption.hashCode()
        return result
    }

    override fun toString(): String {
        return "DocumentPlankItem(drawable=${iconResId}, itemLabel=$label, requestCode=-1, plankClickListener=$clickListener, isEnableOfflineOption=$enableOfflineOption)"
    }
}
