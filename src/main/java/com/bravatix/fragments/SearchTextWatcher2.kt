/*
 * Pushes every edit of the search text into the view model's query state, blank or not, and shows
 * the clear button only when the text has a non-whitespace character, so "   " hides it.
 */
package com.bravatix.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher2(
    private val userListFragment: DomeListFragment,
    private val clearButton: View
) : TextWatcher {

    override fun afterTextChanged(et: Editable?) {
        val query = et.toString()

        userListFragment.viewModel.queryState.value = query

        if (query.isNotEmpty() && !query.isBlank()) {
            clearButton.visibility = View.VISIBLE

        } else {
            clearButton.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
