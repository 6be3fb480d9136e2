package app.feed

import androidx.paging.PagingData

/** What the feed list shows: the pages of feed items of the current mode. */
typealias FeedActionState = PagingData<FeedItem>
