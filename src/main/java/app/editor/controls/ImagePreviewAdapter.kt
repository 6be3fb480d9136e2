/*
 * Shows a list of video thumbnails loaded with Glide and marks one of them as selected: the
 * selected item shows its indicator and fades in, and every other item fades out. A full bind
 * compares each position with selectedPosition. A partial bind with a Boolean payload applies only
 * the new selection state and does not reload the image. The add and remove methods change the
 * item list and then rebind everything. Each holder keeps a reference back to this adapter so it
 * can reach the shared animations.
 */
package app.editor.controls

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.pool.GligarLayouts
import app.video.model.VideoItem
import com.bumptech.glide.Glide

class ImagePreviewAdapter(
     context: Context,
     onItemClick : (View?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
     val items: ArrayList<VideoItem> = ArrayList()
     val onItemClick : Function1<*, *> = onItemClick

     /**
      * One Animation instance of each kind is loaded here and shared by all holders.
      */
     val showAnimation : Animation = AnimationUtils.loadAnimation(context, R.anim.fadein_second)
     val hideAnimation : Animation = AnimationUtils.loadAnimation(context, R.anim.fadeout_second)
     /**
      * Only the full bind reads this value. The payload path takes the selection state from the
      * payload alone.
      */
     var selectedPosition : Int = 0

     override fun getItemCount(): Int = this.items.size

     public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
          val holder = holder as ImagePreviewHolder
          val item = this.items[position]
          // Tags the root view with its current position. Every mutation below calls
          // notifyDataSetChanged, so the tags are refreshed after an insert at the front shifts
          // the positions.
          holder.itemView.tag = position
          val isSelected = position == this.selectedPosition
          val imageView = holder.imageView
          Glide.with(imageView)
               .load(item.uri)
               .placeholder(R.drawable.video_bg)
               .into(imageView)
          val adapter = holder.owner
          val selectionIndicator = holder.selectionIndicator
          if (isSelected) {
               selectionIndicator.visibility = View.VISIBLE
               imageView.startAnimation(adapter.showAnimation)
          } else {
               selectionIndicator.visibility = View.INVISIBLE
               imageView.startAnimation(adapter.hideAnimation)
          }
     }

     public override fun onCreateViewHolder(
          parent: ViewGroup,
          typepe: Int
     ): RecyclerView.ViewHolder {
          val view = LayoutInflater.from(parent.context).inflate(
               GligarLayouts.item_image_preview,
               parent,
               false
          )
          return ImagePreviewHolder(this, view)
     }

     public override fun onBindViewHolder(
          holder: RecyclerView.ViewHolder,
          position: Int,
          payloads: MutableList<Any?>
     ) {
          val holder = holder as ImagePreviewHolder
          // Empty payloads fall through to the base implementation, which runs the two-argument
          // bind above and reloads the image.
          if (payloads.isNotEmpty()) {
               // A partial update only carries the new selection state.
               val isSelected = payloads.first() as Boolean
               val adapter = holder.owner
               val imageView = holder.imageView
               val selectionIndicator = holder.selectionIndicator
               if (isSelected) {
                    selectionIndicator.visibility = View.VISIBLE
                    imageView.startAnimation(adapter.showAnimation)
               } else {
                    selectionIndicator.visibility = View.INVISIBLE
                    imageView.startAnimation(adapter.hideAnimation)
               }
          } else {
               super.onBindViewHolder(holder, position, payloads)
          }
     }

     /** Appends a page of videos. */
     fun addAllItems(list: List<VideoItem>) {
         items.addAll(list)
         notifyDataSetChanged()
     }

     /** A newly recorded video goes first. */
     fun addItem(item: VideoItem?) {
         if (item == null) return
         // Inserting at index 0 shifts every existing item down by one, so the old position 0
         // becomes 1.
         items.add(0, item)
         notifyDataSetChanged()
     }

     fun removeItem(item: VideoItem?) {
         // remove matches by equals and drops only the first match. The list is rebound only if
         // something was actually removed.
         if (item != null && items.remove(item)) notifyDataSetChanged()
     }
}
