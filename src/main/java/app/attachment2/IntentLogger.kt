package app.attachment2

import android.content.Intent

/** Writes down an intent the app received (AttachmentTask kind 0 logs one, then completes). */
interface IntentLogger {
    fun logIntent(intent: Intent)
}
