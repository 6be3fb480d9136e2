package com.bravatix.fragments

import android.widget.EditText
import com.bravatix.utils.ContactUtils

/** A new number of users resizes the search field's text to fit it. */
class UserCountObserver(
    private val searchInput: EditText,
    private val fragment: DomeListFragment
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        if (fragment.isAdded) {
            ContactUtils.setFontSize(fragment.requireContext(), searchInput, count)
        }
    }
}
