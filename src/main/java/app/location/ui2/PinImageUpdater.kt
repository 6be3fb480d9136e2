/*
 * Shows one SelectedPin on both the pin image and its preview, then marks the matching colour
 * swatch. An emoji is drawn into a bitmap through a temporary TextView and stored in the dialog's
 * shared icon cache, keyed by the emoji text, so later updates with the same emoji reuse it. An
 * icon is set from its drawable resource and tinted with the pin colour. The swatch step runs in
 * both cases and goes through updateColorSelection, which sets the border of one swatch and clears
 * the rest.
 */
package app.location.ui2

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.BitmapLruCache

/**
 * Renders the current selection state into the primary pin [ImageView]s.
 *
 * When the user picks an emoji, the emoji is rendered to a bitmap via [TextView]
 * (using [AppUtils2.captureViewBitmap]) and cached in [AddEditPinDialog.iconCache]
 * so subsequent re-renders skip the bitmap creation. When the user picks a
 * pin icon, the resource is applied directly with the chosen color tint.
 *
 * Separately highlights the selected color swatch in the color picker row.
 *
 * Called from [PinFlowCollector] whenever the selection state flow emits.
 */
class PinImageUpdater(
    private val pin: SelectedPin,
    private val fragment: AddEditPinDialog,
    private val pinImage: ImageView,
    private val previewImage: ImageView
) {
    /**
     * Each call redraws both image views from the pin alone, so it can run repeatedly for the same
     * value.
     */
    fun update() {
        if (pin.emoji != null) {
            val cache = (AddEditPinDialog.iconCache.target as BitmapLruCache)
            val cachedIcon = cache.get(pin.emoji!!)
            if (cachedIcon != null) {
                Log.d(fragment.logTag2, "onViewCreated: Cached bitmap found!")
                // The tint is cleared because the bitmap carries the emoji's own colours, and a
                // tint left over from an icon pin would recolour it.
                pinImage.imageTintList = null
                pinImage.setImageBitmap(cachedIcon)
                previewImage.imageTintList = null
                previewImage.setImageBitmap(cachedIcon)
            } else {
                Log.d(fragment.logTag2, "onViewCreated: No cached bitmap found, creating new bitmap")
                val context = fragment.requireContext()
                val bitmap = try {
                    val tv = TextView(context)
                    tv.layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    tv.text = pin.emoji
                    // 28 is converted from sp to pixels here and then set in pixels; for example,
                    // with a text scale factor of 2 the size becomes 56 px.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        28f,
                        context.resources.displayMetrics
                    ))
                    AppUtils2.captureViewBitmap(tv)
                } catch (e: Exception) {
                    null
                }
                if (bitmap != null) {
                    cache.put(pin.emoji!!, bitmap)
                    pinImage.imageTintList = null
                    pinImage.setImageBitmap(bitmap)
                    previewImage.imageTintList = null
                    previewImage.setImageBitmap(bitmap)
                }
            }
        } else {
            pinImage.setImageResource(pin.pinIcon)
            previewImage.setImageResource(pin.pinIcon)
            // Without a colour the icon is tinted with #CE4247, the same value the swatch step
            // below treats as red; parseColor throws IllegalArgumentException for a string it
            // cannot parse.
            val tintList = ColorStateList.valueOf(
                Color.parseColor(
                    pin.pinColorHexString ?: "#CE4247"
                )
            )
            pinImage.imageTintList = tintList
            previewImage.imageTintList = tintList
        }

        // No color selected counts as red.
        when (pin.pinColorHexString) {
            null, "#CE4247" -> {
                Log.d(fragment.logTag2, "onViewCreated: Red color selected")
                updateColorSelection(
                    fragment,
                    fragment.viewColorRed
                )
            }

            "#FFB300" -> {
                Log.d(fragment.logTag2, "onViewCreated: Yellow color selected")
                updateColorSelection(
                    fragment,
                    fragment.viewColorYellow
                )
            }

            "#2979FF" -> {
                Log.d(fragment.logTag2, "onViewCreated: Blue color selected")
                updateColorSelection(
                    fragment,
                    fragment.viewColorBlue
                )
            }

            "#8E24AA" -> {
                Log.d(fragment.logTag2, "onViewCreated: Purple color selected")
                updateColorSelection(
                    fragment,
                    fragment.viewColorPurple
                )
            }

            "#00897B" -> {
                Log.d(fragment.logTag2, "onViewCreated: Green color selected")
                updateColorSelection(
                    fragment,
                    fragment.viewColorGreen
                )
            }

            else -> {
                // Any other colour string leaves no swatch selected, since passing null matches
                // none of them.
                updateColorSelection(
                    fragment,
                    null
                )
            }
        }
    }

    companion object {
        /**
         * Gives the selected swatch a stroke width of getDefaultIconIndex() and every other swatch
         * a width of 0, then invalidates each one so it redraws; with a null selectedView all five
         * lose their border. Views are matched with ==, so selectedView must be one of the
         * fragment's swatch views to be highlighted.
         */
        fun updateColorSelection(
            fragment: AddEditPinDialog,
            selectedView: MaterialCardView?
        ) {
            fragment.viewColorRed.let {
                if (it == selectedView) {
                    it.strokeWidth = fragment.getDefaultIconIndex()
                } else {
                    it.strokeWidth = 0
                }
                it.invalidate()
            }
            fragment.viewColorBlue.let {
                if (it == selectedView) {
                    it.strokeWidth = fragment.getDefaultIconIndex()
                } else {
                    it.strokeWidth = 0
                }
                it.invalidate()
            }
            fragment.viewColorYellow.let {
                if (it == selectedView) {
                    it.strokeWidth = fragment.getDefaultIconIndex()
                } else {
                    it.strokeWidth = 0
                }
                it.invalidate()
            }
            fragment.viewColorPurple.let {
                if (it == selectedView) {
                    it.strokeWidth = fragment.getDefaultIconIndex()
                } else {
                    it.strokeWidth = 0
                }
                it.invalidate()
            }
            fragment.viewColorGreen.let {
                if (it == selectedView) {
                    it.strokeWidth = fragment.getDefaultIconIndex()
                } else {
                    it.strokeWidth = 0
                }
                it.invalidate()
            }
        }
    }
}
