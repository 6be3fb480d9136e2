package repository

import app.callbacks3.LookupMode
import app.network.ApiClientManager
import com.bravatix.models.ContactDb
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.models.SearchIntouchUserRequest
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Contact lookup shared by the screens.
 */
object AppGlobals {
    /**
     * Emits the copies of [contact] that [mode] asks for, each as an IContact: the one on the
     * device (found by icontact_id, else mci, else iid) and/or the server's (by icontact_id, else
     * the user of the user iuid or iid).
     * Nothing found gives an empty flow, so blockingFirst() throws NoSuchElementException.
     */
    @JvmStatic
    fun getContact(contact: IContact, mode: LookupMode): Flowable<Any> {
        val local = Flowable.defer {
            val found = findLocal(contact)
            if (found != null) Flowable.just<Any>(found) else Flowable.empty()
        }
        val remote = Flowable.defer {
            val id = contact.icontact_id
            val iid = contact.iid
            val user = contact.user_iuid.takeUnless { it.isNullOrEmpty() } ?: iid
            if (!id.isNullOrEmpty()) ApiClientManager.getInstance().apiClient.getRemoteContact(id)
                .map { it as Any }.toFlowable(BackpressureStrategy.BUFFER)
            // A user known only by the user's iuid or the id of a username link: the user the server finds for it.
            else if (!user.isNullOrEmpty()) ApiClientManager.getSearchClient().searchApi.searchIntouchUser(SearchIntouchUserRequest(user))
                .concatMap { found -> found.getIContact()?.let { Observable.just<Any>(it) } ?: Observable.empty() }
                .toFlowable(BackpressureStrategy.BUFFER)
            else Flowable.empty<Any>()
        }
        return when (mode) {
            LookupMode.LOCAL_ONLY -> local
            LookupMode.REMOTE_ONLY -> remote
            LookupMode.LOCAL_OR_REMOTE -> local.switchIfEmpty(remote)
            LookupMode.LOCAL_AND_REMOTE -> local.concatWith(remote)
        }
    }

    private fun findLocal(contact: IContact): IContact? {
        val id = contact.icontact_id
        val mci = contact.mci
        val iid = contact.iid
        val contactDb: ContactDb? = when {
            !id.isNullOrEmpty() -> ContactDbManager.getByIContactId(null, id)
            !mci.isNullOrEmpty() -> ContactDbManager.getByMci(null, mci)
            !iid.isNullOrEmpty() -> ContactDbManager.getByUsername(null, iid)
            else -> null
        }
        return contactDb?.toIContactWithRawContacts()
    }
}
