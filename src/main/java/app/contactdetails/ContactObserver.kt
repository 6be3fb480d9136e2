/*
 * Receives contacts from a Flowable and forwards them to the presenter. Each onNext casts the item
 * to IContact, keeps it as the latest contact and shows it. onComplete then copies that contact's
 * mci to the presenter and reports it loaded, and does nothing if no item arrived. onError shows a
 * no-data error only when nothing arrived; otherwise it reports the fallback contact as loaded.
 */
package app.contactdetails

import com.bravatix.models.ApiError
import com.bravatix.models.IContact
import com.bravatix.models.UserContactData
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import io.reactivex.FlowableSubscriber
import org.reactivestreams.Subscription

class ContactObserver(
    val presenter: NextGenContactDetailsViewPresenter,
    val fallbackContact: IContact
) : FlowableSubscriber<Any> {

    var contact: IContact? = null

    override fun onComplete() {
        if (contact == null) {
            return
        }
        presenter.mci = contact?.mci
        presenter.onContactLoaded(contact!!)
    }

    override fun onError(e: Throwable?) {
        if (contact == null) {
            AppLogger.logError("ContactUnknownErrorLog Error while getting iContact from local/remote, error: " + e?.message)
            (presenter.mView as NextGenContactDetailsView).handleLoadError(ApiError.noDataError())
            presenter.mView.onContactDataLoadingFailed(ApiError.noDataError())
        } else {
            presenter.mView.onContactDataLoaded(UserContactData(fallbackContact, fallbackContact.cardsForContact_noDynamicCards!!))
        }
    }

    override fun onNext(icontact: Any) {
        // An item that is not an IContact makes this cast throw ClassCastException.
        this.contact = icontact as IContact
        presenter.showContact(this.contact!!)
    }

    override fun onSubscribe(subscription: Subscription) {
        // Asking for Long.MAX_VALUE means the Reactive Streams upstream may emit without a
        // backpressure limit.
        subscription.request(java.lang.Long.MAX_VALUE)
    }
}
