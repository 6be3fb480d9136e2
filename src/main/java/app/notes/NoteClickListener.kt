package app.notes

import android.view.View
import com.bravatix.models.Note
import com.bravatix.utils.AppUtils

/**
 * Click on a note row or its text; the clicked view's tag is the Note. Kind 2 (the contact info
 * card) copies the note text; other kinds do nothing.
 */
class NoteClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val note = view?.tag as? Note ?: return
        if (kind == 2) {
            AppUtils.copyToClipboard(view.context, note.getNote())
        }
    }
}
