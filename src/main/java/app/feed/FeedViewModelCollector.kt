/*
 * Collects activityItems into a HomeFragmentCollector made with this fragment and 4.
 */
package app.feed

import collectors.HomeFragmentCollector

suspend fun FeedViewModelCollector(frag: HomeFragment) {
        frag.mViewModel.activityItems.collect(HomeFragmentCollector(frag, 4))
    }
