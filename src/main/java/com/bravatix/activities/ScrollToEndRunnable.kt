/*
 * Scrolls one of the notice screen's scroll views fully to the right: mode 0 scrolls the media
 * row, any other mode the non-media row.
 */
package com.bravatix.activities

import android.view.View

class ScrollToEndRunnable(
    private val activity: CreateNoticeActivity,
    private val mode: Int
) :
    Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity.mediaScrollView.fullScroll(View.FOCUS_RIGHT)
            }

            else -> {
                activity.nonMediaScrollView.fullScroll(View.FOCUS_RIGHT)
            }
        }

    }
}
