package app.vellevan

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of [ReOrderAdapter]: the card's label, looked up once in onCreateViewHolder. */
class AdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var label: TextView? = null
}
