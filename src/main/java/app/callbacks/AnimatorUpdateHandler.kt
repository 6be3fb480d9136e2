/*
 * Forwards each frame of a ValueAnimator to one of four targets picked by kind, and casts target
 * to the type that kind expects, so a mismatched target throws ClassCastException. Kind 0 reads
 * the animated value as a Float and kind 1 reads it as a LatLng. Kind 2 and any other kind pass
 * the whole animator to a static helper.
 */
package app.callbacks

import android.animation.ValueAnimator
import android.os.RemoteException
import androidx.drawerlayout.widget.DrawerLayout
import app.errors.IllegalStateError
import app.parcelable.MarkerHandle
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils

class AnimatorUpdateHandler(val target: Any?, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> (target as DefaultTimeBar).apply {
                S = animation.animatedValue as Float
                invalidate(a)
            }
            1 -> {
                val position = animation.animatedValue as LatLng
                try {
                    (target as MarkerHandle).delegate.zzu(position)
                } catch (e: RemoteException) {
                    // A RemoteException from the marker delegate is wrapped and rethrown, so it
                    // propagates out of the update callback instead of skipping the frame.
                    throw IllegalStateError(10, e)
                }
            }
            2 -> MaterialMainContainerBackHelper.a(
                target as ClippableRoundedCornerLayout, animation
            )
            else -> DrawerLayoutUtils.a(target as DrawerLayout, animation)
        }
    }
}
