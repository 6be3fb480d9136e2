/*
 * Finds a preview row's thumbnail and indicator once, and gives the row a DispatchingClickListener
 * built with 20, this holder and the owning adapter, so clicks reach code that holds both.
 */
package app.editor.controls

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.debug.listeners.DispatchingClickListener
import com.bravatix.R

class PreviewViewHolder(val adapter: PreviewAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.thumbnailImage)
    val indicator: View = itemView.findViewById(R.id.indicator)

    init {
        itemView.setOnClickListener(
            DispatchingClickListener(
                20,
                this,
                adapter
            )
        )
    }
}
