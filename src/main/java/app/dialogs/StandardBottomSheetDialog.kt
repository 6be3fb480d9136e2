/*
 * Bottom sheet dialog fragment with a fixed theme that installs a show listener before its view is
 * built. BottomSheetStyleCallback reads logTag and the fragment's context from it.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.background.work.DependencyProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class StandardBottomSheetDialog(
    @BottomSheetBehavior.State val dialogStyle: Int = BottomSheetBehavior.STATE_EXPANDED,
    val skipCollapsed: Boolean = true,
    val hideable: Boolean = false,
    val draggable: Boolean = false
) : BottomSheetDialogFragment() {

    val logTag: String = "StandardBottomSheetDialogLogs"
    /**
     * Resolved on first access, not at construction, and cast to InputMethodManager.
     */
    val inputMethodManager by lazy { DependencyProvider(this, 2).invoke() as InputMethodManager }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // In a DialogFragment the dialog already exists when onCreateView runs, so the listener is
        // attached before the dialog is shown.
        dialog?.setOnShowListener(BottomSheetShowListener(this, 0))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getTheme(): Int {
        return R.style.Theme_ITC_BottomSheetDialog
    }

}
