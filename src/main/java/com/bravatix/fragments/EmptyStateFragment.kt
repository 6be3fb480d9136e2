/*
 * Shows an empty-state screen: onCreateView inflates the empty layout, onViewCreated caches its
 * default empty view, message view and container, and showEmptyState swaps the default view for a
 * plank filled from an EmptyViewModel.
 */
package com.bravatix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvarix.PlankFactory
import com.bravatix.models.EmptyViewModel

/**
 * simple fragment for showing empty states
 * Use the empty states plank viewmodels to show empty state data
 */
class EmptyStateFragment : BaseFragment() {
    /**
     * These view fields stay null until onViewCreated runs, and every use goes through a safe
     * call.
     */
    var emptyView: View? = null
    var messageView: TextView? = null
    var emptyContainer: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_room_list_empty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty_view)
        messageView = view.findViewById(R.id.view_empty_error)
        emptyContainer = view.findViewById(R.id.empty_container)
    }

    /**
     * Call after onViewCreated; before that the plank is still built and filled, but the null
     * fields mean nothing is shown. Old planks are removed first, so repeated calls leave exactly
     * one plank in the container.
     */
    fun showEmptyState(viewModel: EmptyViewModel) {
        val plank = PlankFactory.getInstance().createPlankForActivity(
            18, null, mActivity
        )
        emptyContainer?.removeAllViews()
        plank.fillData(viewModel)
        emptyContainer?.addView(plank.view)

        emptyView?.visibility = View.GONE
        emptyContainer?.visibility = View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // instance state is intentionally not saved
    }
}
