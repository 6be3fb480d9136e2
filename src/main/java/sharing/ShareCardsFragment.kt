package sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.models.Card
import net.BravaTix.R

/**
 * The cards of the contact picked on the share screen; a tap on one tells itemClickListener its
 * position. It shows the state of the activity's HandleSharingViewModel: loading, a message, or
 * the cards.
 */
class ShareCardsFragment : Fragment() {

    var title: String? = null
    var itemClickListener: ShareCardItemClickListener? = null

    private var cards: List<Card> = emptyList()
    private var titleView: TextView? = null
    private var progressView: ProgressBar? = null
    private var messageView: TextView? = null
    private var listView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_share_cards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.share_cards_title)
        progressView = view.findViewById(R.id.share_cards_progress)
        messageView = view.findViewById(R.id.share_cards_message)
        listView = view.findViewById<RecyclerView>(R.id.share_cards_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = CardsAdapter()
        }
        titleView?.text = title
        ViewModelProvider(requireActivity()).get(HandleSharingViewModel::class.java)
            .state.observe(viewLifecycleOwner) { state -> render(state) }
    }

    /** Shows the last state again (the activity's cards may have changed). */
    fun refresh() {
        val viewModel = ViewModelProvider(requireActivity()).get(HandleSharingViewModel::class.java)
        viewModel.state.value?.let { render(it) }
    }

    private fun render(state: HandleSharingViewModel.State) {
        progressView?.visibility = if (state is HandleSharingViewModel.State.Loading) View.VISIBLE else View.GONE
        messageView?.visibility = if (state is HandleSharingViewModel.State.Message) View.VISIBLE else View.GONE
        if (state is HandleSharingViewModel.State.Message) {
            messageView?.text = state.text
        }
        if (state is HandleSharingViewModel.State.Cards) {
            cards = state.cards
            listView?.adapter?.notifyDataSetChanged()
        }
    }

    private inner class CardsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = cards[position].label
            holder.itemView.setOnClickListener { itemClickListener?.onCardClicked(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = cards.size
    }
}
