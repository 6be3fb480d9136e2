package app.callbacks5

import app.callbacks.ActionClickListener

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bravatix.R
import com.bravatix.models.Card

import java.util.ArrayList

/**
 * [RecyclerView.Adapter] for the [RecyclerView] of
 * [Card].
 */
class CardAdapter(
    activity: Activity,
    cards: ArrayList<Card>,
    listener: PositionCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the list passed in, not a copy, so count and binding read it directly.
     */
    val cards: ArrayList<Card>
    val listener: PositionCallback

    init {
        this.cards = cards
        this.listener = listener
    }

    /**
     * Every view type gets the same card layout and holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        // Inflate the layout
        val view: View = inflater.inflate(R.layout.mystartscreen_new_card_item, parent,/* attachToRoot =*/false)
        return CardViewHolder(view) 
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder.
        val viewHolder = holder as CardViewHolder
        val user = cards[position]
        val name = user.name
        viewHolder.title.text = name
        // The listener captures the position at bind time, so clicks report that position.
        viewHolder.action.setOnClickListener(ActionClickListener(position, this, 10))
    }
}
