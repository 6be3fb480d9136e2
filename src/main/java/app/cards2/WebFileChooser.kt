package app.cards2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.fragment.app.Fragment

/**
 * File picking for a card's web page: opens the system picker the page asks for and hands the
 * picked uris (or null when cancelled) back to the page's callback.
 */
class WebFileChooser(val fragment: Fragment) {
    private var pendingCallback: ValueCallback<Array<Uri>>? = null

    /** False when the page gave no picker request or no app can pick; the callback is then not kept. */
    fun showFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
        val intent = params?.createIntent() ?: return false
        // A page waiting on an earlier picker gets an empty answer first.
        pendingCallback?.onReceiveValue(null)
        pendingCallback = filePathCallback
        return try {
            fragment.startActivityForResult(intent, REQUEST_PICK_FILES)
            true
        } catch (e: ActivityNotFoundException) {
            pendingCallback = null
            false
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICK_FILES) return
        pendingCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        pendingCallback = null
    }

    companion object {
        private const val REQUEST_PICK_FILES = 4201
    }
}
