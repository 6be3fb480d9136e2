/*
 * Shows a strip of thumbnails in which the item at selectedPosition has a visible indicator and
 * plays the bounce-in animation, while the rest play bounce-out. A full bind loads the image with
 * Glide and decides from selectedPosition. A bind with payloads skips the image load and decides
 * from the last payload. Both animations are loaded once, and every row reaches them through its
 * holder's adapter reference.
 */
package app.editor.controls

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.editor.model.ImageItem
import com.bumptech.glide.Glide
import app.pool.GligarLayouts
import com.bravatix.R

/**
 * A preview adapter for gallery
 */
class PreviewAdapter(context: Context, onItemClick: ((Int) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<ImageItem>
    val onItemClick: ((Int) -> Unit)?
    var selectedPosition = 0
    val showAnimation: Animation
    val hideAnimation: Animation

    init {
        items = ArrayList()
        this.onItemClick = onItemClick
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_in_small)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_out_small)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View? = inflater.inflate(GligarLayouts.item_image_preview, parent, false)
        return PreviewViewHolder(this, view!!)
    }

    // List<Object> payloads contains extra data needed to perform the animation
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the super call ends in the two-argument bind, which is a full rebind.
        if (!payloads.isEmpty()) {
            // payload for this type is always a boolean, showAnimation (this view)
            val showAnimation: Boolean = payloads.last() as Boolean

            // extract required variables
            val holder: PreviewViewHolder? = (holder as PreviewViewHolder?)
            val adapter: PreviewAdapter? = holder!!.adapter
            val imageView: ImageView = holder.imageView
            val indicator: View = holder.indicator
            if (showAnimation) {
                indicator.visibility = View.VISIBLE
                imageView.startAnimation(adapter!!.showAnimation)
            } else {
                indicator.visibility = View.INVISIBLE
                imageView.startAnimation(adapter!!.hideAnimation)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val previewHolder = holder as PreviewViewHolder
        val imageItem: ImageItem = items[position]
        // Example: with selectedPosition 2, row 2 shows the indicator and bounces in, and every
        // other row bounces out, on every full bind.
        val selected: Boolean = position == selectedPosition
        val imageView: ImageView = previewHolder.imageView
        // The placeholder shows until the image has loaded.
        Glide.with(imageView)
            .load(imageItem.path)
            .placeholder(R.drawable.ic_empty_image_black_24dp)
            .into(imageView)
        val adapter: PreviewAdapter = previewHolder.adapter
        val indicator: View = previewHolder.indicator
        if (selected) {
            indicator.visibility = View.VISIBLE
            imageView.startAnimation(adapter.showAnimation)
        } else {
            indicator.visibility = View.INVISIBLE
            imageView.startAnimation(adapter.hideAnimation)
        }
    }
}
