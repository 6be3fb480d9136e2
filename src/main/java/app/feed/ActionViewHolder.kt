package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

class ActionViewHolder(
    private val parent:FeedAdapter2,
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * View lookups happen once per holder and are kept for reuse.
     */
    val icon: ImageView = view.findViewById(R.id.icon) as ImageView
    val iconContainer:LinearLayout = view.findViewById(R.id.icon_container) as LinearLayout
    val badgeIcon:ImageView = view.findViewById(R.id.b_icon) as ImageView
    val actionContainer:LinearLayout = view.findViewById(R.id.action_container) as LinearLayout

    val title: TextView = view.findViewById(R.id.name) as TextView
    val summary: TextView = view.findViewById(R.id.subtitle) as TextView

    init {
        // The click listener is built once with the parent adapter and this holder.
        itemView.setOnClickListener(PlankClickListener(parent,this, 0))
    }
}
