/*
 * Paging boundary callback for lists of IGroupContact. Each of its three overrides only calls the
 * base PagedList.BoundaryCallback method, and onZeroItemsLoaded also reads AppLogger.TAG into a
 * local and does nothing more with it.
 */
package app.notice2

import androidx.paging.PagedList
import com.bravatix.models.IGroupContact
import com.bravatix.utils.AppLogger

class GroupContactBoundaryCallback: PagedList.BoundaryCallback<IGroupContact>() {

    override fun onItemAtEndLoaded(itemAtEnd: IGroupContact) {
        super.onItemAtEndLoaded(itemAtEnd)
    }

    override fun onItemAtFrontLoaded(itemAtFront: IGroupContact) {
        super.onItemAtFrontLoaded(itemAtFront)
    }

    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        val TAG = AppLogger.TAG
    }
}
