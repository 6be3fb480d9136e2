package app.documents

import android.view.View
import com.bravatix.activities.ContactsPickerActivityV2
import com.bravatix.models.ContactsPickerOptions
import com.garveza.DocumentPicker
import com.prisavo.DocumentsTestingActivity

// The buttons and upload results of the documents test screen (DocumentsTestingActivity).

/** Opens the contact picker (one contact). */
class PickContactClickListener(private val activity: DocumentsTestingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ContactsPickerActivityV2.launch(
            ContactsPickerOptions.Builder().setMaxContactsToBeSelected(1).build(), activity, null, 1900
        )
    }
}

/** Picks an image (resized to 1080 px at most); the screen gets it as request 1899. */
class PickImageClickListener(private val activity: DocumentsTestingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        DocumentPicker.startForResult(null, activity, 1899, null, true, 1080)
    }
}

/** Picks any file as it is; the screen gets it as request 1899. */
class PickFileClickListener(private val activity: DocumentsTestingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        DocumentPicker.startForResult(null, activity, 1899, null, false, 0)
    }
}

class UploadFailedRunnable(private val activity: DocumentsTestingActivity) : Runnable {
    override fun run() {
        activity.documentStatusText?.text = "Upload failed"
    }
}

class UploadSuccessRunnable(private val activity: DocumentsTestingActivity) : Runnable {
    override fun run() {
        activity.documentStatusText?.text = "Upload successful"
    }
}
