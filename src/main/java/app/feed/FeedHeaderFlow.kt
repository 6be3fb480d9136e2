/*
 * Builds one ordered header list and emits it once: an optional frequents row, then the plain
 * source header, then the first frequent item if there is one.
 */
package app.feed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

suspend fun FeedHeaderFlow(
            collector: FlowCollector<List<FeedHeaderItem>>,
            source: FeedMode,
            feedsAndContacts: List<FrequentsUiData>,
            frequentItems: List<FeedContent>
        ) {
            val hasFeeds = feedsAndContacts.isNotEmpty()
            val ta = FeedHeaderItem(source, null)
            val finalList = ArrayList<FeedHeaderItem>()

            if (!hasFeeds) {
                finalList.add(0, ta)
            } else {
                finalList.add(
                    0, FeedHeaderItem(
                        source, FrequentsItem(feedsAndContacts)
                    ))
                finalList.add(1, ta)
            }
            if (frequentItems.isNotEmpty()) {
                // Example: with feeds the list is frequents, header, item, so the item goes at 2;
                // without feeds it goes at 1.
                val index = if (hasFeeds) 2 else 1
                finalList.add(index, FeedHeaderItem(source, frequentItems.first()))
            }
            collector.emitAll(flow { emit(finalList) })
        }
