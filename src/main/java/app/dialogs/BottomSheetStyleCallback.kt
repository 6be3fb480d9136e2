/*
 * Restyles a bottom sheet whenever it reaches the expanded state. A new MaterialShapeDrawable is
 * built from a shape style resource, and the old background's fill, tint, elevation and stroke are
 * copied onto it, so only the outline changes. The owning StandardBottomSheetDialog supplies the
 * context and the log tag.
 */
package app.dialogs

import com.bravatix.utils.AppLogger
import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class BottomSheetStyleCallback(private val dialog: StandardBottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Do nothing
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            try {
                // Throws ClassCastException if the sheet background is not a
                // MaterialShapeDrawable; the catch below logs it and the sheet keeps its old
                // background.
                val background = bottomSheet.background as MaterialShapeDrawable

                val dialogContext = dialog.requireContext()

                // Default style attribute 0 means the shape comes only from the given style
                // resource.
                val shapeAppearanceModel = ShapeAppearanceModel.builder(
                    dialogContext,
                    0,
                    R.style.Widget_ThemeOverlay_ITC_BottomSheet
                ).build()

                val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
                materialShapeDrawable.initializeElevationOverlay(dialog.context)
                materialShapeDrawable.fillColor = background.fillColor
                materialShapeDrawable.tintList = background.tintList
                materialShapeDrawable.elevation = background.elevation
                materialShapeDrawable.strokeWidth = background.strokeWidth
                materialShapeDrawable.strokeColor = background.strokeColor

                ViewCompat.setBackground(bottomSheet, materialShapeDrawable)
            } catch (e: Exception) {
                AppLogger.logError(e, "onStateChanged exception: ", dialog.logTag)
            }
        }
    }
}
