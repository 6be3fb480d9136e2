/*
 * Routes share-list events to ShareCardListViewActivity actions, or collects subscriptions for
 * later disposal, depending on kind.
 */
package app.result

import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import io.reactivex.disposables.Disposable as DebounceSubscription

/**
 * Kind 0 treats the value as a ShareCardListEvent. Any other kind treats it as a
 * DebounceSubscription and adds it to the activity's disposables.
 */
class ShareCardListEventHandler(private val activity: ShareCardListViewActivity, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val event = value as ShareCardListEvent
                // noOp and NavigateToContainerWithViewId events stop here with no effect.
                if (event == ShareCardListEvents.noOp || event is NavigateToContainerWithViewId) return
                // Events are compared by equality, so any value equal to loadContact or startChat
                // triggers the matching activity call.
                if (event == ShareCardListEvents.loadContact) {
                    activity.loadContactDetails()
                    return
                }
                if (event == ShareCardListEvents.startChat) {
                    activity.startNewChat()
                    return
                }
                // RetryInternalForwardSharing passes through with no action. Any other event type
                // throws NoWhenBranchMatchedException.
                if (event !is RetryInternalForwardSharing) {
                    throw NoWhenBranchMatchedException()
                }
            }
            else -> activity.disposables.add(value as DebounceSubscription)
        }
    }
}
