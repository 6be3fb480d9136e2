/*
 * Recolors the sheet's extra card and icon tint and sets keep-screen-on, picking the live palette
 * while the location has no entity iuid and the default palette otherwise.
 */
package app.location.ui2

import androidx.cardview.widget.CardView
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

class LocationSheetColorsUpdater(private val fragment: LocationBottomSheet) {
    suspend fun update() {
        // Active when the location's entity carries no iuid
        val hasActivePinBroadcast = fragment.location.entity?.iuid == null
        // The screen stays on only while this check holds, and it is reset to false on every
        // update that finds an iuid.
        fragment.scrollContainer.keepScreenOn = hasActivePinBroadcast
        // extraContainer must be a CardView in both branches, or the cast throws
        // ClassCastException.
        if (hasActivePinBroadcast) {
            (fragment.extraContainer as CardView).setCardBackgroundColor(
                ContextCompat.getColor(fragment.requireContext(), R.color.doc_refresh_color)
            )
            fragment.extraImageView.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(fragment.requireContext(), R.color.loc_live_icon_tint))
        } else {
            (fragment.extraContainer as CardView).setCardBackgroundColor(
                ContextCompat.getColor(fragment.requireContext(), R.color.loc_card_bg)
            )
            fragment.extraImageView.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(fragment.requireContext(), R.color.loc_icon_tint))
        }
    }
}
