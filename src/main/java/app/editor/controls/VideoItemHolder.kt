/*
 * Caches every view a picker cell needs. The views are looked up once when the holder is created,
 * so binding does not search the view tree again.
 */
package app.editor.controls

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VideoItemHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
    val thumbnailImage : ImageView = itemView.findViewById(R.id.video_thumbnail)
    val selectButton : View = itemView.findViewById(R.id.button_select)
    val badgeView : View = itemView.findViewById(R.id.selection_badge)
    val badgeCountText : TextView = itemView.findViewById(R.id.badge_count)
    val durationText : TextView = itemView.findViewById(R.id.duration_text)
    /**
     * videoContent and cameraView are alternatives, and the adapter makes exactly one of them
     * visible on each bind.
     */
    val videoContent : View = itemView.findViewById(R.id.video_content)
    val cameraView : View = itemView.findViewById(R.id.camera_view)
}
