package com.bravatix.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dialogs.launchCancelUploads
import kotlinx.coroutines.launch
import net.BravaTix.R

/**
 * Opened from the cancel action of the upload notification: asks whether every running upload
 * should be cancelled; yes cancels them and closes, no just closes.
 */
class DocumentUploadCancelDialog : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setMessage(R.string.cancel_all_uploads_question)
            .setPositiveButton(R.string.cancel_all_uploads_yes) { _, _ ->
                lifecycleScope.launch { launchCancelUploads(this@DocumentUploadCancelDialog) }
            }
            .setNegativeButton(R.string.cancel_all_uploads_no) { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }
}
