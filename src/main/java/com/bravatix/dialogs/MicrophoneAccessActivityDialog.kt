package com.bravatix.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.dialogs.ActivityDismissListener
import com.bravatix.activities.BaseActivity2
import net.BravaTix.R

/**
 * Tells the user that recording needs microphone access and offers the app's settings page, where
 * the permission can be granted. The screen closes with the dialog.
 */
class MicrophoneAccessActivityDialog : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setTitle(R.string.microphone_access_title)
            .setMessage(R.string.microphone_access_message)
            .setPositiveButton(R.string.open_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            }
            .setNegativeButton(R.string.not_now, null)
            .setOnDismissListener(ActivityDismissListener(this, 0))
            .show()
    }
}
