/*
 * Shows a list of cards from the activity-scoped ExternalShareViewModel, switching between a
 * progress bar and the list as its read-only state flow emits. When a card is tapped, the adapter
 * callback writes the matching record back into the same view model's stateFlow, so display and
 * selection share one source. `records` is kept index-aligned with the adapter's cards so that a
 * tapped position maps back to its full CardRecord.
 */
package app.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks5.CardAdapter
import app.contact.card.CardList
import app.contact.card.CardRecord
import app.contact.card.ExternalShareViewModel
import app.contact.card.ShareTargetNone
import com.bravatix.R
import com.bravatix.fragments.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CardListFragment : BaseFragment() {
    private var headerText: String? = null

    private lateinit var mCardListHeader: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var emptyContainer: LinearLayout

    private lateinit var shareCardListAdapter: CardAdapter
    lateinit var mViewModel: ExternalShareViewModel
    /**
     * Replaced on each CardList emission in the same order as the adapter's cards, so
     * records[position] is the record behind the tapped row.
     */
    private var records: List<CardRecord> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_card_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment hosted by that activity gets the same view
        // model instance and state.
        mViewModel = requireActivity().run {
            ViewModelProvider(this)[ExternalShareViewModel::class.java]
        }
        mCardListHeader = view.findViewById(R.id.card_list_header)
        mRecyclerView = view.findViewById(R.id.share_card_target_picker)
        mProgressBar = view.findViewById(R.id.progress_indicator)
        emptyContainer = view.findViewById(R.id.empty_container)


        // The header starts hidden and appears only once a CardList state arrives.
        mCardListHeader.visibility = View.GONE
        mCardListHeader.text = headerText
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        // Tapping a card makes its record the share target.
        shareCardListAdapter = CardAdapter(
            mActivity, arrayListOf(), { position -> mViewModel.stateFlow.value = records[position] }
        )
        mRecyclerView.adapter = shareCardListAdapter

        // Collection runs while the view lifecycle is at least CREATED and is cancelled when the
        // view is destroyed. collectLatest drops an unfinished handler when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.readOnlyStateFlow.collectLatest { state ->
                    when (state) {
                        is CardList -> {
                            mCardListHeader.visibility = View.VISIBLE
                            mRecyclerView.visibility = View.VISIBLE
                            mProgressBar.visibility = View.GONE
                            emptyContainer.visibility = View.GONE
                            // Refills the adapter's own list in place and redraws every row. For
                            // example, a CardList of three records leaves both records and cards
                            // at size three with matching indexes.
                            shareCardListAdapter.run {
                                cards.clear()
                                records = state.cards
                                cards.addAll(state.cards.map { it.card })
                                notifyDataSetChanged()
                            }
                        }
                        is ShareTargetNone -> {
                            mCardListHeader.visibility = View.GONE
                            mRecyclerView.visibility = View.GONE
                            mProgressBar.visibility = View.VISIBLE
                            emptyContainer.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
