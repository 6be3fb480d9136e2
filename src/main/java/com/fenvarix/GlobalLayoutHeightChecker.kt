/*
 * Logs once, after the next layout pass, when the bottom sheet state leaves the motion layout and
 * scroll view heights unequal, then unregisters itself.
 */
package com.fenvarix

import android.view.ViewTreeObserver
import com.bravatix.utils.AppLogger

class GlobalLayoutHeightChecker(
    private val host: NoticeCardView,
    private val transitionId : Int,
    private val observer : ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            try {
                val mlHeight = host.motionLayout?.height
                val nsHeight = host.scrollView?.height
                // Other states only unregister. The heights are compared as nullable Ints, so one
                // null and one number also count as a mismatch.
                if (transitionId == R.id.bottom_sheet_state && mlHeight != nsHeight) {
                    AppLogger.logWithTag(
                        "PostViewLogs",
                        "ML and NS height doesn't match. ML: $mlHeight, NS: $nsHeight, postId: ${host.notice?.noticeId}",
                    )
                }
                // Remove the listener so the check only runs once
                observer.removeOnGlobalLayoutListener(this)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
