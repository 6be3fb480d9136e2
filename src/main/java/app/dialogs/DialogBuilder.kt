/*
 * Holds the settings for one dialog as mutable properties: a required context, an optional window
 * manager and fragment manager, a title, a message, three button labels, a progress-bar flag and
 * an action listener. Callers create it with the context and managers, then set the other
 * properties one by one. equals, hashCode and toString all cover the same ten properties, so two
 * builders with identical settings compare equal and hash alike.
 */
package app.dialogs

import android.content.Context
import android.view.WindowManager
import androidx.fragment.app.FragmentManager

class DialogBuilder(
    val context: Context,
    val windowManager: WindowManager? = null,
    val fragmentManager: FragmentManager? = null
) {

    var title: String? = null

    var message: String? = null

    var positiveButtonText: String? = null

    var negativeButtonText: String? = null

    var neutralButtonText: String? = null

    var showProgressbar: Boolean = false

    var listener: DialogActionListener? = null

    /**
     * Properties are compared in turn with ==, so a null matches only a null, and the managers and
     * listener count as equal only by their own equals; the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogBuilder) return false

        if (context != other.context) return false
        if (title != other.title) return false
        if (message != other.message) return false
        if (positiveButtonText != other.positiveButtonText) return false
        if (negativeButtonText != other.negativeButtonText) return false
        if (neutralButtonText != other.neutralButtonText) return false
        if (showProgressbar != other.showProgressbar) return false
        if (windowManager != other.windowManager) return false
        if (fragmentManager != other.fragmentManager) return false
        if (listener != other.listener) return false

        return true
    }

    /**
     * Each property is folded in as result = 31 * result + hash, and a null adds 0. Every property
     * is a var, so changing one after the builder is put in a hash-based set or map changes this
     * value, and the entry may no longer be found.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (positiveButtonText?.hashCode() ?: 0)
        result = 31 * result + (negativeButtonText?.hashCode() ?: 0)
        result = 31 * result + (neutralButtonText?.hashCode() ?: 0)
        result = 31 * result + showProgressbar.hashCode()
        result = 31 * result + (windowManager?.hashCode() ?: 0)
        result = 31 * result + (fragmentManager?.hashCode() ?: 0)
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Builder(context=$context, title=$title, msg=$message, positiveBtnText=$positiveButtonText, " +
                "negativeBtnText=$negativeButtonText, neutralBtnText=$neutralButtonText, showProgressbar=$showProgressbar, " +
                "windowManager=$windowManager, fragmentManager=$fragmentManager, listener=$listener)"
    }
}
