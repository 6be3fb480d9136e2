package app.callbacks

import com.bravatix.fragments.ContactListFragment

/**
 * Posted 300 ms after a contact list reload: with the search view collapsed (no search), the
 * section bar and list are shown again for the current sort.
 */
class DelayedSessionReset(
    private val fragment: ContactListFragment,
    private val searchViewCollapsed: Boolean
) : Runnable {
    override fun run() {
        if (searchViewCollapsed) {
            fragment.updateListVisibility()
        }
    }
}
