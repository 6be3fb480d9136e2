/*
 * Handles the clicks of several group edit controls in one class, choosing the behavior from the
 * integer action fixed at construction. Each branch acts on the owning GroupEditFragment: it opens
 * a dialog, starts the document picker, or changes one of its views.
 */
package app.group.edit

import android.os.Bundle
import android.view.View
import app.dialogs.ContactIdDialogFragment
import app.dialogs.DeleteProgressFragment
import app.dialogs.FragmentActionHandler
import com.bravatix.models.IContactsCache
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager

class GroupEditClickListener(val fragment: GroupEditFragment, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Actions 0 to 5 each have their own branch, and any other value, negatives included,
        // toggles the public privacy option.
        when (action) {
            0 -> {
                val dialog = ContactIdDialogFragment().apply {
                    contact = fragment.contact
                    // The dialog reports back through the fragment's shared pendingCallback
                    // dispatcher, so every dialog opened here reports to the same dispatcher.
                    callback = fragment.pendingCallback
                }
                dialog.show(fragment.childFragmentManager, null)
            }
            1 -> fragment.launchDocumentPicker()
            2 -> {
                val contact = fragment.contact
                val handler = FragmentActionHandler(fragment, 1)
                val args = Bundle()
                val dialog = DeleteProgressFragment()
                // The contact and the handler are not put into the Bundle. Each is stored in a
                // cache under a freshly generated key, and only the key strings go into the
                // arguments, so the dialog has to look them up under "icontact" and "callback".
                val key = AppUtils.generateKey()
                IContactsCache.getInstance().put(key, contact)
                args.putString("icontact", key)
                val callbackKey = AppUtils.generateKey()
                CacheManager.put(handler, callbackKey)
                args.putString("callback", callbackKey)
                dialog.setStyle(1, 0)
                dialog.arguments = args
                dialog.show(fragment.parentFragmentManager, "delete")
            }
            3 -> fragment.nameEdit.isCursorVisible = true
            4 -> fragment.privateOption.toggle()
            5 -> fragment.semiPrivateOption.toggle()
            else -> fragment.publicOption.toggle()
        }
    }
}
