/*
 * Turns an incoming share intent into attachment data and a share-target state for the UI, and can
 * also pick a direct-share contact. handleIntent stores the intent and runs processIntent on the
 * IO dispatcher, which branches on action and MIME type into the vCard, single-item or
 * multiple-item path. Each path fills the shared attachments object and then either moves
 * stateFlow to ShareTargetDefault or calls reportError, which sets an error target and sends
 * analytics. When a shortcut id selects a contact, fetchContact asks the contact cache for it, and
 * the two listeners move the state to a contact view once a matching contact arrives. One-off
 * messages such as the attachment-limit warning reach the UI through eventFlow.
 */
package app.contact.card

import analytics.EventLogger
import android.content.ContentResolver
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.ContactsContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.attachment.model.AttachmentData
import app.attachments.AttachmentItem
import app.background.work.DependencyProvider
import app.callbacks3.MultiCallback
import app.support2.ObfuscationHelpers
import app.dispatch4.TypedDispatcher
import app.dispatch6.PostProcessingLauncher
import app.cyvero.DocumentsCardFragment
import app.intouch.misc.ContactTaskHandler
import app.session.SessionServices
import app.contactfile.Contacts
import com.bravatix.chat.ChatCardFragment
import com.bravatix.models.Card
import com.bravatix.models.ContactDbDao
import com.bravatix.models.ContactFinderResultModel
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.models.Name
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The content resolver is used to resolve shared URIs and read vCards, resources supply display
 * strings, and the preferences supply the private-space mci.
 */
class ExternalShareViewModel(
  private val contentResolver: ContentResolver,
  val resources: Resources,
  private val sharedPreferenceManager: AppPreferences,
): ViewModel() {

  /**
   * Created once per ViewModel, so every intent handled by this instance logs and reports under
   * the same session id.
   */
  private var sessionId: String = AppUtils.generate24CharId()

  /**
   * Built from sessionId so that every debug and info line of one session carries the same prefix.
   */
  private var logTag: String = "ExternalShare($sessionId)"

  /**
   * The contact being resolved; fetchContact picks its lookup key from it and both listeners
   * ignore callbacks for any other contact.
   */
  var contact: IContact? = null
  private var intent: Intent? = null
  /**
   * Collects text, URIs and items across the handlers; only reprocessIntent clears it, so a second
   * handleIntent call without that would append to what is already here.
   */
  var attachments: AttachmentData = AttachmentData()
  /**
   * Starts at ShareTargetNone and is reset to it at the start of each intent and each contact
   * fetch; update keeps the change atomic when it is called from the IO coroutine.
   */
  val stateFlow: MutableStateFlow<CardListState> = MutableStateFlow(ShareTargetNone.INSTANCE)
  val readOnlyStateFlow: StateFlow<CardListState> = stateFlow.asStateFlow()
  /**
   * A channel built with no capacity argument is a rendezvous channel, so send suspends the
   * processing coroutine until a collector of eventFlow takes the message.
   */
  private val eventChannel = Channel<String>()
  val eventFlow = eventChannel.receiveAsFlow()
  val disposables = CompositeDisposable()

  /**
   * Returns the first match flagged as a user, or null when there are no matches, none are
   * flagged, or anything throws. As a side effect, it stamps that match onto the local contacts
   * stored under queriedMci.
   */
  fun processIContactsFromFinder(
    queriedMci: String?,
    result: ContactFinderResultModel
  ): IContact? {
    if (result.matches.isNullOrEmpty()) {
      logDebug("processIContactsFromFinder: no matches found")
      return null
    }
    return try {
      // The non-null assertion holds because the empty check above has already returned on a null
      // list.
      val filteredList = result.matches!!.filter { i: ContactFinderResultModel.ContactResult -> i.match?.isBravaTixUser == true }
      if (filteredList.isEmpty()) {
        logDebug("processIContactsFromFinder: no intouch users found in matches")
        return null
      }
      // Only the first flagged match is used, so with several flagged results the later ones are
      // dropped.
      val firstResult = filteredList.first().match
      // A null or empty queriedMci skips the database work entirely, but the first match is still
      // returned.
      queriedMci?.apply {
        if (isEmpty()) return@apply

        // Selects every stored contact whose icontact_id equals queriedMci; the query reads
        // through the readable session and the write below goes through the writable session.
        val unprocessedContacts = SessionServices.readableSession.contactDbDao.queryBuilder()
          .where(ContactDbDao.Properties.Icontact_id.eq(queriedMci)).list()

        for (contact in unprocessedContacts) {
          contact.user_iuid = firstResult?.user_iuid
          contact.user_mci = firstResult?.mci
          contact.dirty_post_process = true
        }

        // The whole list is written in a single transaction; the dirty_post_process flag set above
        // marks these rows for the post-processing run that is started next.
        SessionServices.writableSession.contactDbDao.updateInTx(unprocessedContacts)
        PostProcessingLauncher.runAndAppend()
      }
      // The try expression's value, which may itself be null when the first match has no match
      // object.
      firstResult
    } catch (e: Exception) {
      logDebug("processIContactsFromFinder: exception: $e")
      null
    }
  }

  val cards: ArrayList<Card> = ArrayList()

  /**
   * Resets the state to ShareTargetNone and then asks the cache for the current contact, passing
   * both listeners and false as the last argument.
   */
  fun fetchContact() {
    processing = false
    stateFlow.update { ShareTargetNone.INSTANCE }

    // Picks the lookup key in order of preference: user_iuid if non-empty, else mci, else
    // icontact_id, else an empty string. For example, a contact with an empty iuid and mci "m1" is
    // looked up by "m1".
    ObfuscationHelpers.getUserContactDataCache().getUserContact(
      if (AppUtils.isNotEmptyString(contact?.user_iuid)) {
        contact!!.user_iuid!!
      }
      else {
        if(AppUtils.isNotEmptyString(contact?.mci)) {
          contact!!.mci!!
        }
        else {
          contact?.icontact_id ?: ""
        }
      },
      selectionListener,
      refreshListener,
      false
    )
  }

  /**
   * True when the selected contact shares any one identifier with the current contact, checked in
   * the order iuid, mci, icontact_id. An identifier that is null on the current contact never
   * counts, and a null on either side gives false.
   */
  private fun isCurrentContact(selectedContact: IContact?): Boolean {
      val result = if(contact == null || selectedContact == null) {
          false
      } else {

          (contact!!.user_iuid != null && contact!!.user_iuid == selectedContact.user_iuid) ||
          (contact!!.mci != null && contact!!.mci == selectedContact.mci) ||
          (contact!!.icontact_id != null && contact!!.icontact_id == selectedContact.icontact_id)
      }
      return result
  }

  private var processing: Boolean = false
    val lazyDependency = lazy {
        DependencyProvider(this, 22)
    }
    val analytics = EventLogger("external_share", false, false)
        .apply { putField("session_id", sessionId) }

    /**
     * Clears the logger's params and re-adds session_id so that each handled intent starts with
     * only the session field, then processes the intent off the main thread.
     */
    fun handleIntent(intent: Intent?) {
        this.intent = intent
        analytics.params.clear()
        analytics.putField("session_id", sessionId)
        this.viewModelScope.launch(Dispatchers.IO) {
            processIntent(intent)
        }
    }

    /**
     * Receives contact data for the selected contact; callbacks for any contact other than the
     * current one are dropped. A null or self contact becomes an error state, and any other
     * contact becomes a ContactContainer together with the current attachments.
     */
    private val selectionListener = ContactDataListener get@{ contact: IContact? ->
        if (!isCurrentContact(contact)) {
            return@get
        }

        logDebug("selectionListener: url: ${contact?.photo?.url}")
        // The presence flags are recorded and the data_found event is sent before the null and
        // self checks, so even failed lookups report them.
        analytics.putField("has_url", (!contact?.photo?.url.isNullOrEmpty()).toString())
        analytics.putField("has_mci", (!contact?.mci.isNullOrEmpty()).toString())
        analytics.putField(
            "has_iuid",
            (!contact?.user_iuid.isNullOrEmpty()).toString()
        )
        logEvent("ready", "data_found")
        if (contact == null || contact.isSelfContact) {
            reportError(
                "error",
                "Got null or owner contact",
                "selectionListener: got null or owner contact",
                "contact",
                ShareAction.SHARE_TO_CONTACTS
            )
        }
        else {
            logInfo("selectionListener: success: url: ${contact.photo?.url}")
            analytics.putField("has_url", (!contact.photo?.url.isNullOrEmpty()).toString())
            analytics.putField("has_mci", (!contact.mci.isNullOrEmpty()).toString())
            analytics.putField("has_iuid", (!contact.user_iuid.isNullOrEmpty()).toString())
            // Inside this lambda, contact refers to the parameter, which the null check above has
            // already ruled out, so the assertion cannot fail.
            stateFlow.update {
                ContactContainer(contact!!, attachments)
            }
            logEvent("ready", "swipe_view")
        }
        processing = false
    }

    /**
     * Refresh callback for the current contact: it replaces the stored contact with the fresh copy
     * and shows it only if the copy has an iuid or an mci.
     */
    private val refreshListener = ContactDataListener get@{ contact: IContact? ->
        if (!isCurrentContact(contact)) {
            return@get
        }

        this.contact = contact
        // A contact known only by icontact_id fails this check and is reported as not found.
        if (!contact?.user_iuid.isNullOrEmpty() || !contact?.mci.isNullOrEmpty()) {
            logInfo("got valid contact")
            processing = false
            stateFlow.update {
                ContactContainer(contact!!, attachments)
            }
        }
        else {
            processing = false
            reportError(
                "error",
                "Contact not found",
                "refreshListener: contact has no iuid or mci",
                "contact",
                ShareAction.SHARE_TO_CONTACTS
            )
        }
    }

    /**
     * Builds the list of cards the share can go to, and returns an empty list when there is no
     * contact or when anything throws.
     */
    private fun getConstrainedCardList(cardList: ArrayList<Card>?): ArrayList<Card> {
        val filteredCardList = ArrayList<Card>()
        filteredCardList.clear()
        try {
            val contact: IContact = contact ?: return filteredCardList
            // With no cards given, a connected person who is a user gets the chat card, plus a
            // documents card when URIs are attached; any other contact gets nothing.
            if (AppUtils.isEmptyList(cardList)) {
                if (contact.isConnected && contact.isBravaTixUser && contact.isPerson) {
                    filteredCardList.add(ChatCardFragment.getCardForChatCard())
                    if (!AppUtils.isEmptyList(attachments.uris)) {
                        filteredCardList.add(DocumentsCardFragment.createDocumentsCard(contact))
                    }
                }
                else {
                    filteredCardList.clear()
                }
            }
            else if (cardList != null) {
                val it = cardList.listIterator()
                // The chat card is placed first whenever the contact qualifies, ahead of the
                // filtered given cards.
                if (contact.isConnected && contact.isBravaTixUser && contact.isPerson) {
                    filteredCardList.add(ChatCardFragment.getCardForChatCard())
                }
                val text = attachments.text
                val hasText = !(text == null || text.length == 0)
                while (it.hasNext()) {
                    val card = it.next()
                    // Only writable cards are kept, matched on view_id ignoring case. Documents
                    // cards are dropped whenever text is being shared, so a share of text and a
                    // file never lists them.
                    if (card.canWrite()) {
                        if ("com.bravatix.chatroom".equals(card.view_id, true)) {
                            filteredCardList.add(card)
                        }
                        if ("com.bravatix.notices_display".equals(card.view_id, true)) {
                            filteredCardList.add(card)
                        }
                        if (!hasText) {
                            if ("com.bravatix.documents".equals(card.view_id, true)) {
                                filteredCardList.add(card)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logDebug("getConstrainedCardList: Exception: $e")
        }
        return filteredCardList
    }

    /**
     * Sets a navigation state for a person who is a user and returns true when it does so. A
     * connected contact opens the solochat card if the list contains one, and a contact who is not
     * connected opens the contact container.
     */
    private fun navigateToContainerIfContact(
        cards: ArrayList<Card>,
        extraContact: IContact?,
    ): Boolean {
        var result = false

        if (extraContact == null) {
            logDebug("navigateToContainerIfContact: iC is null")
        }
        else if (extraContact.isPerson && extraContact.isBravaTixUser) {
            if (extraContact.isConnected) {
                // When no card with this view_id is present, the method returns false and leaves
                // the state unchanged.
                val simpleCard = cards.firstOrNull { it.view_id == "com.bravatix.solochat" }
                val cardId = simpleCard?.view_id
                if (cardId == null) {
                    logDebug("navigateToContainerIfContact: card view id is null")
                    result = false
                }
                else {
                    logInfo("navigateToContainerIfContact: 1:1 connected contact, launching card view id")

                    result = true
                    stateFlow.update {
                        CardViewKey(extraContact, cardId, attachments)
                    }
                }
            }
            else {
                logInfo("navigateToContainerIfContact: 1:1 contact but not connected, launching container")
                stateFlow.update {
                    ContactContainer(extraContact, attachments)
                }
                result = true
            }
        }
        return result
    }

    /**
     * Clears every part of the attachments so that the stored intent is processed again from
     * empty, and the same session id is kept.
     */
    fun reprocessIntent() {
        attachments.uris.clear()
        attachments.items.clear()
        attachments.text = null
        handleIntent(intent)
    }

    /**
     * The ShareTarget passed last becomes the new UI state. The status, the optional share_type
     * tag and the optional msg field are then set on the logger, and a single event is sent.
     */
    private fun reportError(
        status: String,
        message: String?,
        logMessage: String,
        shareType: String?,
        analyticsHandler: ShareTarget,
    ) {
        logDebug(logMessage)
        stateFlow.update {
            analyticsHandler
        }
        analytics.setStatus(status)
        if (shareType != null) {
            analytics.putTag("share_type", shareType)
        }
        if (message != null) {
            analytics.putField("msg", message)
        }
        analytics.send()
    }

    /**
     * Resets the state, then routes on action and type: ACTION_SEND with a vCard type goes to the
     * contact handler, ACTION_SEND with any other type is handled inline, ACTION_SEND_MULTIPLE
     * goes to the multiple handler, and anything else is an unsupported action. A null intent ends
     * the call early, after an error report.
     */
    suspend fun processIntent(intent: Intent?) {
        logTag = "ExternalShare($sessionId)"

        stateFlow.update {
            ShareTargetNone.INSTANCE
        }

        if(intent == null) {
            reportError(
                "error_null_intent",
                "Intent is null",
                "processIntent: Intent is null",
                null,
                ShareAction.SHARE_TO_FILES
            )
            return
        }
        else if (Intent.ACTION_SEND.equals(intent.action, true) && intent.type != null) {
            // The MIME type is compared ignoring case with the platform's vCard content type.
            if (ContactsContract.Contacts.CONTENT_VCARD_TYPE.equals(intent.type, true)) {
                logInfo("action SEND: contact share found")
                handleContactIntent(intent)
            }
            else {
                logInfo("action SEND: single share found")
                // Becomes "single_file_text" when non-empty text is present; this value is used as
                // the share_type tag for every event on this path.
                var documentType = "single_file"
                var hasText = false
                analytics.let { al: EventLogger ->
                    val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                    if (!AppUtils.isEmptyString(text)) {
                        attachments.text = text
                        documentType = "${documentType}_text"
                        hasText = true
                    }
                    logEvent("started", documentType)
                    try {

                        // The stream extra is read as a Parcelable first and, failing that, as a
                        // Serializable; a value of any other type leaves uri null.
                        var uri: Uri? = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                        if (uri == null) {
                            uri = intent.getSerializableExtra(Intent.EXTRA_STREAM) as? Uri
                        }
                        // Text alone is enough to continue, so only a share with neither a URI nor
                        // text fails here.
                        if (uri == null && !hasText) {
                            reportError(
                                "error",
                                "Data not found",
                                "handleIntentDocumentWithText: no data found",
                                documentType,
                                ShareAction.SHARE_TO_NOTES
                            )
                        }
                        else {
                            // The URI is resolved through the content resolver; if the result is
                            // null while text is present, the share still succeeds with text only.
                            uri = AppUtils.resolveSharedUri(contentResolver, uri)
                            if (uri != null) {
                                attachments.uris.add(uri)
                            }
                            if (uri == null && !hasText) {
                                reportError(
                                    "error",
                                    "Failed to get data",
                                    "handleIntentDocumentWithText: failed to get data",
                                    documentType,
                                    ShareAction.SHARE_TO_SMS
                                )
                            }
                            else {
                                logInfo("handleIntentDocumentWithText: success, textAttached: $hasText")
                                stateFlow.update {
                                    ShareTargetDefault.INSTANCE
                                }
                                al.putField("has_text", hasText.toString())
                                al.putField("file_count", attachments.uris.size.toString())
                                logEvent("ready", documentType)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception on this path becomes an exception status, with the
                        // exception's message as the msg field.
                        reportError(
                            "exception",
                            e.message.toString(),
                            "handleIntentDocumentWithText: exception: $e",
                            documentType,
                            ShareAction.SHARE_TO_MAIL
                        )
                    }
                }
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.action, true)
            && intent.type != null
        ) {
            // The multiple handler also handles shares that carry text but no URIs.
            logInfo("action SEND MULTIPLE: found")
            handleMultipleIntentDocumentWithText(intent)
        }
        else {
            // The actual action and type go both into the analytics message and into the log line.
            reportError(
                "error_unsupp_action",
                "Action ${intent.action}, Type: ${intent.type}",
                "$logTag: action not supported, type: ${intent.type}, action: ${intent.action}",
                null,
                ShareAction.SHARE_TO_CONTACTS
            )
        }

        // Direct-share handling runs after the action branch, so a shortcut id replaces the state
        // set above with ShareTargetNone and then with the result of the contact fetch. It only
        // runs on API levels that support EXTRA_SHORTCUT_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                if (intent.hasExtra(Intent.EXTRA_SHORTCUT_ID)) {
                    // if chooser is launched using direct share
                    // EXTRA_SHORTCUT_ID will be set to the shortcut id when the user makes a choice

                    // set contact
                    val shortcutId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID)
                    if (shortcutId.isNullOrBlank()) {
                        logDebug("handleDirectShare: invalid shortcut id")
                    }
                    else {
                        // The private-space shortcut builds a new contact that has only a display
                        // name and an mci, taken from preferences with "my_space" as the default,
                        // so fetchContact looks it up by that mci.
                        if (shortcutId == "my_private_space") {
                            contact = IContact()
                            val name = Name()
                            name.setNameForDisplay(resources.getString(R.string.self_chat))
                            contact?.name = name
                            contact?.mci = sharedPreferenceManager.sharedPreferences.getString("my_space_mci", "my_space")
                            fetchContact()
                        } else {
                            // Any other shortcut id is treated as a user iuid and looked up among
                            // recent topics; if there is no recent entry or it has no contact, the
                            // state stays ShareTargetNone.
                            val recent: IRecent? = AppDatabaseV2.getInstance().topicDao.findByUserIuid(shortcutId)
                            if (recent == null || recent.iContact == null) {
                                logDebug("handleDirectShare: recent not found")
                            } else {
                                contact = recent.iContact
                                fetchContact()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logDebug("handleDirectShare: exception: $e")
            }
        }
    }

    /**
     * Turns a shared vCard into one contact file per parsed contact and attaches up to 20 of them.
     * The totals go into analytics, and a warning is sent when some contacts are not attached.
     */
    private suspend fun handleContactIntent(intent: Intent) {
        var totalContacts = 0
        var attachedContacts = 0
        logEvent("started", "contact")
        try {

            // Only the first clip item is read; the stream extra is not consulted on this path.
            val uri = intent.clipData?.getItemAt(0)?.uri
            if (uri == null) {
                reportError(
                    "error",
                    "Uri is null",
                    "handleContactIntent: uri is null!",
                    "contact",
                    ShareAction.SHARE_TO_OTHER
                )
            }
            else {
                // Each contact that parses becomes one entry; totalContacts counts them before any
                // file is written.
                val parsedContacts = ContactTaskHandler(contentResolver).parseVCard(uri)
                totalContacts = parsedContacts.size

                if (parsedContacts.isEmpty()) {
                    reportError(
                        "error",
                        "Failed to get data",
                        "handleContactIntent: failed to get data",
                        "contact",
                        ShareAction.SHARE_TO_SMS
                    )
                } else {
                    // A contact whose file cannot be created is skipped and not counted. Each file
                    // is added both as an item with a name and URL and as a URI, and the type and
                    // MIME type are set to the contact format.
                    for (contact in parsedContacts) {
                        Contacts.createContactFile(resources, contact)?.let { file ->
                            val finalUri = Uri.fromFile(file)
                            attachments.run {
                                items.add(AttachmentItem().apply {
                                    name = file.name
                                    url = finalUri.toString()
                                })
                                type = "contact"
                                mimeType = "application/vnd.bravatix.jcf+json"
                                uris.add(finalUri)
                                attachedContacts++
                            }
                        }
                        // The check runs after each contact, so the loop stops once 20 URIs are
                        // attached; for example, 25 parsed contacts give 20 attached.
                        if (attachments.uris.size >= 20) {
                            break
                        }
                    }
                    if (attachedContacts == 0) {
                        reportError(
                            "error",
                            "Data not found",
                            "handleContactIntent: data not found",
                            "contact",
                            ShareAction.SHARE_TO_NOTES
                        )
                    } else {
                        // With 25 parsed and 20 attached, the limit warning is sent. Skipped files
                        // also make attached smaller than total, so they trigger the same warning.
                        if(totalContacts > attachedContacts){
                            val errMessage = resources.getString(R.string.msg_max_file_selection_warning, 20)
                            eventChannel.send(errMessage)
                        }
                        logInfo("success: total contacts: $totalContacts, attached contacts: $attachedContacts")
                        analytics.putField("total_count", totalContacts.toString())
                        analytics.putField("attached_count", attachedContacts.toString())
                        logEvent("ready", "contact")
                        stateFlow.update {
                            ShareTargetDefault.INSTANCE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            analytics.putField("total_count", totalContacts.toString())
            analytics.putField("attached_count", attachedContacts.toString())
            reportError(
                "exception",
                e.message.toString(),
                "handleContactIntent exception: $e",
                "contact",
                ShareAction.SHARE_TO_MAIL
            )
        }
    }

    /**
     * Attaches up to 20 shared URIs together with any text. Text alone counts as a successful
     * share, while no URIs and no text is an error.
     */
    private suspend fun handleMultipleIntentDocumentWithText(intent: Intent) {
        var documentType = "multiple_files"
        var hasText = false
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        if (!AppUtils.isEmptyString(text)) {
            attachments.text = text
            documentType = "${documentType}_text"
            hasText = true
        }

        logEvent("started", documentType)

        try {
            val uriList =
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            // An empty list with text present falls through and ends in success with a file count
            // of 0.
            if (uriList == null || uriList.isEmpty()) {
                if (!hasText) {
                    reportError(
                        "error",
                        "Data not found",
                        "handleMultipleIntentDocumentWithText: no data found",
                        documentType,
                        ShareAction.SHARE_TO_NOTES
                    )
                    return
                }
            }
            var attachedCount = 0
            if (uriList != null) {
                for (uri in uriList) {
                    // The limit is checked before each add, so 20 URIs attach silently, while 25
                    // attach 20 and send one warning when the 21st is reached.
                    if (attachedCount >= 20) {
                        val errMessage = resources.getString(R.string.msg_max_file_selection_warning, 20)
                        eventChannel.send(errMessage)
                        break
                    }
                    else {
                        // A null resolution makes the assertion throw, and the catch below reports
                        // it as an exception.
                        val finalUri = AppUtils.resolveSharedUri(contentResolver, uri)
                        attachments.uris.add(finalUri!!)
                        attachedCount++
                    }
                }
            }
            // attachedCount counts only this call's URIs, while the file_count field below reads
            // the size of the whole list.
            if (attachedCount == 0 && !hasText) {
                reportError(
                    "error",
                    "Failed to get data",
                    "handleMultipleIntentDocumentWithText: failed to get data",
                    documentType,
                    ShareAction.SHARE_TO_SMS
                )
            }
            else {
                logInfo("handleMultipleIntentDocumentWithText: success, textAttached: $hasText, fileCount: ${attachments.uris.size}")
                stateFlow.update {
                    ShareTargetDefault.INSTANCE
                }
                analytics.putField("has_text", hasText.toString())
                analytics.putField("file_count", attachments.uris.size.toString())
                logEvent("ready", documentType)
            }
        } catch (e: Exception) {
            reportError(
                "exception",
                e.message.toString(),
                "handleMultipleIntentDocumentWithText: exception: $e",
                documentType,
                ShareAction.SHARE_TO_MAIL
            )
        }
    }

    fun logDebug(msg: String) {
        AppLogger.d("$logTag: $msg")
    }

    /**
     * Like reportError, but it leaves the state alone; each call overwrites the status and
     * share_type tag and sends one event.
     */
    private fun logEvent(status: String, shareType: String?) {
        analytics.setStatus(status)
        if (shareType != null) {
            analytics.putTag("share_type", shareType)
        }
        analytics.send()
    }

    fun logInfo(msg: String) {
        AppLogger.i("$logTag: $msg")
    }

    /**
     * Disposes the Rx subscriptions held in disposables when the ViewModel is cleared; coroutines
     * in viewModelScope are cancelled by the lifecycle library itself.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
