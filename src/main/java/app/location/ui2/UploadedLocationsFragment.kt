/*
 * Dialog that lists LocationDebugStat entries from ShareLocationService.debugStatsLiveData in a
 * RecyclerView, with a separate empty-state view. onViewCreated builds the views and adapter first
 * and only then starts observing, so the observer can rely on both existing. Observation is bound
 * to viewLifecycleOwner, which stops updates when the dialog's view is destroyed. Each emission
 * replaces the whole list and switches between the list and the empty message. Close goes through
 * ClickDispatcher with code 1.
 */
package app.location.ui2

import com.bravatix.location.models.LocationDebugStat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.BaseDialogFragment
import app.dialogs.LiveDataObserver
import app.location.adapter.UploadedLocationsAdapter
import app.video.ClickDispatcher
import com.bravatix.R
import com.bravatix.location.service.ShareLocationService
import com.bravatix.utils.AppUtils

/**
 * Dialog that lists the debug stats entries of ShareLocationService and updates as they arrive.
 */
class UploadedLocationsFragment : BaseDialogFragment() {

    /**
     * Nullable until onViewCreated assigns it. The observer skips an emission while it is null.
     */
    private var adapter: UploadedLocationsAdapter? = null
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_uploaded_locations_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup header
        val header = view.findViewById<TextView>(R.id.header)
        header.text = "Uploaded locations"

        // Initialize views
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyView = view.findViewById(R.id.file_explorer_empty_container)

        emptyView.setBackgroundResource(R.color.loc_empty_bg)
        val padding = AppUtils.dpToPx(6, requireContext())
        emptyView.findViewById<TextView>(R.id.emptyStateT5).text = "No locations found"
        emptyView.setPadding(0, padding, 0, padding)
        // The empty view starts hidden, so until the first non-null emission neither rows nor the
        // "No locations found" message appear.
        emptyView.visibility = View.GONE

        // Setup buttons
        val closeButton = view.findViewById<Button>(R.id.closeButton)
        closeButton.setOnClickListener(ClickDispatcher(this, 1))

        // Setup RecyclerView
        adapter = UploadedLocationsAdapter(requireContext())
        recyclerView.apply {
            // The qualifier is needed because inside apply, a bare adapter would resolve to the
            // RecyclerView's own adapter property.
            adapter = this@UploadedLocationsFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
        }

        // Observe debug stats
        ShareLocationService.debugStatsLiveData.observe(viewLifecycleOwner,
            LiveDataObserver(13) { stats ->
                stats?.let {
                    // filterIsInstance keeps only LocationDebugStat elements, so other element
                    // types are dropped silently. A value that is not a List makes the cast throw.
                    adapter?.let { adapter ->
                        // Each value is the service's whole list so far.
                        val locationsList = (it as List<*>).filterIsInstance<LocationDebugStat>()
                        
                        // submitList hands the new list to the adapter, which replaces the
                        // previous one.
                        adapter.submitList(locationsList)
                        
                        // Update empty view visibility
                        emptyView.visibility = if (locationsList.isNotEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }
        )
    }
}
