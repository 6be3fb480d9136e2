/*
 * Shows a contact's documents inside a card by hosting a FolderFragment built from the card's
 * api_endpoint, iuid and permissions. It also hands data that other apps shared, kept in the
 * arguments under "card:external_data", to that folder screen's view model. onCreate sets the
 * layout, and onViewCreated calls showDocumentsFragment, which either sets an error state or
 * commits the child fragment at once. onResume then calls handleExternalData, which needs that
 * child to be added, and the folderListener given to the child can trigger the same delivery
 * later. createDocumentsCard builds the Card whose data supplies the endpoint.
 */
package app.cyvero

import com.eltavik.helperclasses.AccountDataStore
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import app.debug.listeners.ChangeObserver
import app.documents.FilesWithUrl
import app.documents.FolderFragment
import app.documents.PreFileAttachments
import app.attachment.model.AttachmentData
import app.ui.listeners.ClickDispatcher
import app.videocompression.ErrorLogger
import com.fenvarix.PresenterCardView
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.bravatix.R
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.models.Card
import com.bravatix.models.CardData
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.IMenuItem
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import kotlinx.coroutines.flow.update

class DocumentsCardFragment : BaseCardFragment() {

    /**
     * Set only by showDocumentsFragment; it stays null when card data is missing, and
     * handleExternalData then logs instead of delivering.
     */
    var documentsFragment: FolderFragment? = null

    /**
     * Handed to the FolderFragment as its listener; its handleExternalData casts this card back to
     * BaseCardFragment and calls handleExternalData here, so the child can retry delivery.
     */
    val folderListener = TaggedDispatcher(this, 0)

    init {
        mLabelDisplay = "Documents"
    }

    companion object {
        @JvmStatic
        fun getAccountManager(fragment: DocumentsCardFragment): AccountDataStore? = fragment.mIntouchAccountManager

        @JvmStatic
        fun createDocumentsCard(contact: IContact): Card {
            val card = Card()
            card.view_id = "com.bravatix.documents";
            if (AppUtils.isEmpty(contact.icontact_id)) {
                throw IllegalArgumentException("Required field iContactId is not present")
            }
            val apiEndpoint = "api/v1/documents/with_icontact/" + contact.icontact_id + "/"

            val cardData = CardData(apiEndpoint)
            // The contact's documents are kept under a card of the contact's own id.
            card.setIuId(contact.icontact_id)
            // These three permissions are passed unchanged to the FolderFragment under
            // args_card_permissions.
            card.permissions = ArrayList<String>(3).apply {
                add("can_write")
                add("can_delete")
                add("can_read")
            }

            // The CardData object is serialized and parsed back so card.data holds a JsonObject;
            // showDocumentsFragment reads its api_endpoint string.
            val dataStr: String = GsonProvider.getGson().toJson(cardData)
            card.data =
                GsonProvider.getGson().fromJson(dataStr, JsonElement::class.java).asJsonObject

            card.version = "1.0.0"
            card.label = "Documents"
            return card
        }
    }



    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils2.disableLayoutTransitions(view)
        disableRefresh()

        try {

            showDocumentsFragment()

            // The cast fails when the host activity is not a NextGenContactDetailsView; this inner
            // catch only logs, so the folder screen already shown stays in place.
            try {
                (this@DocumentsCardFragment.requireActivity() as NextGenContactDetailsView).viewModel.iViewerData.observe(
                    this@DocumentsCardFragment.getViewLifecycleOwner(),
                    ChangeObserver(this, 3)
                )
            } catch (e: Exception) {
                AppLogger.error(
                    "Error while observing iviewer data, error: " + e.message
                )
            }
        } catch (eg: Exception) {
            // Any other failure, mainly from showDocumentsFragment, is printed and reported with
            // the account manager.
            eg.printStackTrace()
            AppUtils.reportException(this.mIntouchAccountManager, eg)
        }
    }

    fun showDocumentsFragment() {
        val argumentsBundle: android.os.Bundle? = getArguments()

        if (argumentsBundle != null &&
            argumentsBundle.getParcelable<Parcelable>("card:external_data") != null
        ) {
            argumentsBundle.putBoolean("is_upload_data_available", true)
        }

        val card = this.mCard
        if (card != null && card.getCardDataAsJsonObject() != null) {
            // The error shows when api_endpoint is missing, JSON null, or an object or array,
            // since the safe cast then yields null.
            if ((card.getCardDataAsJsonObject()!!.get("api_endpoint") as? JsonPrimitive)?.asString == null) {
                val error = EmptyViewModel(
                    "API endpoint not available",
                    R.drawable.ic_info_error, false
                )
                error.isShowReportButton = true
                error.setReportButtonClickListener(
                    ClickDispatcher(9, this, "API endpoint not available")
                )
                setStateError(error)
                return
            }
            val documentCardIUID: String = card.getIuId()
            val cardPermissions: java.util.ArrayList<String> = card.getPermissions()
            val url: String =
                (card.getCardDataAsJsonObject()!!.get("api_endpoint") as JsonPrimitive).asString
            val startThis = FolderFragment()
            val args = android.os.Bundle()
            args.putString("args_card_iuid", documentCardIUID)
            args.putString("args_api_endpoint", url)
            args.putStringArrayList("args_card_permissions", cardPermissions)
            startThis.setArguments(args)
            this.documentsFragment = startThis
            startThis.listener = this.folderListener
            val childFragmentManager = getChildFragmentManager()
            val transaction = childFragmentManager.beginTransaction()

            transaction.replace(R.id.fragment_container, startThis, "document_card_fragment")
            transaction.commit()
            // Running the commit now means the child is added before onResume calls
            // handleExternalData, whose isAdded check would otherwise skip delivery.
            childFragmentManager.executePendingTransactions()
            return
        }

        // Reached when mCard is null or carries no card data.
        AppLogger.error("Card data not available")
        val error = EmptyViewModel(
            "Card data not available",
            R.drawable.ic_info_error, false
        )
        error.isShowReportButton = true
        error.setReportButtonClickListener(
            ClickDispatcher(9, this, "Card data not available")
        )
        setStateError(error)
    }

    override fun getMenuItems(): java.util.ArrayList<IMenuItem>? {
        return super.getMenuItems()
    }

    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        return null
    }

    override fun handleExternalData() {
        if (this.arguments != null && this.arguments!!.containsKey("card:external_data")) {
            try {
                // A null value returns early and keeps the key; a value of another type throws
                // ClassCastException, which the outer catch logs.
                val attachmentData = (this.arguments!!
                    .getParcelable<Parcelable?>("card:external_data") as AttachmentData?) ?: return

                    // When the child is absent or not yet added, the data stays in the arguments
                    // for a later call.
                    if (this.documentsFragment != null && this.documentsFragment!!.isAdded()) {
                    try {
                        val vm = this.documentsFragment!!.viewModel
                        val sharedFiles = attachmentData.items.map { Pair(it.url, it.name) }
                        // Item url and name pairs take precedence; uris are read only when items
                        // is empty, and an empty uris list still posts an empty FilesWithUrl.
                        if (!sharedFiles.isEmpty()) {
                            vm.attachmentEvent.update {
                                PreFileAttachments(
                                    sharedFiles,
                                    attachmentData.type,
                                    attachmentData.mimeType
                                )
                            }
                        } else {
                            val files: MutableList<String?> = java.util.ArrayList<String?>()
                            for (uri in attachmentData.uris) {
                                files.add(uri.toString())
                            }
                            vm.attachmentEvent.update { FilesWithUrl(files) }
                        }

                        // Removing the key after a successful update makes each shared payload
                        // deliver once; if the update throws, the key stays for a retry.
                        this.arguments!!.remove("card:external_data")
                    } catch (e: Exception) {
                        ErrorLogger.log(e, "handleExternalData exception: ")
                    }
                } else {
                    AppLogger.error("handleExternalData DocumentFragment is not initialized or added")
                }
            } catch (e: Exception) {
                ErrorLogger.log(e, "handleExternalData exception: ")
            }
        }
    }


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here so its fragment_container exists before onViewCreated replaces
        // the child into it.
        setCardContentView(R.layout.fragment_documents_card)
    }


    override fun onResume() {
        super.onResume()
        // Delivers shared data each time the card resumes; a delivered payload was removed from
        // the arguments, so it is not posted twice.
        this.handleExternalData()
    }


    override fun refreshData() {
        super.refreshData()
    }

    override fun loadData() {
    }

    override fun onCardDataChanged(card: Card) {
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onMenuItemClicked(item: MenuItem) {

    }
}
