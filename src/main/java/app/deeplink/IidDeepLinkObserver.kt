/*
 * Subscribes to a Flowable with unbounded demand and keeps the last contact it emits. When the
 * stream finishes, by error or by completion, the same decision runs. If a contact arrived, it is
 * opened and the dispatcher activity is finished. If not, the original contact's username link is
 * routed, or, when there is none, a login dialog is shown whose action looks up the contact by
 * iid.
 */
package app.deeplink

import android.net.Uri
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import app.jalvirix.ContactNavigator
import io.reactivex.FlowableSubscriber
import org.reactivestreams.Subscription

// Opens the contact received for an iid deep link; without one, routes to the contact's username link or asks to open the link.
class IidDeepLinkObserver(val contact: IContact, val dispatcher: DeepLinkDispatcher, val link: String, val fallbackLink: String) : FlowableSubscriber<Any?> {
    /**
     * Holds the most recent emission, since every onNext overwrites it. It stays null if nothing
     * was emitted.
     */
    var iContact: IContact? = null

    override fun onSubscribe(subscription: Subscription) {
        // Long.MAX_VALUE asks for all items without backpressure limits.
        subscription.request(Long.MAX_VALUE)
    }

    override fun onNext(next: Any?) {
        iContact = next as IContact
    }

    override fun onError(throwable: Throwable?) {
        // The log records whether a contact had already arrived before the failure.
        AppLogger.log("DeepLinkDispatcher: handleIidDeepLink error: ${throwable?.message}, is updated iContact null: ${iContact == null}")
        val contact = iContact
        val activity = dispatcher
        // A contact that arrived before the error is still opened, just as on normal completion.
        if (contact == null) {
            val usernameHttpLink = this.contact.usernameHttpLink
            // A null or blank username link leads to the dialog, and any other link is routed
            // directly.
            if (usernameHttpLink == null || usernameHttpLink.isBlank()) {
                DeepLinkDispatcher.DEFAULT_FLAG
                activity.showDomeLoginDialog(
                    Uri.parse(link),
                    fallbackLink,
                    "open_usernamelink",
                    DeepLinkInvoker(activity, Uri.parse(link), fallbackLink, 1),
                )
            } else {
                DeepLinkDispatcher.DEFAULT_FLAG
                activity.routeByScheme(usernameHttpLink)
            }
        } else {
            val companion = NextGenContactDetailsView.DEFAULT_FLAG
            ContactNavigator.openContactSimple(activity, contact, true)
            // The dispatcher activity is finished after the contact screen starts, which takes it
            // off the back stack.
            activity.finish()
        }
    }

    /**
     * Applies the same decision as onError, only without the log line.
     */
    override fun onComplete() {
        val contact = iContact
        val activity = dispatcher
        if (contact == null) {
            val usernameHttpLink = this.contact.usernameHttpLink
            if (usernameHttpLink == null || usernameHttpLink.isBlank()) {
                DeepLinkDispatcher.DEFAULT_FLAG
                activity.showDomeLoginDialog(
                    Uri.parse(link),
                    fallbackLink,
                    "open_usernamelink",
                    DeepLinkInvoker(activity, Uri.parse(link), fallbackLink, 1),
                )
            } else {
                DeepLinkDispatcher.DEFAULT_FLAG
                activity.routeByScheme(usernameHttpLink)
            }
        } else {
            val companion = NextGenContactDetailsView.DEFAULT_FLAG
            ContactNavigator.openContactSimple(activity, contact, true)
            activity.finish()
        }
    }
}
