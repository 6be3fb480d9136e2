package com.bravatix.activities

import android.view.View

/**
 * Scrolls one of CreateNoticeActivity's attachment strips to its end: strip 0 the media, any
 * other the documents.
 */
class AttachmentScrollRunnable(val activity: CreateNoticeActivity, val strip: Int) : Runnable {

    override fun run() {
        val scrollView = if (strip == 0) activity.mediaScrollView else activity.nonMediaScrollView
        scrollView.fullScroll(View.FOCUS_RIGHT)
    }
}
