package app.dialogs

import android.view.View
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact

/**
 * The buttons of [DeleteProgressFragment]: kind 0 deletes the group contact off the main thread
 * and reports to FragmentActionHandler(fragment, 0); any other kind closes the dialog.
 */
class DeleteGroupClickListener(val fragment: DeleteProgressFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind != 0) {
            fragment.dismiss()
            return
        }
        fragment.deleteButton.isEnabled = false
        fragment.cancelButton.isEnabled = false
        fragment.step = 1
        fragment.updateProgress()
        val contact = fragment.primaryValue as IContact?
        val handler = FragmentActionHandler(fragment, 0)
        Thread {
            val deleted = try {
                contact?.getIcontact_id()?.let { ContactDbManager.getByIContactId(null, it)?.softDeleteAndDelete() } == true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            fragment.view?.post {
                if (deleted) {
                    fragment.step = 2
                    fragment.updateProgress()
                    handler.onGroupDeleted()
                } else {
                    handler.onError(null)
                }
            }
        }.start()
    }
}
