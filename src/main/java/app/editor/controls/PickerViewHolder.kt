/*
 * Holds the views of one picker row, found once when the holder is made, so PickerAdapter's binds
 * need not search the layout. Each lookup goes into a non-null property, so a layout missing any
 * of these ids throws at construction.
 */
package app.editor.controls

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

internal class PickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val countText: TextView
    val countBadge: View
    val galleryContent: View
    val cameraContent: View
    val thumbnail: ImageView
    val editButton: View
    val previewButton: View

    init {
        galleryContent = itemView.findViewById(R.id.galleryContent)
        cameraContent = itemView.findViewById(R.id.cameraContent)
        countText = itemView.findViewById(R.id.countText)
        countBadge = itemView.findViewById(R.id.countBadge)
        thumbnail = itemView.findViewById(R.id.thumbnail)
        editButton = itemView.findViewById(R.id.editButton)
        previewButton = itemView.findViewById(R.id.previewButton)
    }
}
