/*
 * Handles a contacts picker selection in one of three ways, chosen by kind, and also serves as the
 * network callback for one of them. Kind 0 stores the selection on a ContactPickerListener and
 * posts it as new group members; this object's onResponse and onFailure handle the answer. Kind 1
 * marks a ContactsPickerSection page as loading and posts the contacts to that section's endpoint,
 * with a ProxyHandler receiving the answer. Any other kind turns each contact into a file-backed
 * document for a DocumentBottomSheet and hands the documents to the listener of the sheet's
 * selected option.
 */
package app.contactlist

import android.widget.Toast
import app.attachment.ProxyHandler
import app.attachments.DocumentBottomSheet
import app.attachments.DocumentPlankItem
import app.contactfile.Contacts
import app.dispatch4.TypedDispatcher
import app.network.ApiClientFactory
import ui.DialogUtils
import com.meltedex.models.CreateGroupBody
import com.bravatix.models.ContactListCardPostModel
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BravaTix
import net.BravaTix.R
import com.bravatix.models.ApiError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The receiver is cast to a different type for each kind, so a receiver that does not match its
 * kind fails with ClassCastException.
 */
class ContactsSelectCallback(private val receiver: Any?, private val kind: Int) : ContactsPickerOptions.ContactsSelectListener,
    Callback<ResponseBody> {
    /** Kind 0 only: the add-members answer hides the progress and refreshes the list, or shows the error. */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        AppUtils.hideProgressDialog()
        if (response.isSuccessful) (receiver as ContactPickerListener).listener.onDataChanged()
        else DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, ApiError(response).message)
    }

    /**
     * Called when the request could not complete: hides the progress dialog shown in kind 0 and
     * shows the error text in a long toast.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        AppUtils.hideProgressDialog()
        DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, ApiError(t).message)
    }

    override fun onContactsSelected(contacts: HashSet<IContact>?) {
        when(kind) {
            0 -> {
                val receiver = receiver as ContactPickerListener
                val activity = receiver.activity
                if(contacts!=null && !contacts.isEmpty()) {
                    // The selection is copied, so later changes to the picker's set do not alter
                    // selectedIds.
                    receiver.selectedIds = HashSet(contacts)
                    // The dialog stays up until onResponse or onFailure hides it.
                    DialogUtils.showProgressDialog(activity, activity.getString(R.string.title_adding_all_members_to_group), activity.getString(R.string.progress_loader_message), false)
                    val source = TypedDispatcher(10)
                    // A listener without a contact throws here, before any request is sent.
                    val iContact = receiver.contact
                        ?: throw IllegalArgumentException("Cannot add members to null iContact")
                    if (contacts.size == 0) {
                        throw IllegalArgumentException("Atleast pass 1 new member to add")
                    }
                    // This object is the callback, so the answer returns through onResponse or
                    // onFailure.
                    val body = CreateGroupBody(contacts)
                    (source.target as BravaTixApiClient2).addNewMembers(iContact.mci, body)
                        .enqueue(this)
                } else {
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_SHORT, activity.getString(R.string.error_please_select_contacts_to_add))
                }
            }
            1 -> {
                val receiver = receiver as ContactsPickerSection
                if(contacts!=null && contacts.size>0) {
                    // The page is flagged as loading before the request, and the ProxyHandler
                    // receives the result.
                    receiver.endpoints.onLoadingStateChanged(receiver.page, true)
                    val context = BravaTix.instance
                    DialogUtils.showProgressDialog(context,null, context.getString(R.string.progress_loader_message),false)
                    val apiClient = ApiClientFactory.createApiClient(receiver.activity, AccountDataStore.getSyncToken(), false, true)
                    // The list takes the set's iteration order, which for a HashSet is not the
                    // order of selection.
                    val postModel = ContactListCardPostModel(ArrayList(contacts))
                    apiClient.addContactsInContactList(receiver.apiEndpoint,postModel).enqueue(ProxyHandler(receiver, 14) as Callback<ResponseBody>)
                } else {
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, "Please select atleast one contact to add")
                }
            }
            else -> {
                val receiver = receiver as DocumentBottomSheet
                // Holds only the documents built from this selection; documentList accumulates the
                // sheet's plank items and is reset at the end.
                val documents = ArrayList<Document>()
                if(contacts!=null && contacts.size>0) {
                    try {
                        // The try around each contact means a contact that fails to convert is
                        // logged and skipped while the others still go through.
                        for (contact in contacts) {
                            try {
                                val file = Contacts.createContactFile(receiver.resources, contact)
                                // A null or missing file drops that contact without any message.
                                if (file != null && file.exists()) {
                                    val document = Document().apply {
                                        this.localUriToBeUploaded = file.path
                                        this.type = "contact"
                                        this.mimetype = "application/vnd.exampleapp.jcf+json"
                                    }
                                    documents.add(document)
                                    // Each document also adds an entry to the sheet's list, which
                                    // is published below.
                                    receiver.documentList += DocumentPlankItem(R.drawable.bravatix_logo_chat, document.label, null, false)
                                }
                            } catch (e: Exception) {
                                AppLogger.logError("DocumentBottomSheet : attachContact - 1 : Error : ${e.message}")
                                e.printStackTrace()
                            }
                        }
                        DialogUtils.hideProgressDialog(receiver.context)
                        val currentSelectedOption = receiver.selectedOption
                        val arrayList = receiver.items
                        // selectedOption must index items. For example, with 3 items the values 0
                        // to 2 pass, while -1 or 3 are only reported and logged, and the sheet
                        // stays open.
                        if (currentSelectedOption > -1 && currentSelectedOption < arrayList.size) {
                            DocumentBottomSheet.publishDocumentList(receiver.requestCode, receiver.documentList)
                            // The item is cast to DocumentPlankItem. If its listener is null,
                            // nothing is delivered but the sheet still closes.
                            val listener = (arrayList[receiver.selectedOption] as DocumentPlankItem).clickListener
                            listener?.onDocumentsAdded(documents)
                            // dismissAllowingStateLoss lets the sheet close even after its state
                            // has been saved.
                            receiver.dismissAllowingStateLoss()
                        } else {
                            val logMessage = "App crashed while sending document callback. Selected index : ${receiver.selectedOption} is out of bound : ${arrayList.size}"
                            AppUtils.reportError(null, null, logMessage)
                            AppLogger.logError(logMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.logError("DocumentBottomSheet : attachContact - 2 : Error : ${e.message}")
                        AppUtils.handleGenericError()
                    }
                } else {
                    // An empty selection still publishes the list and calls the listener, passing
                    // an empty document list.
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, "Please select any contact to attach...")
                    val currentSelectedOption = receiver.selectedOption
                    val arrayList = receiver.items
                    if (currentSelectedOption > -1 && currentSelectedOption < arrayList.size) {
                        DocumentBottomSheet.publishDocumentList(receiver.requestCode, receiver.documentList)
                        val listener = (arrayList[receiver.selectedOption] as DocumentPlankItem).clickListener
                        listener?.onDocumentsAdded(documents)
                        receiver.dismissAllowingStateLoss()
                    } else {
                        val logMessage = "App crashed while sending document callback. Selected index : ${receiver.selectedOption} is out of bound : ${arrayList.size}"
                        AppUtils.reportError(null, null, logMessage)
                        AppLogger.logError(logMessage)
                    }
                }
                // Cleared on every path, so the next selection starts with an empty list.
                receiver.documentList = ArrayList()
            }
        }
    }
}
