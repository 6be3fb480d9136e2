/*
 * Ignores the size it receives and reapplies the fragment's font size to the search field.
 */
package com.bravatix.fragments

import android.widget.EditText

class SearchTextCallback(
    private val searchEditText: EditText,
    private val userListFragment: DomeListFragment
) : (Int) -> Unit {
    override fun invoke(size: Int) {
        userListFragment.applyFontSize(searchEditText)
    }
}
