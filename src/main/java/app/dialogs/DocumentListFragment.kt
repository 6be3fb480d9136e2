/*
 * Shows the stored documents as a list inside a dialog fragment. onCreateView inflates a generic
 * list layout that also has an error state. onViewCreated finds the list, progress bar and error
 * views, shows only the progress bar, and attaches an adapter. It then observes the document query
 * from the database for the lifetime of the view and hands each result to a DocumentListHandler
 * built with this fragment. Nothing in this class itself hides the progress bar or reveals the
 * list or the error afterwards.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.adapters.DocumentAdapter
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppUtils

class DocumentListFragment : DialogFragment() {

    /**
     * define the recycler view
     */
    lateinit var recyclerView : RecyclerView
    /**
     * Nullable because the adapter is only created in onViewCreated, after the view exists.
     */
    var documentAdapter: DocumentAdapter? = null
    lateinit var progressBar: ProgressBar
    lateinit var errorContainer: View


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(com.bravatix.app.R.layout.layout_generic_list_container_with_errorstate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(com.bravatix.app.R.id.list_item_recycler_view)
        progressBar = view.findViewById(com.bravatix.app.R.id.progressbar)
        // setting an error view now
        errorContainer = view.findViewById(com.bravatix.app.R.id.error_container)

        // show the progress until the documents are loaded
        progressBar.visibility = View.VISIBLE
        // Both the list and the error container start hidden, so neither flashes on screen before
        // the first query result arrives.
        errorContainer.visibility = View.GONE
        recyclerView.visibility = View.GONE

        // set a default error message
        val defaultErrorMessage = view.findViewById<TextView>(com.bravatix.app.R.id.error_message)
        defaultErrorMessage.text = "No documents found"

        // 24 dp is converted to pixels for the current screen density and used for all four sides
        // of the error text.
        val padding = AppUtils.dpToPxInt(24, requireContext())
        defaultErrorMessage.setPadding(padding, padding, padding, padding)

        // The adapter and the observer each get their own DocumentListHandler bound to this
        // fragment. The two are told apart only by the integer passed: 0 here and 1 for the
        // observer below.
        documentAdapter = DocumentAdapter(requireContext(), DocumentListHandler(this, 0))
        recyclerView.adapter = documentAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Observing with viewLifecycleOwner rather than the fragment stops delivery once the view
        // is destroyed, so results never reach views from an earlier view instance.
        AppDatabaseV2.getInstance(requireContext()).documentDao().getAllDocuments().observe(
            viewLifecycleOwner,
            Observer(DocumentListHandler(this, 1))
        )
    }
}
