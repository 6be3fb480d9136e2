/*
 * Routes HomeFragment callbacks through one class, picking the handler by the action code fixed at
 * construction: bus events, bus errors, the onboarding tooltip, contact updates, feed refresh and
 * paging load states. The argument is cast to the type that code expects, so each instance must be
 * registered only where that type arrives. Contact actions hand off to the fragment's view model;
 * the rest act on the fragment directly.
 */
package app.feed

import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.chat.observers.ChatRoomState
import kotlinx.coroutines.launch
import timber.log.Timber

class FeedActions(feedFragment:HomeFragment, actionType:Int) : Function1<Any?, Unit> {

    val fragment = feedFragment
    val action = actionType
    override fun invoke(p1: Any?) {
        when(action){
            1 ->{
                // Only states whose name equals HomeFragment's simple class name are handled; a
                // missing, null or unknown event attribute does nothing.
                val payload = p1 as ChatRoomState?
                if (payload != null && HomeFragment::class.java.simpleName == payload.name) {
                    if (payload.attributes.containsKey("event")) {
                        val event = payload.attributes["event"] as String?
                        if ("event_update_avatar_image_feed" == event) {
                            fragment.loadProfileAvatar()
                        } else if ("event_update_location_permission_feed" == event) {
                            fragment.checkFeatureLocationViewPermission()
                        }
                    }
                }
            }

            2 ->{
                val payload = p1 as Throwable?
                if (payload != null) {
                    Timber.e("RxBus error in HomeFragment: " + payload.message)
                }
            }

            3 ->{
                p1 as Int?
                val nudgesManager = fragment.mOnboardingNudgesManager
                // Any exception from showing the tooltip is printed and swallowed, so it never
                // reaches the caller.
                try {
                    nudgesManager.showTooltip()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            4 ->{
                // Non-null cast: a null or non-ContactActionParams argument throws before any
                // coroutine starts.
                val payload = p1 as ContactActionParams
                val viewModel = fragment.mViewModel
                // The work runs on the view model's dispatcher inside viewModelScope, so it is
                // cancelled when the view model is cleared.
                viewModel.viewModelScope.launch(viewModel.dispatcher) {
                    viewModel.updateRecents(payload)
                }
            }

            5 ->{
                val payload = p1 as ContactActionParams
                val viewModel = fragment.mViewModel
                viewModel.viewModelScope.launch(viewModel.dispatcher) {
                    viewModel.deleteContact(payload)
                }
            }

            6 ->{
                val payload = p1 as ContactActionParams
                val viewModel = fragment.mViewModel
                viewModel.viewModelScope.launch(viewModel.dispatcher) {
                    viewModel.updateRecents(payload)
                }
            }

            0 ->{
                // Unlike code 1 this cast is non-null, so a null state throws; only the name
                // event_feed_refresh reloads the paged adapter.
                val data = p1 as ChatRoomState
                if (data.name == "event_feed_refresh"){
                    fragment.mFeedAdapter.refresh()
                }
            }

            else ->{
                // Every unmatched code lands here. Only the refresh state counts: Loading gives
                // true, NotLoading or Error gives false, and append or prepend loads are ignored.
                val combined = p1 as CombinedLoadStates
                val isLoading = combined.refresh is LoadState.Loading
                fragment.updateLoadingState(isLoading)
            }
        }
    }

}
