package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bravatix.R

/**
 * Introduces the phone id (caller id) feature on the Calls tab, once.
 */
class PhoneIdIntroductionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.phone_id_intro_title)
            .setMessage(R.string.phone_id_intro_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
