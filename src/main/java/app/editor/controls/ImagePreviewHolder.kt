/*
 * Caches the preview image and selection indicator views and attaches a click listener that
 * receives this holder and its owning adapter.
 */
package app.editor.controls

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.debug.listeners.DispatchingClickListener

class ImagePreviewHolder(val owner : ImagePreviewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
     val imageView: ImageView = itemView.findViewById(R.id.image_view)
     val selectionIndicator : View = itemView.findViewById(R.id.selection_indicator)
     /**
      * The listener is attached once per created holder, not on every bind.
      */
     init {
          itemView.setOnClickListener(
               DispatchingClickListener(
                    21,
                    this,
                    this.owner
               )
          )
     }
}
