package app.callbacks3

import com.bravatix.adapters.homescreenv2.adapters.LogDataSetChangeListener
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.ApiCallback
import app.attachments.AttachmentListener
import app.attachments.AttachmentSource
import app.cardlist.CardListItem
import com.fenvarix.BaseViewHolder
import com.fenvarix.CardClickListener
import com.google.gson.Gson
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.FileDocumentView
import com.bravatix.activities.HomeScreenV2
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.adapters.ContactListAdapter3
import com.bravatix.adapters.homescreenv2.adapters.AppReviewPrompt
import com.bravatix.adapters.homescreenv2.adapters.SimpleCallback
import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.ContactCardsModel
import com.bravatix.models.ContactDbManager
import com.bravatix.models.ContactInfo
import com.bravatix.models.ContactListCardResponse
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.IRawContact
import com.bravatix.models.MicroAppCategoriesResponse
import com.bravatix.models.Photo
import com.bravatix.models.UserContactData
import com.bravatix.models.UserSettings
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.MemoryCache
import app.attachment.DocumentViewListener
import common.RegexCache
import app.contactdetails.NextGenContactDetailsViewPresenter
import app.contactlist.ContactContainer
import app.contactlist.ContactsPickerSection
import app.search.ContactDocument
import app.search.SearchIndex
import app.dialogs.CompletionCallback
import app.dialogs.DialogActionListener
import docedit.AttachDocumentsTask
import app.selnotra.DocumentItem
import app.selnotra.DocumentModel
import docedit.FileDocumentItem
import app.cards2.ActivityFeedCard
import app.dialogs.DismissListener
import app.group.edit.GroupEditFragment
import io.reactivex.h_2
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import likes.LikeController
import likes.LikeStateListener
import app.feed.query.MultiHolder
import microappsui.MicroAppCategoriesFragment
import net.BravaTix.BravaTix
import okhttp3.ResponseBody
import org.apache.lucene.analysis.core.KeywordAnalyzer
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser
import org.apache.lucene.queryparser.classic.ParseException
import org.apache.lucene.queryparser.classic.QueryParser
import org.apache.lucene.queryparser.classic.QueryParserBase
import org.apache.lucene.search.MatchAllDocsQuery
import org.apache.lucene.search.Query
import app.login2.PhotoAttachListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rxcreate.EmitterImpl
import app.contact.card.ExternalShareViewModel
import share.LoadedState
import social.ContactFragment
import social.FacebookLoginRequest
import social.LoginHandler
import timing.NetworkTimings
import toasts.ToastUtils
import updates.UpdateListener

/**
 * Shared callback implementation; [kind] selects the behaviour applied to the wrapped [target].
 */
class MultiCallback(val target: Any, val kind: Int) : Callback<Any>, DocumentViewListener,
    LogDataSetChangeListener, CardClickListener, CompletionCallback, ExtendedDataCallback,
    UpdateListener, ContactFragment, DataCallback, LikeStateListener, AttachmentListener, DialogActionListener,
    ApiCallback, SimpleCallback {

    /**
     * The size is converted from megabytes to bytes. For example, 4 gives 4,194,304. Values of
     * 2048 or more overflow Int.
     */
    constructor(cacheSizeMb: Int) : this(MemoryCache(cacheSizeMb * 1048576), 7)

    constructor(kind: Int, marker: Byte) : this(
        when (kind) {
            // Kind 17 gets a regex cache holding 100 entries; every other kind passed here uses
            // the shared search index.
            17 -> RegexCache(100)
            else -> SearchIndex.getInstance(BravaTix.appContext)
        },
        kind
    )

    override fun readLikeState(bundle: Bundle?) {
        // Nothing changes unless the liked flag is present. Each other field missing from the
        // bundle keeps the controller's current value.
        if (bundle != null && bundle.containsKey("com.facebook.platform.extra.OBJECT_IS_LIKED")) {
            val isLiked: Boolean = bundle.getBoolean("com.facebook.platform.extra.OBJECT_IS_LIKED")
            val containsKey: Boolean = bundle.containsKey("com.facebook.platform.extra.LIKE_COUNT_STRING_WITH_LIKE")
            val controller = target as LikeController
            val str1: String? = if (containsKey) bundle.getString("com.facebook.platform.extra.LIKE_COUNT_STRING_WITH_LIKE") else controller.likeCountWithLike
            val str2: String? = if (bundle.containsKey("com.facebook.platform.extra.LIKE_COUNT_STRING_WITHOUT_LIKE")) bundle.getString("com.facebook.platform.extra.LIKE_COUNT_STRING_WITHOUT_LIKE") else controller.likeCountWithoutLike
            val str3: String? = if (bundle.containsKey("com.facebook.platform.extra.SOCIAL_SENTENCE_WITH_LIKE")) bundle.getString("com.facebook.platform.extra.SOCIAL_SENTENCE_WITH_LIKE") else controller.socialSentenceWithLike
            val str4: String? = if (bundle.containsKey("com.facebook.platform.extra.SOCIAL_SENTENCE_WITHOUT_LIKE")) bundle.getString("com.facebook.platform.extra.SOCIAL_SENTENCE_WITHOUT_LIKE") else controller.socialSentenceWithoutLike
            val str5: String? = if (bundle.containsKey("com.facebook.platform.extra.UNLIKE_TOKEN")) bundle.getString("com.facebook.platform.extra.UNLIKE_TOKEN") else controller.unlikeToken
            LikeController.updateState(target as LikeController, isLiked, str1, str2, str3, str4, str5)
        }
    }

    override fun onShow() {
        (target as FileDocumentView).show()
    }

    override fun onOpen() {
        (target as FileDocumentView).open()
    }

    override fun onUpdate() {
        (target as FileDocumentView).refresh()
    }

    override fun onComplete() {
        val prompt = target as AppReviewPrompt
        val adapter = prompt.adapter
        val adapter2 = prompt.adapter
        val packageName: String = adapter.activity.packageName
        // The Play Store app link is tried first, then the web URL. onReviewOpened runs only after
        // a launch succeeds, and a second failure is only logged.
        try {
            adapter2.activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)))
            adapter2.onReviewOpened()
        } catch (e: ActivityNotFoundException) {
            try {
                adapter2.activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                adapter2.onReviewOpened()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
        if (adapter2.activity is HomeScreenV2) {
            (adapter2.activity as HomeScreenV2).updatedLogs()
        }
        // Analytics and the happy-review flag are recorded whether or not either launch worked.
        adapter2.analytics.logEvent(adapter2.screenName, "click_app_happy_review", null, null)
        val instance: UserSettings = UserSettings.getInstance()
        if (!instance.getBooleanValue("app_review_happy_emoji")) {
            instance.setBooleanValue("app_review_happy_emoji", true)
        }
    }

    /**
     * Cancel and the negative button leave the service running, with its idle controls enabled
     * again and the repository released.
     */
    override fun onCancel() {
        val target: ScreenCaptureFloatingOverlayService = this.target as ScreenCaptureFloatingOverlayService
        target.idleActionView.setEnabled(true)
        target.idleCancelView.setEnabled(true)
        target.idleInfoView.setEnabled(true)
        target.getCaptureRepository().release()
        target.repositoryActive = false
    }

    fun resetAudioView(force: Boolean, iuid: String?) {
        val target: AudioDocumentView = this.target as AudioDocumentView
        // When both the document iuid and the given iuid are null they compare equal, so nothing
        // resets unless force is set.
        if (!target.document?.iuid.equals(iuid, false) || force) {
            val elapsed: String = DateUtils.formatElapsedTime(0L)
            AppUtils.setText(target.currentTimeText!!, elapsed)
            AppUtils.setText(target.totalTimeText!!, "")
            val seekBar = target.seekBar
            seekBar?.progress = 0
            val seekBarView: View? = target.seekBar
            seekBarView?.isEnabled = false
            target.iconView?.setImageResource(2131231773)
            target.updateAudioViews()
        }
    }

    override fun onSuccess() {
        val listener = target as PhotoAttachListener
        // A failed database delete is only logged; the in-memory photo is cleared anyway, so the
        // view stops loading.
        try {
            ContactDbManager.deletePhoto((listener.fragment as GroupEditFragment).contact)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val primaryIRawContact: IRawContact? = (listener.fragment as GroupEditFragment).contact.primaryIRawContact
        (listener.fragment as GroupEditFragment).contact.setPhoto(Photo())
        val photos: ArrayList<Photo> = ArrayList<Photo>()
        primaryIRawContact?.setPhotos(photos)
        (listener.fragment as GroupEditFragment).contactView.setLoading(false)
    }

    fun setConfig(requestStart: Long, requestEnd: Long, statusCode: Int, requestSize: Long, responseSize: Long, retryCount: Int, redirectCount: Int, responseStart: Long, protocolVersion: Int, responseEnd: Long) {
        val target: NetworkTimings = this.target as NetworkTimings
        target.requestStart = requestStart
        target.requestEnd = requestEnd
        target.statusCode = statusCode
        target.requestSize = requestSize
        target.responseSize = responseSize
        target.retryCount = retryCount
        target.redirectCount = redirectCount
        target.responseStart = responseStart
        target.protocolVersion = protocolVersion
        target.responseEnd = responseEnd
    }

    override fun onDataSetChanged() {
        (this.target as ActivityFeedCard).reload()
    }

    fun updateCounters(queueTime: Long, connectTime: Long, dnsTime: Long, tlsTime: Long, requestTime: Long, waitTime: Long, headerTime: Long, bodyTime: Long, transferTime: Long, processTime: Long, readTime: Long) {
        val target: NetworkTimings = this.target as NetworkTimings
        target.queueTime = queueTime
        target.connectTime = connectTime
        target.processTime = processTime
        target.readTime = readTime
        // The total adds all eleven phases, including the ones not stored individually. For
        // example, phases of 5, 10, 0, 20, 30, 40, 1, 2, 3, 4 and 5 ms give 120 ms.
        target.totalTime = queueTime + connectTime + dnsTime + tlsTime + requestTime + waitTime + headerTime + bodyTime + transferTime + processTime + readTime
    }

    override fun onDataReceived(data: Any?, fromCache: Boolean) {
        val target = this.target
        when (kind) {
            9 -> {
                val model = data as ContactCardsModel?
                val mView = (target as NextGenContactDetailsViewPresenter).mView
                // A null model shows an empty card list rather than an error.
                val cards: ArrayList<Card> = model?.cardsList ?: ArrayList<Card>()
                mView.showContactData(UserContactData(cards))
            }
            15 -> {
                val userData = data as UserContactData?
                val viewModel = target as ExternalShareViewModel
                // State is replaced only while attached, when the contact changed and data is
                // present. The UI is pushed only when the filtered cards differ.
                if (!viewModel.isDetached && viewModel.isContactChanged(userData?.iContact) && userData != null) {
                    viewModel.contact = userData.iContact
                    val cards = viewModel.cards
                    cards.clear()
                    cards.addAll(viewModel.filterCards(userData.cards))
                    if (!viewModel.hasSameContent(cards, viewModel.contact)) {
                        viewModel.uiState.update { LoadedState(viewModel.contact, cards) }
                    }
                }
            }
            16 -> {
                val response: ContactListCardResponse = data as ContactListCardResponse
                val contactsPickerSection: ContactsPickerSection = target as ContactsPickerSection
                contactsPickerSection.viewState.setDataSuccess()
                AppUtils.logDebug("Time consumed by server : " + response.timeMs + " ms")
                // A fresh load is flagged only for a first page that came from the network, not
                // from cache.
                if (contactsPickerSection.startIndex == -1 && !fromCache) {
                    contactsPickerSection.isFreshLoad = true
                }
                val totalCount = response.totalCount
                // A response without totalCount keeps the count from the previous page.
                if (totalCount != null) {
                    contactsPickerSection.totalCount = totalCount
                }
                val linkedList: ArrayList<CardListItem> = ArrayList<CardListItem>()
                if (contactsPickerSection.items == null) {
                    contactsPickerSection.items = ArrayList<ContactContainer>()
                }
                var isFirstPage: Boolean
                // A startIndex of -1 marks the first page. Items are rebuilt from scratch, and the
                // positions given to CardListItem always equal indexes in items, so plank and
                // contact rows stay aligned.
                if (contactsPickerSection.startIndex == -1) {
                    contactsPickerSection.items.clear()
                    val count: Int = contactsPickerSection.totalCount
                    // A total of 0 yields a single empty plank. A positive total yields an
                    // optional add-contact plank, then a header, before any contacts. A negative
                    // total adds no planks.
                    if (count == 0) {
                        val container = ContactContainer(null, "empty_viewt_plank")
                        linkedList.add(CardListItem(0, 18, contactsPickerSection.sectionId, contactsPickerSection))
                        contactsPickerSection.items.add(container)
                    } else if (count > 0) {
                        linkedList.clear()
                        contactsPickerSection.items.clear()
                        if (contactsPickerSection.showAddContact) {
                            val container = ContactContainer(null, "add_contact_plank")
                            linkedList.add(CardListItem(contactsPickerSection.items.size, 3, contactsPickerSection.sectionId, contactsPickerSection))
                            contactsPickerSection.items.add(container)
                        }
                        val container = ContactContainer(null, "header_plank")
                        linkedList.add(CardListItem(contactsPickerSection.items.size, 1, contactsPickerSection.sectionId, contactsPickerSection))
                        contactsPickerSection.items.add(container)
                    }
                    isFirstPage = true
                } else {
                    isFirstPage = false
                }
                val results: ArrayList<IContact>? = response.results
                if (results != null) {
                    contactsPickerSection.isLastPage = response.isLastPage
                    var size: Int = contactsPickerSection.items.size
                    for (next in results) {
                        contactsPickerSection.items.add(ContactContainer(next, "contact_plank"))
                        val viewType: Int = contactsPickerSection.viewType
                        if (viewType == 0 || viewType == 21) {
                            // Items of view type 0 or 21 switch to 21 only on the last page when
                            // the running position equals totalCount + 1. Any other view type set
                            // on the section is left unchanged.
                            if (contactsPickerSection.isLastPage && size == contactsPickerSection.totalCount + 1) {
                                contactsPickerSection.viewType = 21
                            } else {
                                contactsPickerSection.viewType = 0
                            }
                        }
                        linkedList.add(CardListItem(size, contactsPickerSection.viewType, contactsPickerSection.sectionId, contactsPickerSection))
                        size++
                    }
                }
                contactsPickerSection.lastIndex = response.lastIndex
                contactsPickerSection.sectionListener.onItemsLoaded(contactsPickerSection.sectionId, linkedList, contactsPickerSection.isLastPage, isFirstPage)
                contactsPickerSection.adapter?.refresh()
            }
            else -> {
                val response = data as MicroAppCategoriesResponse
                ((target as MultiHolder).view as MicroAppCategoriesFragment).onCategoriesLoaded(response)
            }
        }
    }

    override fun onAttached(documentList: List<Document>, attachment: AttachmentSource) {
        val target: FullDocumentEditActivity = this.target as FullDocumentEditActivity
        if (AppUtils.isListNotEmpty(documentList)) {
            val addedDocuments: ArrayList<Document> = ArrayList<Document>()
            // These are new ArrayLists, so the activity's own lists are not mutated here; the
            // adapters receive the new lists instead.
            val mediaDocuments: ArrayList<Document> = ArrayList(target.getMediaDocuments())
            val otherDocuments: ArrayList<Document> = ArrayList(target.getOtherDocuments())
            val allDocuments: ArrayList<Document> = ArrayList(otherDocuments + mediaDocuments)
            for (next in documentList as List<Document>) {
                if (AppUtils.isNotEmpty(next.localUri) && !Document.isDocumentAlreadyExistsInList(allDocuments, next)) {
                    val addDocumentFromLocalFileToList: Document? = Document.addDocumentFromLocalFileToList(allDocuments, next)
                    if (addDocumentFromLocalFileToList != null) {
                        addDocumentFromLocalFileToList.setToBeUploaded()
                        val localFileUri: String = next.localFileUri
                        // Files whose local URI contains "jcf" are retyped as contacts, with the
                        // matching JSON MIME type.
                        if (localFileUri.contains("jcf", false)) {
                            addDocumentFromLocalFileToList.type = "contact"
                            addDocumentFromLocalFileToList.setMimetype("application/vnd.bravatix.jcf+json")
                        }
                        // At most 20 documents are kept in total; once the combined list reaches
                        // 20, further attachments are dropped silently. Documents without a local
                        // URI, or already in the list, are skipped earlier.
                        if (allDocuments.size < 20) {
                            addedDocuments.add(addDocumentFromLocalFileToList)
                            allDocuments.add(addDocumentFromLocalFileToList)
                            if (!addDocumentFromLocalFileToList.isImage() && !addDocumentFromLocalFileToList.isVideo()) {
                                otherDocuments.add(otherDocuments.size, addDocumentFromLocalFileToList)
                                continue
                            }
                            mediaDocuments.add(mediaDocuments.size, addDocumentFromLocalFileToList)
                        }
                    }
                }
            }
            val mediaItems: MutableList<Any> = mediaDocuments.map { DocumentModel(it) }.toMutableList()
            // The DocumentItem entry is always appended after the media documents, so it stays
            // last in the media list.
            mediaItems.add(mediaItems.size, DocumentItem)
            target.mediaAdapter?.submitList(mediaItems)
            val documentItems: MutableList<Any> = otherDocuments.map { FileDocumentItem(it) }.toMutableList()
            target.documentAdapter?.submitList(documentItems)
            // The upload task runs on the IO dispatcher whenever the incoming list is non-empty,
            // even if every document was skipped.
            target.lifecycleScope.launch(
                Dispatchers.IO,
                block = AttachDocumentsTask(target, addedDocuments, allDocuments, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    override fun onDataReceivedProgress(progress: Int) {
    }

    override fun onNegativeBtnClicked() {
        val target: ScreenCaptureFloatingOverlayService = this.target as ScreenCaptureFloatingOverlayService
        target.idleActionView.setEnabled(true)
        target.idleCancelView.setEnabled(true)
        target.idleInfoView.setEnabled(true)
        target.getCaptureRepository().release()
        target.repositoryActive = false
    }

    override fun onNoDataChanged() {
    }

    override fun onPositiveBtnClicked() {
        val target: ScreenCaptureFloatingOverlayService = this.target as ScreenCaptureFloatingOverlayService
        target.idleActionView.setEnabled(true)
        target.idleCancelView.setEnabled(true)
        target.idleInfoView.setEnabled(true)
        target.getCaptureRepository().release()
        target.repositoryActive = false
        // Unlike the cancel and negative paths, the positive button also stops the service after
        // releasing capture.
        target.stopSelf()
    }

    override fun onDismissed() {
    }

    override fun onViewClick(holder: BaseViewHolder, view: View): Boolean {
        (this.target as ContactListAdapter3).host.listener.onCardClicked(view)
        return true
    }

    override fun onError(errorCode: String?, message: String?, details: String?) {
        when (kind) {
            9 -> {
                AppLogger.error("onCardsLoaded: onError, message: " + message + ", code: " + errorCode)
                val mView = (target as NextGenContactDetailsViewPresenter).mView
                mView.showError(ApiError(message))
            }
            15 -> {
            }
            16 -> {
                val section = target as ContactsPickerSection
                // Kind 16 marks the section as failed and notifies its listener; kind 15 and other
                // kinds ignore errors.
                section.viewState.setDataFailure(message, BravaTix.appContext.getString(2131953289))
                section.sectionListener.onLoadFailed(section.sectionId)
            }
            else -> {
            }
        }
    }

    fun findContactByNumber(phoneNumber: String?): IContact? {
        if (AppUtils.isEmpty(phoneNumber)) {
            return null
        }
        val number: String = phoneNumber!!
        // Numbers longer than 9 characters are normalised before searching, while the exact-match
        // checks below compare against the raw input. For example, "09876543210" is searched as
        // "9876543210".
        val str2: String? = if (number.length > 9) normalizePhone(number) else number
        val searchIndex: SearchIndex = this.target as SearchIndex
        val results: ArrayList<*>?
        if (str2 == null) {
            AppLogger.error("Null query received. Returning null")
            results = null
        } else {
            val normalized = str2.lowercase(Locale.getDefault()).trim()
            val analyzer = KeywordAnalyzer()
            val queryParser: QueryParserBase = MultiFieldQueryParser(searchIndex.searchFields, analyzer)
            queryParser.defaultOperator = QueryParser.Operator.AND
            var query: Query?
            try {
                // The query is lower-cased, trimmed and escaped, then parsed with AND across all
                // search fields. A blank query matches every document.
                query = if (AppUtils.isEmpty(normalized)) MatchAllDocsQuery() else queryParser.parse(QueryParserBase.escape(normalized))
            } catch (e: ParseException) {
                e.printStackTrace()
                query = null
            }
            results = try {
                searchIndex.search(query, -1, true)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        if (results!!.size > 0) {
            var contactDocument: ContactDocument?
            if (number.length <= 8) {
                contactDocument = null
                for (item in results) {
                    val document = item as ContactDocument
                    if (document.phoneNumber.equals(number, ignoreCase = true)) {
                        contactDocument = document
                        break
                    }
                }
            } else {
                contactDocument = results[0] as ContactDocument
                if (results.size > 1) {
                    for (item in results) {
                        val document = item as ContactDocument
                        if (document.phoneNumber.equals(number, ignoreCase = true)) {
                            contactDocument = document
                            break
                        }
                    }
                }
            }
            if (contactDocument != null) {
                return contactDocument.toContact()
            }
            AppLogger.warn("Found result from lucene but does not match with queried number")
        }
        return null
    }

    override fun onApiCallCompleted() {
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        val emitter: io.reactivex.f_2<IContact?> = this.target as h_2<IContact?>
        (emitter as EmitterImpl<*>).signalError(t)
        // The error is signalled first, and the emitter is then completed as on the success path.
        emitter.onComplete()
    }

    override fun onError(apiError: ApiError) {
        when (kind) {
            10 -> {
                // Kind 10 restores the contact view from the stored contact and clears its loading
                // state instead of showing a dialog.
                val listener = target as PhotoAttachListener
                ToastUtils.show((listener.fragment as GroupEditFragment).getSafeContext(), 1, (listener.fragment as GroupEditFragment).getAppContext().getString(2131953990))
                val fragment = listener.fragment as GroupEditFragment
                fragment.contactView.setIContact(fragment.contact)
                (listener.fragment as GroupEditFragment).contactView.setLoading(false)
            }
            else -> {
                AppUtils.dismissProgressDialog()
                val fragment = target as GroupEditFragment
                // The error dialog is shown only while the fragment is still added to its
                // activity.
                if (fragment.isAdded) {
                    AppUtils.showErrorDialog(fragment.getParentActivity(), null, SpannableString(apiError.message), DismissListener(this, 0), false)
                }
            }
        }
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val successful: Boolean = response.isSuccessful
        val emitter: io.reactivex.f_2<IContact?> = this.target as h_2<IContact?>
        if (!successful) {
            (emitter as EmitterImpl<*>).signalError(Throwable(ApiError(response).message))
        } else {
            try {
                // The body is parsed as ContactInfo and closed by use. A parse failure is only
                // logged and emits nothing before completion.
                val responseBody: ResponseBody? = response.body() as ResponseBody?
                responseBody?.use {
                    emitter.onNext(Gson().fromJson(it.string(), ContactInfo::class.java).iContact)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Completion is signalled on every path, including after an error signal.
        emitter.onComplete()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        when (kind) {
            13 -> (this.target as LoginHandler).client.fragment.startActivityForResult(intent, requestCode)
            else -> (this.target as FacebookLoginRequest).fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getActivity(): Activity? {
        when (kind) {
            13 -> return (this.target as LoginHandler).client.fragment.getHostActivity()
            else -> return (this.target as FacebookLoginRequest).fragment.getHostActivity()
        }
    }

    companion object {
        /** Drops a leading trunk "0" and, for "+"-prefixed numbers, the first four characters. */
        @JvmStatic
        fun normalizePhone(str: String): String {
            var str: String = str
            if (str.startsWith("0")) {
                str = str.substring(1)
            }
            if (str.startsWith("+")) {
                str = str.substring(4)
            }
            return str
        }
    }
}
