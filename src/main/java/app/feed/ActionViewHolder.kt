/*
 * Holds the views of one action row, looked up by id once when the holder is created, and sends
 * taps on the whole row to an ActionClickListener built with the adapter.
 */
package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

class ActionViewHolder(
    val adapter:FeedAdapter2,
    view: View
) : RecyclerView.ViewHolder(view) {
    val leadingIcon: ImageView = view.findViewById(R.id.icon) as ImageView
    val contentLayout:LinearLayout = view.findViewById(R.id.icon_container) as LinearLayout
    val actionIcon:ImageView = view.findViewById(R.id.b_icon) as ImageView
    val actionButton:LinearLayout = view.findViewById(R.id.action_container) as LinearLayout

    val title: TextView = view.findViewById(R.id.name) as TextView
    val subtitle: TextView = view.findViewById(R.id.subtitle) as TextView

    init {
        // The listener is attached once here rather than on each bind, so one instance serves
        // every item this holder later shows.
        itemView.setOnClickListener(ActionClickListener(adapter, 0))
    }
}
