package app.callbacks5

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravatix.R

class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    val icon: ImageView = view.findViewById(R.id.iv_logo)
    val action: View = view.findViewById(R.id.rl_action)

    init {
        // The logo is shown on every card, whatever the layout sets.
        icon.visibility = View.VISIBLE
    }
}
