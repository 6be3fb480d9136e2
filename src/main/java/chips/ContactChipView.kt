package chips

import android.content.Context
import android.view.View
import com.bravatix.models.ContactSearchResults
import com.bravatix.models.IContact
import com.google.android.material.chip.Chip

/**
 * A contact picked in the contact picker, shown as a chip in its chip row: the contact's name (with
 * the subtitle when set), checked while highlighted, with a close icon that removes it.
 */
class ContactChipView(context: Context) : Chip(context) {
    var subtitle: String? = null
    var isHighlighted = false
    var iconUrl: String? = null
    var iContact: IContact? = null
    private var title: String? = null

    /** Takes the chip's title from a picked search result. */
    fun setChip(results: ContactSearchResults) {
        title = results.contactNameOfResult
    }

    /** Shows the current title, subtitle and highlight. */
    fun refresh() {
        val name = title ?: iContact?.nameForDisplay
        text = if (subtitle.isNullOrEmpty()) name else "$name \u2022 $subtitle"
        isCheckable = true
        isChecked = isHighlighted
    }

    fun setOnDeleteClicked(listener: View.OnClickListener) {
        isCloseIconVisible = true
        setOnCloseIconClickListener(listener)
    }

    fun setOnChipClicked(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }
}
