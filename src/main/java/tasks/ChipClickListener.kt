package tasks

import android.view.View
import chips.ContactChipView
import com.bravatix.fragments.ContactsPickerFragment
import com.bravatix.models.ContactSearchResults

/** A tap on a picked contact's chip in the contact picker (kind 11): the chip's highlight toggles. */
class ChipClickListener(
    val fragment: ContactsPickerFragment,
    val chip: ContactChipView,
    val results: ContactSearchResults,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            11 -> {
                chip.isHighlighted = !chip.isHighlighted
                chip.refresh()
            }
        }
    }
}
