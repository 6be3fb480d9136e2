package app.feed

import androidx.paging.PagingData
import androidx.paging.map
import com.bravatix.models.FeedUiData
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import kotlinx.coroutines.flow.FlowCollector

// Collector that maps paging data (kind 0) or recent lists (any other kind) before passing them downstream
class RecentsFlowMapper(private val downstream: FlowCollector<Any?>, private val viewModel: FeedViewModel, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            // Each feed row becomes an item of the mode the list is showing.
            val model = (value as PagingData<FeedUiData>).map { it.toFeedItem(viewModel.activityMode.value) }
            downstream.emit(model)
        } else {
            // Mapping List<IRecent> -> List<FrequentsUiData>; the my-dome chip always comes first
            val items = (value as List<IRecent>).mapNotNull { it.toFrequents() }.toMutableList()

            // Only the first my-space item is removed. Any later ones stay in the list.
            val mySpaceItem = items.firstOrNull { it.iContact.isMySpace }
            if (mySpaceItem != null) {
                items.remove(mySpaceItem)
            }

            // The dummy placeholder goes at the front only for a non-empty list, so empty input
            // emits an empty list.
            if (items.isNotEmpty()) {
                items.add(0, FrequentsUiData(
                    userIuid = "",
                    iContact = IContact(),
                    pinned = false,
                    isMyDome = true
                ))
            }
            downstream.emit(items)
        }
    }
}
