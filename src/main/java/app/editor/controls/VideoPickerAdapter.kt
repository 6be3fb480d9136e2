/*
 * Binds picker cells that are either a camera tile or a video with a thumbnail, a duration and a
 * badge count. Every cell comes from one layout, and each bind toggles which half is visible.
 * Click listeners are replaced on every bind and capture the position as it was at bind time. The
 * items list is public, and nothing in this adapter sends a notification when it changes.
 */
package app.editor.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActionClickListener
import app.callbacks.ClickHandler
import app.background.work.DependencyProvider
import app.pool.GligarLayouts
import app.video.MediaType
import app.video.model.VideoItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Locale
import java.util.concurrent.TimeUnit

class VideoPickerAdapter(
    @JvmField val clickListener : ItemActionHandler,
    onCameraClick: DependencyProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<VideoItem> = ArrayList()
    val onCameraClick: Function0<*> = onCameraClick

    override fun getItemCount(): Int = this.items.size

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as VideoItemHolder
        val item = this.items[position]
        // Identity comparison against MediaType.CAMERA.
        if (item.mediaType === MediaType.CAMERA) {
            val videoContent = holder.videoContent
            val cameraView = holder.cameraView
            // The camera tile takes the whole cell.
            videoContent.visibility = View.GONE
            cameraView.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(ClickHandler(this, 28))
        } else {
            val videoContent = holder.videoContent
            val cameraView = holder.cameraView
            // Both visibilities are set in each branch because a holder last bound as the camera
            // tile would otherwise keep its video content hidden.
            videoContent.visibility = View.VISIBLE
            cameraView.visibility = View.GONE
            // Both listeners capture the bound position. If items shift without a rebind, that
            // index points at a different item.
            holder.itemView.setOnClickListener(SimpleActionCallback(this, position))
            holder.selectButton.setOnClickListener(ActionClickListener(this, position, 2))
            val badgeCount = item.badgeCount
            val badgeView = holder.badgeView
            val badgeCountText = holder.badgeCountText
            if (badgeCount > 0) {
                badgeCountText.text = badgeCount.toString()
                badgeView.visibility = View.VISIBLE
            } else {
                // The badge is hidden but its text is still updated, for example to "0".
                badgeView.visibility = View.GONE
                badgeCountText.text = item.badgeCount.toString()
            }
            val timeUnit = TimeUnit.MILLISECONDS
            val duration = item.durationMillis.toLong()
            val minutes = timeUnit.toMinutes(duration)
            // For example, 125000 ms gives 2 minutes and 5 seconds, shown as "02:05". Minutes are
            // not wrapped into hours, so 3725000 ms shows "62:05".
            val seconds = timeUnit.toSeconds(duration) % 60L
            // Formatting with Locale.getDefault() can render the digits in the device's numbering
            // system.
            holder.durationText.text = String.format(
                Locale.getDefault(), "%02d:%02d", minutes, seconds)
            val thumbnailImage = holder.thumbnailImage
            // Each load cross-fades the new thumbnail in over 300 ms.
            Glide.with(thumbnailImage)
                .load(item.uri).transition(DrawableTransitionOptions.withCrossFade(300))
                .into(thumbnailImage)
        }
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored, so camera and video cells share this layout.
        val view = LayoutInflater.from(parent.context).inflate(GligarLayouts.item_picker_video_gligar, parent, false)
        return VideoItemHolder(view)
    }
}
