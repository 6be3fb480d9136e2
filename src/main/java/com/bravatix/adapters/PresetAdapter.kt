/*
 * Shows a fixed list of group presets as image cards, one row per preset, each built from
 * view_group_preset. Each bind starts a shimmer over the image container and loads the preset
 * image through Glide, with a placeholder and a listener that is given the shimmer container. It
 * then sets the label and forwards taps to the listener as the tapped preset.
 */
package com.bravatix.adapters

import android.graphics.drawable.Drawable
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.R
import com.bravatix.activities.GroupPresetsActivity
import com.bravatix.utils.AppUtils
import com.bravatix.views.CustomAspectImageView
import com.model.GroupPresets
import com.bumptech.glide.Glide
import com.facebook.shimmer.Shimmer
import app.attachment.ImageLoadListener

class PresetAdapter(
    val mPresets: List<GroupPresets.Category.Preset>,
    listener: GroupPresetsActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The activity gets the tapped preset through ItemMarker, which it implements. */
    val listener: ItemMarker = listener

    override fun getItemCount(): Int = mPresets.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The row is inflated with a null parent, so the root's layout_ attributes are dropped and
        // RecyclerView applies default layout params.
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_group_preset,
                null,
                false
            )
        return PlaceholderViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as PlaceholderViewHolder
        val view = viewHolder.itemView
        val preset = mPresets[position]

        val shimmerImageContainer = view.findViewById<ShimmerFrameLayout>(R.id.image_container)
        val image = view.findViewById<CustomAspectImageView>(R.id.image)
        val labelView = view.findViewById<TextView>(R.id.label)
        val presetContainer = view.findViewById<View>(R.id.container)

        val imageLoadListener = ImageLoadListener<Drawable>(shimmerImageContainer, 2)
        // A new Shimmer is built on every bind; it pulses between 0.2 and 0.5 alpha.
        val shimmer = Shimmer.AlphaHighlightBuilder()
            .setAutoStart(true)
            .setBaseAlpha(0.2f)
            .setHighlightAlpha(0.5f)
            .build()
        shimmerImageContainer.setShimmer(shimmer)
        shimmerImageContainer.startShimmer()

        // Glide ties the request to the view's lifecycle and replaces any earlier request on this
        // recycled ImageView, so a late image from a previous preset does not appear here.
        Glide.with(view).load(preset.imageUrl).listener(imageLoadListener).placeholder(
            R.drawable.bg_contact_placeholder_2
        ).into(image)

        labelView.text = preset.label

        // The click listener is reset on every bind, so a recycled card reports the preset now at
        // this position.
        view.setOnClickListener {
            listener.onPresetSelected(preset)
        }

        val context: Context = view.context
        // Outline shadow colors exist only from API 28, and they are changed only when
        // AppUtils.shouldTint allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (AppUtils.shouldTint(context)) {
                presetContainer.outlineAmbientShadowColor =
                    ContextCompat.getColor(context, R.color.text_color_blue)
                presetContainer.outlineSpotShadowColor =
                    ContextCompat.getColor(context, R.color.text_color_blue)
            }
        }
    }
}
