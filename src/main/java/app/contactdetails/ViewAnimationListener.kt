/*
 * Runs an action when an animation ends, chosen by mode. Mode 0 hides the title view of a
 * NextGenContactDetailsView. Any other mode hides the root and bottom views of an AddNewOptions
 * screen and finishes it. Start and repeat events are ignored.
 */
package app.contactdetails

import android.view.View
import android.view.animation.Animation
import com.bravatix.activities.BaseActivity
import com.bravatix.addnewoptions.AddNewOptions
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

class ViewAnimationListener(val activity: BaseActivity, val mode: Int) : Animation.AnimationListener {
    @Override
    override fun onAnimationEnd(animation: Animation?) {
        if (mode != 0) {
            onSlideEnd(animation)
            return
        }
        onFadeOutEnd(animation)
    }

    @Override
    override fun onAnimationRepeat(animation: Animation?) {
    }

    @Override
    override fun onAnimationStart(animation: Animation?) {
    }

    private fun onFadeOutEnd(animation: Animation?) {
        // The activity is cast to the screen type that its mode implies, so a mismatched activity
        // throws ClassCastException.
        val guideline_title = (activity as NextGenContactDetailsView).titleView()
        guideline_title.visibility = View.GONE
    }

    // Hides the whole screen before closing the activity
    private fun onSlideEnd(animation: Animation?) {
        val toolbarRoot = (activity as AddNewOptions).rootView
        toolbarRoot.visibility = View.GONE
        val layoutSoftInputView = (activity as AddNewOptions).bottomView
        layoutSoftInputView.visibility = View.GONE
        (activity as AddNewOptions).finish()
    }
}
