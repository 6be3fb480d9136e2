/*
 * Shows the labels of a LinkedList of cards in a RecyclerView, one row per card, in list order.
 * The click listener later reads the `cards` list straight from this adapter to save that order.
 */
package app.vellevan

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bravatix.R
import com.bravatix.models.Card

import java.util.LinkedList

class ReOrderAdapter(val activity: Activity, val cards: LinkedList<Card>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        val outValue = TypedValue()
        this.activity.getTheme()
            ?.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // On a LinkedList, get(position) walks the list, so each bind costs time in proportion to
        // the position.
        val card: Card = this.cards.get(position) as Card
        (holder as AdapterHolder).label?.text = card.getLabel()
    }

    override fun getItemCount(): Int {
        return this.cards.size
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder as AdapterHolder)
        val view: View? = holder.itemView
        if (view == null) return
        // A reused row is reset to colorPrimaryLight, whatever background it had before.
        view.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.colorPrimaryLight))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_card_reorder, parent, false)
        val holder = AdapterHolder(inflatedView)
        holder.label = inflatedView.findViewById(
            R.id.card_label
        )
        // The grip icon is made visible on every row this adapter creates.
        inflatedView.findViewById<ImageView>(R.id.reOrdergripIV).setVisibility(View.VISIBLE)
        return holder
    }
}
