package app.dialogs

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.doOnLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.location.ui2.LocationBottomSheet
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * Mode 0 configures a StandardBottomSheetDialog from its own fields. Any other mode expects the
 * owner to be a LocationBottomSheet.
 */
class BottomSheetShowListener(val owner:StandardBottomSheetDialog, val mode:Int): DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        when (mode) {
            0 -> {
                val bottomSheet = owner
                try {
                    // design_bottom_sheet is the Material container inside a BottomSheetDialog;
                    // other dialog types yield no layout.
                    val sheet: AppCompatDialog? = if (dialogInterface is BottomSheetDialog) dialogInterface else null
                    val parentLayout: View? = sheet?.findViewById(R.id.design_bottom_sheet)
                    if (parentLayout != null) {
                        // Hideable sheets are stretched to the full parent height.
                        if (bottomSheet.hideable) {
                            parentLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            parentLayout.requestLayout()
                        }

                        // Set the behaviour of the bottom-sheet
                        val behaviour = BottomSheetBehavior.from(parentLayout)
                        behaviour.state = bottomSheet.dialogStyle
                        behaviour.isFitToContents = bottomSheet.draggable
                        behaviour.skipCollapsed = bottomSheet.skipCollapsed
                        behaviour.addBottomSheetCallback(BottomSheetStyleCallback(bottomSheet))
                    } else {
                        AppLogger.error(bottomSheet.logTag, "internal bottom sheet object found")
                    }
                } catch (e: Exception) {
                    AppLogger.logError(e, "exception while setting setOnShowListener: ", bottomSheet.logTag)
                }
            }
            else -> {
                val bottomSheet = owner as LocationBottomSheet
                try {
                    val sheet: AppCompatDialog? = if (dialogInterface is BottomSheetDialog) dialogInterface else null
                    val parentLayout: View? = sheet?.findViewById(R.id.design_bottom_sheet)
                    if (parentLayout != null) {
                        bottomSheet.sheetBehavior = BottomSheetBehavior.from(parentLayout)
                        bottomSheet.sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        bottomSheet.sheetBehavior?.isFitToContents = true

                        // The peek height is computed after the top container is laid out, because
                        // its height is not known before then. The peek is the smaller of top
                        // height + 40dp and half the scroll container height + 40dp. For example,
                        // with a 300px top, a 1000px container and 40dp = 100px, that gives 400
                        // versus 600, so the peek is 400px.
                        bottomSheet.topContainer.doOnLayout {
                            try {
                                val topHeight = it.height + AppUtils.dpToPx(40, bottomSheet.requireContext())
                                val halfScreenHeight = bottomSheet.scrollContainer.height / 2 + AppUtils.dpToPx(40, bottomSheet.requireContext())
                                if (topHeight >= halfScreenHeight) {
                                    bottomSheet.sheetBehavior?.peekHeight = halfScreenHeight
                                } else {
                                    bottomSheet.sheetBehavior?.peekHeight = topHeight
                                }
                            } catch (ex: Exception) {
                                AppLogger.error(bottomSheet.logTag3, "exception in doOnLayout: $ex")
                            }
                        }

                        bottomSheet.sheetBehavior!!.addBottomSheetCallback(BottomSheetStyleCallback(bottomSheet))
                    } else {
                        AppLogger.error(bottomSheet.logTag3, "internal bottom sheet object found")
                    }
                } catch (e: Exception) {
                    AppLogger.logError(e, "exception while setting setOnShowListener: ", bottomSheet.logTag3)
                }
            }
        }
    }
}
