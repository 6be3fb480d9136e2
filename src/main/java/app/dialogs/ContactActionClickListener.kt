/*
 * Handles clicks on an AddContactDialog, with the behaviour fixed by the action code given at
 * construction. Code 0 passes the built contact to the dialog's listener and closes the dialog.
 * Code 1 asks for a name. Any other code opens the in-memory contact editor.
 */
package app.dialogs

import android.content.Intent
import android.view.View
import android.widget.Toast
import ui.DialogUtils
import com.bravatix.activities.AddNewInMemoryContactActivity
import com.bravatix.models.IContactsCache
import com.bravatix.utils.AppUtils

/**
 * Handles [AddContactDialog] actions clicks (View.OnClickListener).
 */
internal class ContactActionClickListener(private val dialog: AddContactDialog, private val action: Int)
    : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                try {
                    // If building or delivering the contact throws, the stack trace is printed and
                    // dismiss is skipped, so the dialog stays open.
                    dialog.listener?.onContact(dialog.buildContact())
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                DialogUtils.showToast(dialog.context?.applicationContext, Toast.LENGTH_LONG, "Please enter name to continue.")
            }
            else -> {
                val normalizedCallback = dialog
                // Built outside the try block, so an exception here propagates to the caller.
                val newlyFormedContact = dialog.buildContact()
                try {
                    val intent = Intent(normalizedCallback.context, AddNewInMemoryContactActivity::class.java).apply {
                        action = "bravatix.intent.action.IN_MEMORY_ICONTACT"
                        val key = AppUtils.generateUniqueId()
                        // The contact goes into the shared cache under a fresh key, and only that
                        // key travels in the Intent extra.
                        IContactsCache.getInstance().put(key, newlyFormedContact)
                        putExtra("addContactV2.iContact.to.edit", key)
                        putExtra("addContactV2.is.new.contact", true)
                    }
                    // Request code 2010 identifies this result when it returns to the dialog.
                    normalizedCallback.startActivityForResult(intent, 2010)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
