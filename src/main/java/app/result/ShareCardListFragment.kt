/*
 * Displays cards driven by the activity-scoped ShareViewModel's stateLiveData, switching between
 * the list, a progress bar and an empty/error panel. Tap handling comes from cardSource, which
 * must be set before the view is created. An Error state builds a panel through PlankFactory. Its
 * retry button runs a ScopeLauncher that launches SendClearCoroutine on the same view model.
 */
package app.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks5.CardAdapter
import app.callbacks5.PositionCallback
import com.fenvarix.PlankFactory
import com.bravatix.R
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.EmptyViewModel

class ShareCardListFragment : BaseFragment() {
    private var headerText: String? = null

    lateinit var cardListHeader: TextView
    lateinit var roRecycler: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var emptyContainer: LinearLayout

    lateinit var shareCardListAdapter: CardAdapter
    /**
     * Must be assigned before onViewCreated. Building the adapter dereferences it with !! and
     * throws NullPointerException if it is still null.
     */
    var cardSource: PositionCallback? = null
    lateinit var mViewModel: ShareViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_card_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so ScopeLauncher, which reads mViewModel from this fragment,
        // acts on the same instance the host activity sees.
        mViewModel = requireActivity().run {
            ViewModelProvider(this)[ShareViewModel::class.java]
        }
        cardListHeader = view.findViewById(R.id.card_list_header)
        roRecycler = view.findViewById(R.id.share_card_target_picker)
        progressBar = view.findViewById(R.id.progress_indicator)
        emptyContainer = view.findViewById(R.id.empty_container)


        cardListHeader.visibility = View.GONE
        cardListHeader.text = headerText
        roRecycler.layoutManager = LinearLayoutManager(mActivity)
        shareCardListAdapter = CardAdapter(mActivity, arrayListOf(), cardSource!!)
        roRecycler.adapter = shareCardListAdapter

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. A newly created
        // view receives the latest stored state on observing.
        mViewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Success -> {
                    cardListHeader.visibility = View.VISIBLE
                    roRecycler.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    emptyContainer.visibility = View.GONE
                    // Replaces the adapter's list contents in place and redraws every row.
                    shareCardListAdapter.run {
                        cards.clear()
                        cards.addAll(state.cards)
                        notifyDataSetChanged()
                    }
                }
                is Error -> {
                    cardListHeader.visibility = View.GONE
                    roRecycler.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    emptyContainer.visibility = View.VISIBLE
                    // The retry action is a ScopeLauncher of kind 0, which launches
                    // SendClearCoroutine on this fragment's view model.
                    showEmptyView(
                        state.errorIcon,
                        state.errorMsg,
                        ScopeLauncher(this, 0)
                    )
                }
                ShareState.Loading -> {
                    cardListHeader.visibility = View.GONE
                    roRecycler.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    emptyContainer.visibility = View.GONE
                }
                else -> {}
            }
        }
    }
    /**
     * Builds a new plank for each call and swaps it into emptyContainer, so repeated Error states
     * leave a single panel there.
     */
    fun showEmptyView(emptyIcon: Int, emptyString: String, retry: () -> Unit) {
        val plank = PlankFactory.getInstance().createPlankWithListener(18, requireContext(), null)
        plank.fillData(
            EmptyViewModel(
                emptyString,
                emptyIcon,
                getString(R.string.by_retry),
                { retry() },
                false
            )
        )
        with(emptyContainer) {
            // Clearing first stops panels from earlier errors from stacking up.
            removeAllViews()
            addView(plank.view)
        }
    }
}
