/*
 * Reacts to a MotionLayout's transitions by driving the child views of a NoticeCardView host. When
 * a transition starts, the host is locked, and if the target is the expanded state, each
 * attachment view in the files container is sent to its own expanded state. As progress moves
 * between the collapsed, expanded and bottom sheet states, each image thumbnail's layout size is
 * interpolated between sizes read from the host. On completion, the lock is cleared and scrolling
 * and the expand arrow are set for the new state. Header and body updates are then posted, and a
 * one-shot layout listener checks the heights.
 */
package com.fenvarix

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.attachment.DocumentAttachmentView
import app.attachment.LocationDocumentView
import app.debug.listeners.UiUpdateRunnable
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.bravatix.utils.AppLogger

/**
 * Keeps no state of its own, so every read and write goes through the host. When the host's thumb
 * sizes are null, every thumbnail is skipped. A null minHeight or maxHeight is caught and logged
 * rather than thrown.
 */
class DocumentTransitionListener(private val host: NoticeCardView) : MotionLayout.TransitionListener {

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        // Stays set for the whole transition and is cleared in onTransitionCompleted, so the host
        // can tell that a transition is under way.
        host.transitionLocked = true
        // Only access attachments when transitioning to the expanded state
        if (endId == R.id.expanded_state) {
            // Each of the four attachment view types exposes its own motionLayout, so they are
            // matched one by one. Any other child type is left alone, and a missing container or a
            // null motionLayout does nothing.
            host.filesContainer?.let { filesContainer ->
                val childCount = filesContainer.childCount
                for (i in 0 until childCount) {
                    filesContainer.getChildAt(i)?.let { childView ->
                        if (childView is FileDocumentView) {
                            // Transition the attachment to the expanded state as well
                            childView.motionLayout?.transitionToState(R.id.expanded_state)
                        } else if (childView is DocumentAttachmentView) {
                            childView.motionLayout?.transitionToState(R.id.expanded_state)
                        } else if(childView is ContactDocumentView) {
                            childView.motionLayout?.transitionToState(R.id.expanded_state)
                        } else if(childView is LocationDocumentView){
                            childView.motionLayout?.transitionToState(R.id.expanded_state)
                        }
                    }
                }
            }
        }
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        // Maps progress from 0.0–1.0 to a whole percent, truncating, so 0.999 becomes 99. Every
        // size below multiplies by this value before dividing by 100, so integer division loses
        // little.
        val progressVar = (progress * 100).toInt()

        // Only these four start/end pairs resize thumbnails; any other pair, such as expanded back
        // to collapsed, changes no sizes here.
        val isCollapseToExpanded = startId == R.id.collapsed_state && endId == R.id.expanded_state
        val isExpandedToBottomSheet = startId == R.id.expanded_state && endId == R.id.bottom_sheet_state
        val isBottomSheetToExpanded = startId == R.id.bottom_sheet_state && endId == R.id.expanded_state
        val isCollapseToBottomSheet = startId == R.id.collapsed_state && endId == R.id.bottom_sheet_state

        // Only process transitions that involve resizing
        if (isCollapseToExpanded || isExpandedToBottomSheet || isCollapseToBottomSheet || isBottomSheetToExpanded) {
            // Only access views that need resizing
            host.imagesContainer?.let { imagesContainer ->
                val childCount = imagesContainer.childCount
                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        // Read once per child; when either thumb size is null, every child is
                        // skipped and no sizes change.
                        val thumbWidth = host.thumbWidth?.toInt() ?: continue
                        val thumbHeight = host.thumbHeight?.toInt() ?: continue
                        val childView = imagesContainer.getChildAt(i) ?: continue

                        if (isCollapseToExpanded) {
                            val layoutParams = childView.layoutParams
                            // Grow from half the thumb size to the full thumb size
                            val animatedWidth = (thumbWidth / 2) + ((thumbWidth - (thumbWidth / 2)) * progressVar / 100)
                            layoutParams.width = when {
                                animatedWidth < thumbWidth / 2 -> thumbWidth / 2
                                animatedWidth > thumbWidth -> thumbWidth
                                else -> animatedWidth
                            }
                            // Animate the height
                            val animatedHeight = (thumbHeight / 2) + ((thumbHeight - (thumbHeight / 2)) * progressVar / 100)
                            layoutParams.height = when {
                                animatedHeight < thumbHeight / 2 -> thumbHeight / 2
                                animatedHeight > thumbHeight -> thumbHeight
                                else -> animatedHeight
                            }

                            // Reassigning layoutParams requests a new layout, so the changed size
                            // takes effect on the next pass.
                            childView.layoutParams = layoutParams
                        } else if (isBottomSheetToExpanded){
                            // The !! reads throw if minHeight or maxHeight is null. The catch logs
                            // the failure, and this child's update stops partway for this frame.
                            try {
                                val layoutParams = childView.layoutParams
                                // Width starts from host.maxHeight and height from host.minHeight.
                                // With maxHeight 80, thumbWidth 200 and progressVar 25, the width
                                // is 80 + 120 * 25 / 100 = 110, clamped to 80..200.
                                val animatedWidth = host.maxHeight!! + ((thumbWidth - host.maxHeight!!) * progressVar / 100)
                                layoutParams.width = when {
                                    animatedWidth < host.maxHeight!! -> host.maxHeight!!
                                    animatedWidth > thumbWidth -> thumbWidth
                                    else -> animatedWidth
                                }
                                // Animate the height
                                val animatedHeight = host.minHeight!! + ((thumbHeight - host.minHeight!!) * progressVar / 100)
                                layoutParams.height = when {
                                    animatedHeight < host.minHeight!! -> host.minHeight!!
                                    animatedHeight > thumbHeight -> thumbHeight
                                    else -> animatedHeight
                                }
                                childView.layoutParams = layoutParams
                            }catch (e: Exception){
                                AppLogger.log("onTransitionChange exception (1): $e")
                                e.printStackTrace()
                            }
                        } else if (isExpandedToBottomSheet) {
                            // Expanded to bottom sheet
                            try {
                                val layoutParams = childView.layoutParams

                                // Shrink from thumbWidth down to the bottom sheet width
                                val animatedWidth = thumbWidth - ((thumbWidth - host.maxHeight!!) * progressVar / 100)
                                layoutParams.width = when {
                                    animatedWidth < host.maxHeight!! -> host.maxHeight!!
                                    animatedWidth > thumbWidth -> thumbWidth
                                    else -> animatedWidth
                                }

                                // Shrink from thumbHeight down to the bottom sheet height
                                val animatedHeight = thumbHeight - ((thumbHeight - host.minHeight!!) * progressVar / 100)
                                layoutParams.height = when {
                                    animatedHeight < host.minHeight!! -> host.minHeight!!
                                    animatedHeight > thumbHeight -> thumbHeight
                                    else -> animatedHeight
                                }

                                childView.layoutParams = layoutParams
                            } catch (e: Exception){
                                AppLogger.log("onTransitionChange exception (2): $e")
                                e.printStackTrace()
                            }
                        } else{
                            // Collapsed to bottom sheet
                            try {
                                val layoutParams = childView.layoutParams

                                // Shrink from half the thumb width down to the bottom sheet width
                                val animatedWidth = (thumbWidth / 2) - (((thumbWidth / 2) - host.maxHeight!!) * progressVar / 100)
                                layoutParams.width = when {
                                    animatedWidth < host.maxHeight!! -> host.maxHeight!!
                                    animatedWidth > thumbWidth / 2 -> thumbWidth / 2
                                    else -> animatedWidth
                                }

                                // Shrink from half the thumb height down to the bottom sheet height
                                val animatedHeight = (thumbHeight / 2) - (((thumbHeight / 2) - host.minHeight!!) * progressVar / 100)
                                layoutParams.height = when {
                                    animatedHeight < host.minHeight!! -> host.minHeight!!
                                    animatedHeight > thumbHeight / 2 -> thumbHeight / 2
                                    else -> animatedHeight
                                }

                                childView.layoutParams = layoutParams
                            } catch (e: Exception){
                                AppLogger.log("onTransitionChange exception (3): $e")
                                e.printStackTrace()
                            }
                        }

                    }
                }
            }
        }
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        // Cleared before any other step, so the lock is released even if a later step throws.
        host.transitionLocked = false

        // When transitioning to bottom sheet, reset the HorizontalScrollView to start position
        if (currentId == R.id.bottom_sheet_state) {
            // Returns the thumbnail strip to its left edge before scrolling is turned off, so the
            // bottom sheet shows the first thumbnails.
            host.imagesScroll?.fullScroll(HorizontalScrollView.FOCUS_LEFT)
            host.imagesScroll?.scrollEnabled = false

            // The arrow turns from 180 to 0 degrees over 300 ms; the expanded state runs the
            // reverse, from 0 to 180.
            ObjectAnimator.ofFloat(host.expandArrow, View.ROTATION, 180f, 0f).setDuration(300).start()
        } else if (currentId == R.id.expanded_state) {
            // Hide keyboard if needed
            host.keyboardHideListener?.hideSoftKeyboard()
            // Scrolling is re-enabled for both the expanded and collapsed states, undoing the
            // bottom sheet's lock on the strip.
            host.imagesScroll?.scrollEnabled = true

            ObjectAnimator.ofFloat(host.expandArrow, View.ROTATION, 0f, 180f).setDuration(300).start()
        } else if (currentId == R.id.collapsed_state) {
            host.imagesScroll?.scrollEnabled = true
            ObjectAnimator.ofFloat(host.expandArrow, View.ROTATION, 180f, 0f).setDuration(300).start()
        }

        // Update the text mode for the completed state
        host.setTextMode(currentId)

        // Update header view if available
        host.headerView?.let { headerView ->
            headerView.post(HeaderUpdater(currentId, host, headerView, true))
        }

        // Update body view if available
        host.bodyView?.let { bodyView ->
            bodyView.post(UiUpdateRunnable(bodyView, currentId, 9))
        }

        // Check the layout heights once the content has been laid out
        try {
            // The observer is captured so that GlobalLayoutHeightChecker can later remove itself
            // from this same observer. With no content layout, nothing is registered.
            var observer : ViewTreeObserver? = null
            host.contentLayout?.let {
                observer = it.viewTreeObserver
            }
            observer?.let {
                // The checker receives the completed state id, so its height comparison runs only
                // when that id is the bottom sheet state.
                it.addOnGlobalLayoutListener(GlobalLayoutHeightChecker(host, currentId, it))
            }
        } catch (e: java.lang.Exception) {
            // A failure while registering is printed and swallowed, so it does not propagate out
            // of the transition callback.
            e.printStackTrace()
        }
    }

    /**
     * No-op: trigger events are ignored.
     */
    override fun onTransitionTrigger(p0: MotionLayout?, p1: Int, p2: Boolean, p3: Float) {
    }
}
