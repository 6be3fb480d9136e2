package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bravatix.R

/**
 * Explains, from the post-call screen, where the caller id line (the caller's name) comes from.
 */
class PhoneIdInformationDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.phone_id_info_title)
            .setMessage(R.string.phone_id_info_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
