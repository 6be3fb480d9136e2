/*
 * Acts only on the hide_all item of a popup menu and returns false for every other item. For a
 * recent entry, it stores a copy with recent_type 5 and is_hidden true. Otherwise, it passes the
 * selected frequent item to onItemClick or, when none is selected, resets the contact's recent
 * defaults.
 */
package app.feed

import android.view.MenuItem
import android.widget.PopupMenu
import app.feed.query.RecentDao2
import com.bravatix.models.IContact
import com.bravatix.models.IRecent

class FeedMenuClickListener(
    val isRecent: Boolean,
    val viewModel: FeedAdapter,
    val recent: IRecent?,
    val selectedItem: FrequentItem?,
    val contact: IContact
): PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.hide_all -> {
                // Only this branch reads recent; the other branch reads selectedItem and contact.
                if(isRecent){
                    (viewModel.logger.value as RecentDao2).updateRecent(
                        recent!!.copy(recent_type = 5, is_hidden = true)
                    )
                } else {
                    if(selectedItem != null){
                        viewModel.onItemClick(selectedItem)
                    } else {
                        viewModel.logger.value.updateRecentContactDefaults(contact)
                    }
                }
                true
            }

            else -> false
        }
    }
}
