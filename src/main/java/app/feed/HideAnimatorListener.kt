/*
 * Finishes hide animations for several screens. The type number chooses the target's class and
 * target is cast to it, so the pair must match or the cast throws. Type 0 hides the dialer reveal
 * layout and finishes the activity, types 1 and 4 remove a results panel or education view, and
 * any other type hides the fast scroller handle.
 */
package app.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.bravatix.fragments.ContactsPickerFragment
import com.bravatix.home.DialerActivity
import com.bravatix.qrcodefeature.QrCodeDisplayActivity
import com.bravatix.views.RecyclerViewFastScroller

class HideAnimatorListener(
    private val target: Any, private val type: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when {
            type == 0  -> {
                val thiz = target as DialerActivity
                thiz.revealLayout.visibility = View.INVISIBLE
                thiz.finish()
            }

            type == 1 -> {
                super.onAnimationEnd(animation)
                val thiz = target as ContactsPickerFragment
                thiz.resultsPanel.visibility = View.GONE
            }

            type == 4 -> {
                super.onAnimationEnd(animation)
                val thiz = target as QrCodeDisplayActivity
                thiz.mEducationView.visibility = View.GONE
            }

            else -> {
                super.onAnimationEnd(animation)
                val thiz = target as RecyclerViewFastScroller
                thiz.handle.visibility = View.INVISIBLE
                // Clearing currentAnimator leaves the scroller with no animator on record once
                // this one has ended.
                thiz.currentAnimator = null
            }
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
        when {
            // Only type 5 cleans up on cancel; for every type, the framework still calls
            // onAnimationEnd after a cancel.
            type == 5 -> {
                super.onAnimationCancel(animation)
                val thiz = target as RecyclerViewFastScroller
                thiz.handle.visibility = View.INVISIBLE
                thiz.currentAnimator = null
            }

            else -> {
                super.onAnimationCancel(animation)
            }
        }
    }
}
