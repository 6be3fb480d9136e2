/*
 * Binds the gallery picker's rows from items. Gallery and editor items show a Glide thumbnail and
 * an order badge, while camera items show only the camera view. Each bind attaches three click
 * handlers that carry the row position: a CameraActionCallback on the whole row, and an
 * ItemClickListener with 0 for edit and 1 for preview. items is public and nothing here notifies
 * on change, so whoever edits it must notify the adapter.
 */
package app.editor.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.editor.model.ImageItem
import app.editor.model.ImageSource
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.pool.GligarLayouts

/**
 * A picker adapter for gallery
 */
class PickerAdapter(
    @JvmField val clickListener: ItemActionHandler
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<ImageItem>
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PickerViewHolder(
            inflater.inflate(
                GligarLayouts.item_picker_image_gligar,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PickerViewHolder
        val item: ImageItem = items.get(position)
        // Handlers are replaced on every bind because holders are recycled; the position they hold
        // is only current until items shift without a rebind.
        viewHolder.itemView.setOnClickListener(CameraActionCallback(item, this, position))
        viewHolder.editButton.setOnClickListener(ItemClickListener(this, position, 0))
        viewHolder.previewButton.setOnClickListener(ItemClickListener(this, position, 1))

        // handles visibility
        val gallery: ImageSource = ImageSource.GALLERY
        val source: ImageSource = item.source
        val cameraContent: View = viewHolder.cameraContent
        val galleryContent: View = viewHolder.galleryContent
        // A source that is none of gallery, editor or camera leaves both views as the recycled
        // holder last had them.
        if (source === gallery || source === ImageSource.EDITOR) {
            galleryContent.visibility = View.VISIBLE
            cameraContent.visibility = View.GONE

            // handle count badge
            val itemCount: Int = item.order
            val countBadge: View = viewHolder.countBadge
            val countText: TextView = viewHolder.countText
            // Example: order 3 shows a badge reading 3; an order of 0 or below hides the badge.
            if (itemCount > 0) {
                countText.text = itemCount.toString()
                countBadge.visibility = View.VISIBLE
            } else {
                countBadge.visibility = View.GONE
                countText.text = item.order.toString()
            }
            val thumbnail: ImageView = viewHolder.thumbnail
            // Thumbnails fade in over 300 ms.
            val transitionOptions = DrawableTransitionOptions.withCrossFade(300)
            // Glide.with(thumbnail) ties the request to the view, so an earlier load on a recycled
            // row is replaced.
            Glide.with(thumbnail)
                .load(item.path)
                .transition(transitionOptions)
                .into(thumbnail)
        } else if (source === ImageSource.CAMERA) {
            galleryContent.visibility = View.GONE
            cameraContent.visibility = View.VISIBLE
        }
    }

    init {
        items = ArrayList()
    }
}
