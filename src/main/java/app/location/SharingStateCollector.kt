/*
 * Maps the boolean share-enabled state onto the location-sharing panel of LocationFragment: true
 * shows the live, stop-sharing look, and false shows the join look. Each emission rewrites the
 * button and title text, the live badge visibility, the panel background, the text colours, the
 * progress spinner tint and the button's click action. The two branches must keep setting the same
 * properties, or a stale value from the other state would remain on screen.
 */
package app.location

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.bravatix.R
import kotlinx.coroutines.flow.FlowCollector

class SharingStateCollector(private val fragment: LocationFragment) : FlowCollector<Boolean> {
    /**
     * This runs on the collector's coroutine and touches views, so the flow must be collected on
     * the main thread; requireContext throws if the fragment is no longer attached.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.btnJoin.text = fragment.getString(R.string.stop_sharing)
            fragment.tvTitle.text = fragment.getString(R.string.your_live_location)
            fragment.tvLive.visibility = View.VISIBLE
            fragment.shareLocationPlank.setBackgroundColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.live_on_plank
                )
            )
            fragment.btnJoin.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.text_color_inverted
                )
            )
            fragment.tvTitle.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.text_color_inverted
                )
            )
            // BlendModeColorFilter needs API 29 (Q), so older devices fall back to the deprecated
            // PorterDuff overload with the same SRC_ATOP tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The indeterminate drawable can be null, and then the tint is skipped.
                val drawable: Drawable? = fragment.progressBar.indeterminateDrawable
                if (drawable != null) {
                    drawable.colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(fragment.requireContext(), R.color.text_color_inverted),
                        BlendMode.SRC_ATOP
                    )
                }
            } else {
                val drawable: Drawable? = fragment.progressBar.indeterminateDrawable
                @Suppress("DEPRECATION")
                if (drawable != null) {
                    drawable.setColorFilter(
                        ContextCompat.getColor(fragment.requireContext(), R.color.text_color_inverted),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            // setOnClickListener replaces the previous listener, so the button acts only on the
            // latest state; the contact id passed here may be null.
            fragment.btnJoin.setOnClickListener { LocationFragment.stopSharingLocation(fragment, fragment.contact?.user_iuid) }
        } else {
            // When not sharing, the same properties are reset to the idle colours, and the spinner
            // takes the plank colour instead of the inverted text colour.
            fragment.btnJoin.text = fragment.getString(R.string.join_live_event)
            fragment.tvTitle.text = fragment.getString(R.string.live_location_sharing)
            fragment.tvLive.visibility = View.GONE
            fragment.shareLocationPlank.setBackgroundColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.colorBackgroundTextPreview
                )
            )
            fragment.btnJoin.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.live_on_plank
                )
            )
            fragment.tvTitle.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.colorTextSecondaryContrast1
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val drawable: Drawable? = fragment.progressBar.indeterminateDrawable
                if (drawable != null) {
                    drawable.colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(fragment.requireContext(), R.color.live_on_plank),
                        BlendMode.SRC_ATOP
                    )
                }
            } else {
                val drawable: Drawable? = fragment.progressBar.indeterminateDrawable
                @Suppress("DEPRECATION")
                if (drawable != null) {
                    drawable.setColorFilter(
                        ContextCompat.getColor(fragment.requireContext(), R.color.live_on_plank),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            // Tapping now starts sharing instead of stopping it.
            fragment.btnJoin.setOnClickListener { fragment.startSharingLocation() }
        }
    }
}
