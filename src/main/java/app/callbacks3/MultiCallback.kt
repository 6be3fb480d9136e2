/*
 * MultiCallback wraps one target object and an integer kind, and implements many listener,
 * Retrofit and data-cache interfaces so one instance can be handed to any of them. Most overrides
 * cast target to the single type they expect and forward to it, so an instance only works for the
 * callbacks that match its target; any other cast throws ClassCastException. Where several sources
 * share a method, as onDataReceived and both onError overloads do, kind picks the branch. Results
 * flow one way: into views, adapters, an Rx emitter, or the ActivityCallback2 record that
 * setConfig and updateCounters fill. The only state is target and kind, both fixed at
 * construction.
 */
package app.callbacks3

import android.widget.Toast
import app.dispatch6.ActivityCallback2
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
import analytics.AnalyticsHelper
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.adapters.homescreenv2.adapters.HappyEmojiClickListener
import profile.api.SimpleCallback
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
import com.bravatix.utils.BitmapLruCache
import app.attachment.DocumentViewListener
import app.contactdetails.NextGenContactDetailsViewPresenter
import app.contactlist.ContactContainer
import app.contactlist.ContactsPickerSection
import app.search.ContactDocument
import app.search.SearchIndex
import app.dialogs.CompletionCallback
import app.dialogs.DialogActionListener
import app.selnotra.DocumentItem
import app.selnotra.DocumentModel
import app.selnotra.PlaceholderItem
import app.selnotra.DocumentListItem
import org.apache.lucene.util.Version
import app.cards2.ActivityFeedCard
import app.vellevan.DismissClickListener
import app.group.edit.GroupEditFragment
import io.reactivex.ObservableEmitter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.feed.query.MultiHolder
import app.explore.ExploreFragment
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
import app.contact.card.ExternalShareViewModel
import ui.DialogUtils
import net.BravaTix.R

/**
 * Shared callback implementation; [kind] selects the behaviour applied to the wrapped [target].
 */
class MultiCallback(@JvmField val target: Any, val kind: Int) : Callback<Any>, DocumentViewListener,
    LogDataSetChangeListener, CardClickListener, CompletionCallback, ExtendedDataCallback,
    DataCallback, AttachmentListener, DialogActionListener,
    SimpleCallback {

    /**
     * The multiplication turns megabytes into bytes, so 4 gives a 4194304-byte cache. The product
     * is an Int, so it stays in range only for sizes below 2048.
     */
    constructor(cacheSizeMb: Int) : this(BitmapLruCache(cacheSizeMb * 1048576), 7)

    /**
     * findContactByNumber needs an instance built this way, since it casts target to SearchIndex.
     */
    constructor(kind: Int, marker: Byte) : this(
        when (kind) {
            // Every kind passed here uses the shared search index.
            else -> SearchIndex.getInstance(BravaTix.appContext)
        },
        kind
    )

    /**
     * These three callbacks drive a FileDocumentView: showing it starts a download, hiding it
     * calls checkAndDownload, and an update refreshes its views.
     */
    override fun onShow() {
        (target as FileDocumentView).startDownload()
    }

    override fun onHide() {
        (target as FileDocumentView).checkAndDownload()
    }

    override fun onUpdate() {
        (target as FileDocumentView).refreshViews()
    }

    /**
     * Opens this app's own store listing, which is found through the context of the adapter held
     * by the HappyEmojiClickListener target.
     */
    override fun onComplete() {
        val prompt = target as HappyEmojiClickListener
        val adapter = prompt.adapter
        // Reads the same adapter property a second time; both values are used only to get the
        // context and the analytics category.
        val adapter2 = prompt.adapter
        val packageName: String = ActivityLogAdapter.getContextOf(adapter).packageName
        // The market scheme is tried first. runRemoveAppReviewLogs runs only after startActivity
        // returns, so a failed launch leaves the review logs in place.
        try {
            ActivityLogAdapter.getContextOf(adapter2).startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)))
            ActivityLogAdapter.runRemoveAppReviewLogs()
        } catch (e: ActivityNotFoundException) {
            // The https URL is used only when no app handles the market link. A failure here is
            // printed and ignored, and the steps below still run.
            try {
                ActivityLogAdapter.getContextOf(adapter2).startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                ActivityLogAdapter.runRemoveAppReviewLogs()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
        // The log list is refreshed only when the context is the HomeScreenV2 activity; other
        // contexts skip this step.
        if (ActivityLogAdapter.getContextOf(adapter2) is HomeScreenV2) {
            (ActivityLogAdapter.getContextOf(adapter2) as HomeScreenV2).updatedLogs()
        }
        AnalyticsHelper.sendEvent(ActivityLogAdapter.getAnalyticsCategory(adapter2), "click_app_happy_review", null, null)
        val instance: UserSettings = UserSettings.getInstance()
        // The flag is written only on its first false reading, so repeated taps leave it true.
        if (!instance.getBooleanValue("app_review_happy_emoji")) {
            instance.setBooleanValue("app_review_happy_emoji", true)
        }
    }

    /**
     * Restores the overlay's idle state: the three idle views are enabled again, the capture
     * repository is dismissed and repositoryActive is cleared. onNegativeBtnClicked does the same.
     */
    override fun onCancel() {
        val target: ScreenCaptureFloatingOverlayService = this.target as ScreenCaptureFloatingOverlayService
        target.idleActionView.setEnabled(true)
        target.idleCancelView.setEnabled(true)
        target.idleInfoView.setEnabled(true)
        target.captureRepository.dismiss()
        target.repositoryActive = false
    }

    /**
     * Resets the audio player views unless the view already shows the document whose iuid is
     * given; force resets in every case. The comparison is case-sensitive, and with no document
     * and a null iuid the two null values count as equal, so no reset happens.
     */
    fun resetAudioView(force: Boolean, iuid: String?) {
        val target: AudioDocumentView = this.target as AudioDocumentView
        if (!target.document?.iuid.equals(iuid, false) || force) {
            // formatElapsedTime(0) gives "00:00" for the current-time label. The total-time label
            // is blanked, so both views must be non-null or the !! throws.
            val elapsed: String = DateUtils.formatElapsedTime(0L)
            AppUtils.setText(target.mCurrentTimeView!!, elapsed)
            AppUtils.setText(target.mTotalTimeView!!, "")
            val seekBar = target.seekBar
            seekBar?.progress = 0
            val seekBarView: View? = target.seekBar
            seekBarView?.isEnabled = false
            target.mIconView?.setImageResource(R.drawable.play_small_primary)
            target.updateAudioViews()
        }
    }

    /**
     * Removes a group's photo: first from the database, where a failure is only printed, then from
     * the in-memory contact.
     */
    override fun onSuccess() {
        val listener = target as PhotoAttachListener
        try {
            ContactDbManager.deletePhoto((listener.target as GroupEditFragment).contact)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The primary raw contact is read before setPhoto replaces the photo, and its photo list
        // is then emptied too.
        val primaryIRawContact: IRawContact? = (listener.target as GroupEditFragment).contact.primaryIRawContact
        (listener.target as GroupEditFragment).contact.setPhoto(Photo())
        val photos: ArrayList<Photo> = ArrayList<Photo>()
        primaryIRawContact?.setPhotos(photos)
        (listener.target as GroupEditFragment).avatarView.setLoading(false)
    }

    /**
     * Any change in the log data set reloads the whole feed card.
     */
    override fun onDataSetChanged() {
        (this.target as ActivityFeedCard).loadData()
    }

    /**
     * Handles three responses chosen by kind. Kind 9 passes contact cards to the presenter's view,
     * kind 16 builds the next page of the contacts picker, and every other kind sends categories
     * to the ExploreFragment inside a MultiHolder.
     */
    override fun onDataReceived(data: Any?, fromCache: Boolean) {
        val target = this.target
        when (kind) {
            9 -> {
                val model = data as ContactCardsModel?
                val mView = (target as NextGenContactDetailsViewPresenter).mView
                // A null model still reports success, with an empty card list.
                val cards: ArrayList<Card> = model?.cardsList ?: ArrayList<Card>()
                mView.onContactDataLoaded(UserContactData(cards))
            }
            16 -> {
                val response: ContactListCardResponse = data as ContactListCardResponse
                val contactsPickerSection: ContactsPickerSection = target as ContactsPickerSection
                contactsPickerSection.status.setDataSuccess()
                AppUtils.logDebug("Time consumed by server : " + response.timeMs + " ms")
                // pendingRequest of -1 marks a first-page load. A first page served from cache
                // does not set isLoaded, so a later network response can still complete the load.
                if (contactsPickerSection.pendingRequest == -1 && !fromCache) {
                    contactsPickerSection.isLoaded = true
                }
                val totalCount = response.totalCount
                if (totalCount != null) {
                    contactsPickerSection.count = totalCount
                }
                val linkedList: ArrayList<CardListItem> = ArrayList<CardListItem>()
                if (contactsPickerSection.documents == null) {
                    contactsPickerSection.documents = ArrayList<ContactContainer>()
                }
                var isFirstPage: Boolean
                // A first page rebuilds documents from scratch. A count of 0 adds one empty-state
                // row (view type 18, position 0). A positive count adds an optional add-contact
                // row (type 3) and then a header row (type 1). A negative count adds no leading
                // rows.
                if (contactsPickerSection.pendingRequest == -1) {
                    contactsPickerSection.documents.clear()
                    val count: Int = contactsPickerSection.count
                    if (count == 0) {
                        val container = ContactContainer(null, "empty_viewt_plank")
                        linkedList.add(CardListItem(0, 18, contactsPickerSection.page, contactsPickerSection))
                        contactsPickerSection.documents.add(container)
                    } else if (count > 0) {
                        linkedList.clear()
                        contactsPickerSection.documents.clear()
                        if (contactsPickerSection.showAddContact) {
                            val container = ContactContainer(null, "add_contact_plank")
                            linkedList.add(CardListItem(contactsPickerSection.documents.size, 3, contactsPickerSection.page, contactsPickerSection))
                            contactsPickerSection.documents.add(container)
                        }
                        val container = ContactContainer(null, "header_plank")
                        linkedList.add(CardListItem(contactsPickerSection.documents.size, 1, contactsPickerSection.page, contactsPickerSection))
                        contactsPickerSection.documents.add(container)
                    }
                    isFirstPage = true
                } else {
                    isFirstPage = false
                }
                val results: ArrayList<IContact>? = response.results
                if (results != null) {
                    // A null isLastPage counts as not complete.
                    contactsPickerSection.complete = response.isLastPage == true
                    // Contact positions continue after the leading rows already in documents, so
                    // one header gives positions 1, 2 and so on.
                    var size: Int = contactsPickerSection.documents.size
                    for (next in results) {
                        contactsPickerSection.documents.add(ContactContainer(next, "contact_plank"))
                        val viewType: Int = contactsPickerSection.viewType
                        // viewType is switched only while it is 0 or 21; any other section view
                        // type is kept for every row. Example: count 5 with the add-contact row
                        // gives add at 0, header at 1 and contacts at 2 to 6, so the contact at 6
                        // matches count + 1 and gets type 21. Without that row the last contact
                        // sits at 5 and stays 0.
                        if (viewType == 0 || viewType == 21) {
                            if (contactsPickerSection.complete && size == contactsPickerSection.count + 1) {
                                contactsPickerSection.viewType = 21
                            } else {
                                contactsPickerSection.viewType = 0
                            }
                        }
                        linkedList.add(CardListItem(size, contactsPickerSection.viewType, contactsPickerSection.page, contactsPickerSection))
                        size++
                    }
                }
                // lastIndex from the response becomes pendingRequest, so the next response is
                // treated as a continuation unless the server returns -1.
                contactsPickerSection.pendingRequest = response.lastIndex
                // updateSection receives only the rows built in this call, with the completion
                // flag and whether they replace the section.
                contactsPickerSection.callback.updateSection(contactsPickerSection.page, linkedList, contactsPickerSection.complete, isFirstPage)
            }
            else -> {
                val response = data as MicroAppCategoriesResponse
                ((target as MultiHolder).primary as ExploreFragment).onCategoriesLoaded(response)
            }
        }
    }

    /**
     * Merges newly attached local files into copies of the activity's media and other-document
     * lists, then resubmits both lists to their adapters. An empty list changes nothing.
     */
    override fun onAttached(documentList: List<Document>, attachment: AttachmentSource) {
        val target: FullDocumentEditActivity = this.target as FullDocumentEditActivity
        if (AppUtils.isListNotEmpty(documentList)) {
            val addedDocuments: ArrayList<Document> = ArrayList<Document>()
            val mediaDocuments: ArrayList<Document> = ArrayList(target.getMediaDocuments())
            val otherDocuments: ArrayList<Document> = ArrayList(target.getOtherDocuments())
            // This combined copy is used only to check for duplicates and to count toward the
            // limit; both target lists are updated on their own.
            val allDocuments: ArrayList<Document> = ArrayList(otherDocuments + mediaDocuments)
            for (next in documentList as List<Document>) {
                // Files with no local URI, or already present in the combined list, are skipped.
                if (AppUtils.isNotEmpty(next.localUri) && !Document.isDocumentAlreadyExistsInList(allDocuments, next)) {
                    val addDocumentFromLocalFileToList: Document? = Document.addDocumentFromLocalFileToList(allDocuments, next)
                    if (addDocumentFromLocalFileToList != null) {
                        addDocumentFromLocalFileToList.setToBeUploaded()
                        val localFileUri: String = next.localFileUri
                        // Files whose local URI ends in ".jcf" are retyped as contacts, with the
                        // matching JSON MIME type.
                        if (localFileUri.endsWith(".jcf")) {
                            addDocumentFromLocalFileToList.type = "contact"
                            addDocumentFromLocalFileToList.setMimetype("application/vnd.bravatix.jcf+json")
                        }
                        // A file is kept only while the combined list holds fewer than 20 entries;
                        // later files are dropped without notice.
                        if (allDocuments.size < 20) {
                            addedDocuments.add(addDocumentFromLocalFileToList)
                            allDocuments.add(addDocumentFromLocalFileToList)
                            if (!addDocumentFromLocalFileToList.isImage() && !addDocumentFromLocalFileToList.isVideo()) {
                                // Anything that is neither an image nor a video goes to the
                                // other-documents list; continue skips the media add below.
                                otherDocuments.add(otherDocuments.size, addDocumentFromLocalFileToList)
                                continue
                            }
                            mediaDocuments.add(mediaDocuments.size, addDocumentFromLocalFileToList)
                        }
                    }
                }
            }
            // Media documents are wrapped as DocumentItem rows for the media adapter.
            val mediaItems: MutableList<DocumentListItem> = mediaDocuments.map { DocumentItem(it) }.toMutableList<DocumentListItem>()
            // The placeholder entry is always appended after the media documents, so it stays
            // last in the media list.
            mediaItems.add(mediaItems.size, PlaceholderItem)
            // A null adapter skips its update, and the lists built here are then discarded.
            target.mediaAdapter?.submitList(mediaItems)
            val documentItems: MutableList<DocumentModel> = otherDocuments.map { DocumentModel(it) }.toMutableList()
            target.documentAdapter?.submitList(documentItems)
        }
    }

    /**
     * Progress reports are ignored.
     */
    override fun onDataReceivedProgress(progress: Int) {
    }

    /**
     * Same reset as onCancel; onPositiveBtnClicked also stops the service afterwards.
     */
    override fun onNegativeBtnClicked() {
        val target: ScreenCaptureFloatingOverlayService = this.target as ScreenCaptureFloatingOverlayService
        target.idleActionView.setEnabled(true)
        target.idleCancelView.setEnabled(true)
        target.idleInfoView.setEnabled(true)
        target.captureRepository.dismiss()
        target.repositoryActive = false
    }

    /**
     * A report of unchanged data needs no action.
     */
    override fun onNoDataChanged() {
    }

    /**
     * After the same reset as the negative button, stopSelf ends the overlay service.
     */
    override fun onPositiveBtnClicked() {
        val target: ScreenCaptureFloatingOverlayService = this.target as ScreenCaptureFloatingOverlayService
        target.idleActionView.setEnabled(true)
        target.idleCancelView.setEnabled(true)
        target.idleInfoView.setEnabled(true)
        target.captureRepository.dismiss()
        target.repositoryActive = false
        target.stopSelf()
    }

    /**
     * Dismissal needs no action.
     */
    override fun onDismissed() {
    }

    /**
     * Every card click is forwarded to the host fragment of the ContactListAdapter3 target, and
     * true is returned in every case.
     */
    override fun onViewClick(holder: BaseViewHolder, view: View): Boolean {
        (this.target as ContactListAdapter3).host.fragment.onItemClicked(view)
        return true
    }

    /**
     * Error handling for the data callbacks, chosen by kind. Kind 9 logs the failure and reports
     * an ApiError to the view. Kind 16 shows the message with tap-to-retry text and resets the
     * section's page. Kind 15 and all other kinds do nothing.
     */
    override fun onError(errorCode: String?, message: String?, details: String?) {
        when (kind) {
            9 -> {
                AppLogger.error("onCardsLoaded: onError, message: " + message + ", code: " + errorCode)
                val mView = (target as NextGenContactDetailsViewPresenter).mView
                mView.onContactDataLoadingFailed(ApiError(message))
            }
            15 -> {
            }
            16 -> {
                val section = target as ContactsPickerSection
                section.status.setDataFailure(message, BravaTix.appContext.getString(R.string.tap_to_retry))
                section.callback.resetSection(section.page)
            }
            else -> {
            }
        }
    }

    /** Kind 12 (batch test packet): the batch figures of ContactSyncHelper.saveContacts. */
    fun setConfig(totalTimeBatch: Long, maxBatchTime: Long, totalBatch: Int, lastRawId: Long?, lastDataId: Long?,
                  totalRawInserted: Int, totalDataInserted: Int, minBatchTime: Long,
                  fullBatches: Int, fullBatchesTime: Long) {
        // Copies the batch figures into the ActivityCallback2 record. lastDataId is kept only as
        // text, so a null value is stored as "lastDataId: null".
        val record = target as ActivityCallback2
        record.timeTaken = totalTimeBatch
        record.batchMaxTime = maxBatchTime
        record.batchCount = totalBatch
        record.lastRawDataId = lastRawId
        record.rawDataInfo = "lastDataId: $lastDataId"
        record.raws = totalRawInserted
        record.datas = totalDataInserted
        record.batchMinTime = minBatchTime
        // fullBatches and fullBatchesTime are stored in rawCount and dataTime.
        record.rawCount = fullBatches
        record.dataTime = fullBatchesTime
    }

    /** Kind 12: the timings of the steps after the batches, summed into the packet's extra times. */
    fun updateCounters(setIdMs: Long, updateIdMs: Long, deleteDbMs: Long, deleteRawMs: Long, updateDbMs: Long,
                       insertDbMs: Long, updateAndroidDbMs: Long, insertTimeDownload: Long, updateTimeDownload: Long,
                       emptyDeleteTime: Long, indexDeletionTime: Long) {
        // Example: setId 2 and updateId 3 give P = 5. Deletes of 1 and 1 give Q = 2. Update,
        // insert and Android update of 4, 0 and 6 give R = 10. Downloads of 0 and 0 give S = 0.
        // Empty-delete 1 and index-deletion 2 then make T = 20. These last two timings appear only
        // inside T.
        val record = target as ActivityCallback2
        record.extraTimeP = setIdMs + updateIdMs
        record.extraTimeQ = deleteDbMs + deleteRawMs
        record.extraTimeR = updateDbMs + insertDbMs + updateAndroidDbMs
        record.extraTimeS = insertTimeDownload + updateTimeDownload
        record.extraTimeT = record.extraTimeP + record.extraTimeQ + record.extraTimeR + record.extraTimeS +
                emptyDeleteTime + indexDeletionTime
    }

    /**
     * Looks up a contact in the Lucene search index by phone number; empty input returns null at
     * once.
     */
    fun findContactByNumber(phoneNumber: String?): IContact? {
        if (AppUtils.isEmpty(phoneNumber)) {
            return null
        }
        val number: String = phoneNumber!!
        // Only numbers longer than 9 characters are normalized, so normalizePhone always gets
        // strings long enough for its substring(4). Example: "+4412345678" becomes "2345678".
        // Matching below still compares against the original number.
        val searchText: String? = if (number.length > 9) normalizePhone(number) else number
        val searchIndex: SearchIndex = this.target as SearchIndex
        val results: ArrayList<*>?
        if (searchText == null) {
            AppLogger.error("Null query received. Returning null")
            results = null
        } else {
            // The query is lowercased, trimmed and escaped, then parsed with a keyword analyzer
            // over every index field. AND joins the terms. A blank query becomes
            // MatchAllDocsQuery.
            val normalized = searchText.lowercase(Locale.getDefault()).trim()
            val analyzer = KeywordAnalyzer()
            val queryParser: QueryParserBase = MultiFieldQueryParser(Version.LUCENE_40, searchIndex.allFields, analyzer)
            queryParser.defaultOperator = QueryParser.Operator.AND
            var query: Query?
            try {
                // A parse failure leaves query null, and any exception from the search below is
                // printed and treated as no results.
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
        if (results != null && results.size > 0) {
            var contactDocument: ContactDocument?
            if (number.length <= 8) {
                contactDocument = null
                for (item in results) {
                    val document = item as ContactDocument
                    if (document.number1.equals(number, ignoreCase = true)) {
                        contactDocument = document
                        break
                    }
                }
            } else {
                contactDocument = results[0] as ContactDocument
                if (results.size > 1) {
                    for (item in results) {
                        val document = item as ContactDocument
                        if (document.number1.equals(number, ignoreCase = true)) {
                            contactDocument = document
                            break
                        }
                    }
                }
            }
            if (contactDocument != null) {
                return contactDocument.toIContact()
            }
            // A null here means a short number had hits but none matched exactly.
            AppLogger.warn("Found result from lucene but does not match with queried number")
        }
        return null
    }

    override fun onApiCallCompleted() {
    }

    /**
     * A network failure is delivered to the Rx emitter. tryOnError does not throw if the stream is
     * already disposed, and RxJava ignores the onComplete that follows a terminal error.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        val emitter = this.target as ObservableEmitter<IContact?>
        emitter.tryOnError(t)
        emitter.onComplete()
    }

    /**
     * Kind 10 reports a failed group photo: it shows a long toast, restores the avatar from the
     * unchanged contact and stops its loading state. Every other kind dismisses the progress
     * dialog and shows the message in an error dialog.
     */
    override fun onError(apiError: ApiError) {
        when (kind) {
            10 -> {
                val listener = target as PhotoAttachListener
                DialogUtils.showToast((listener.target as GroupEditFragment).requireContext(), Toast.LENGTH_LONG, (listener.target as GroupEditFragment).requireContext().getString(R.string.group_photo_failed))
                val fragment = listener.target as GroupEditFragment
                fragment.avatarView.setIContact(fragment.contact)
                (listener.target as GroupEditFragment).avatarView.setLoading(false)
            }
            else -> {
                AppUtils.dismissProgressDialog()
                val fragment = target as GroupEditFragment
                // requireActivity would throw on a fragment that is not attached, so the dialog is
                // shown only while isAdded.
                if (fragment.isAdded) {
                    AppUtils.showErrorDialog(fragment.requireActivity(), null, SpannableString(apiError.message), DismissClickListener(0), false)
                }
            }
        }
    }

    /**
     * Turns the HTTP response into at most one emitted contact. Non-2xx codes become an error
     * carrying the ApiError message. Success parses the body as ContactInfo JSON with Gson and
     * emits its iContact.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val successful: Boolean = response.isSuccessful
        val emitter = this.target as ObservableEmitter<IContact?>
        if (!successful) {
            emitter.tryOnError(Throwable(ApiError(response).message))
        } else {
            try {
                val responseBody: ResponseBody? = response.body() as ResponseBody?
                responseBody?.use {
                    emitter.onNext(Gson().fromJson(it.string(), ContactInfo::class.java).iContact)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs on every path, so subscribers always get a terminal event.
        emitter.onComplete()
    }

    companion object {
        /** Drops a leading trunk "0" and, for "+"-prefixed numbers, the first four characters. */
        @JvmStatic
        fun normalizePhone(phone: String): String {
            var normalized: String = phone
            if (normalized.startsWith("0")) {
                normalized = normalized.substring(1)
            }
            // This check runs after the zero is stripped. Example: "+911234567890" becomes
            // "234567890". A "+" string shorter than 4 characters would make substring throw.
            if (normalized.startsWith("+")) {
                normalized = normalized.substring(4)
            }
            return normalized
        }
    }
}
