/*
 * Receives content shared into the app (plain or multi-file SEND intents, vCards, a direct-share
 * shortcut, or an internal list of document URIs), lets the user pick one contact, then lists that
 * contact's writable cards and sends the content to the chosen one. Intents are parsed into
 * shareData. The picker fragment reports a choice through onContactSelected, which runs
 * startNewChat. That leads either to navigateToContact, which loads and filters the contact's
 * cards into `cards`, or to a phone-number lookup and an SMS invite. Navigation events from
 * HandleSharingViewModel then drive handleNavigation, which opens contact details or forwards a
 * document. Setup starts only after any running migration returns RESULT_OK for request 112.
 */
package com.bravatix.sharefromexternal.view

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cyvero.DocumentsCardFragment
import app.support2.ObfuscationHelpers
import com.bravatix.datacache.DataCallback
import com.bravatix.models.UserContactData
import com.bravatix.models.DocsResult
import com.bravatix.utils.GsonProvider
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import retrofit2.Response
import com.google.gson.Gson
import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen
import com.bravatix.chat.ChatCardFragment
import com.bravatix.fragments.ContactsPickerFragment
import com.bravatix.fragments.ContactsPickerListener
import com.bravatix.models.Card
import com.bravatix.models.ContactDbDao
import com.bravatix.models.ContactFinderResultModel
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.DocsForwardApiModel
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.Name
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import app.dispatch6.PostProcessingLauncher
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.session.SessionServices
import app.contactfile.Contacts
import app.attachment.model.AttachmentData
import app.attachments.AttachmentItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.time.Year
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.videocompression.ErrorLogger
import app.migration.MigrationState
import app.jalvirix.ContactNavigator
import app.network.ApiClientManager
import io.reactivex.schedulers.Schedulers
import sharing.HandleSharingViewModel
import sharing.HandleSharingViewModelFactory
import sharing.ShareCardItemClickListener
import sharing.ShareCardsFragment
import sharing.ShareNavigation
import ui.DialogUtils
import app.intouch.misc.ContactTaskHandler

class HandleSharingActivity : BaseActivity() {
    /**
     * The selected contact's cards after filterShareCards. successCallback replaces them, back
     * navigation clears them, and cardClickListener and handleNavigation look cards up by position
     * or view_id.
     */
    val cards = ArrayList<Card>()
    /**
     * Set once this screen has started a details screen and is finishing. handleNavigation checks
     * it so a repeated navigation event does not start a second one.
     */
    private var navigatedToContainer = false
    /**
     * Blocks a second copy request while one is in flight. Both onNext and onError of the request
     * clear it, so a failed forward can be retried.
     */
    private var isForwarding = false
    /**
     * setupFromIntent sets this to true, then the forward-document, forward-text and new-chat
     * extras turn it off. handleNavigation ORs it with forwardDocument for the details intent.
     */
    private var showsForwardOptions = false
    /**
     * Read from the "document_iuid" extra. It is used only when handleNavigation forwards by view
     * id.
     */
    private var documentIuid: String? = null
    private var parentIuid: String? = null
    /**
     * True when the key_forward_document extra is true and neither key_forward_text nor
     * key_new_chat is present. In that case a card choice copies the document instead of opening
     * the card.
     */
    private var forwardDocument = false
    /**
     * The single contact being shared to. It is set by the picker, by a direct-share shortcut, or
     * replaced by the matched app user after a phone lookup. Several paths read it with !!, so
     * they must run after it is set.
     */
    var selectedContact: IContact? = null
    /**
     * Built only once in setupFromIntent, so a second setup after migration keeps it. Back
     * navigation reuses its title to restore the toolbar.
     */
    private var pickerOptions: ContactsPickerOptions? = null
    private var pickerTitle: String = "Forward"
    private lateinit var sharedPreferenceManager: AppPreferences
    /**
     * Holds the forward and phone-lookup subscriptions. onDestroy disposes it, which drops any
     * pending callbacks.
     */
    private val disposables = CompositeDisposable()
    /**
     * An RxJava 3 subscription to ChatRoomState events, unlike the RxJava 2 types used elsewhere
     * here. It exists only between onStart and onStop.
     */
    private var eventDisposable: io.reactivex.rxjava3.disposables.Disposable? = null

    /**
     * These views are looked up on first access of value, so none may be read before
     * setContentView in onCreate.
     */
    private val containerView: Lazy<View> = lazy { findViewById<View>(R.id.fl_container) }
    private val titleView: Lazy<TextView> = lazy { findViewById<TextView>(R.id.title) }
    private val secondaryButton: Lazy<View> = lazy { findViewById<View>(R.id.iv_secondary) }
    private val optionsView: Lazy<View> = lazy { findViewById<View>(R.id.iv_options) }
    private val footerView: Lazy<View> = lazy { findViewById<View>(R.id.bottom_view) }
    private val backButton: Lazy<View> = lazy { findViewById<View>(R.id.iv_back) }
    /**
     * Collects the shared content as parseShareIntent runs. It goes to the details screen as a
     * Parcelable, and its URIs decide whether a documents card is offered.
     */
    private val shareData: AttachmentData = AttachmentData()
    val logTag: String = "HandleSharingActivity"
    val screenName: String = "handle_external_share_activity"
    /** The name the QR scanner posts its result under (it gets logTag as its target). */
    val eventTag: String get() = logTag
    lateinit var viewModel: HandleSharingViewModel
    /**
     * setupFromIntent wraps this in a ContactsPickerListener for the picker fragment.
     */
    private val pickerListener: () -> Unit = { onContactSelected() }
    /**
     * The position indexes `cards`. An out-of-range position, such as -1 from indexOfFirst when no
     * card matches, is ignored through getOrNull.
     */
    private val cardClickListener = object : ShareCardItemClickListener {
        override fun onCardClicked(position: Int) {
            val card = cards.getOrNull(position) ?: return
            openContactDetails(mActivity, card.view_id)
        }
    }
    /**
     * startNewChat posts this 100 ms after a selection fails, so the picker clears and reloads.
     * onDestroy removes it.
     */
    private val delayedTask = Runnable { resetPickerInputs(true) }
    private val mainHandler = Handler(Looper.getMainLooper())
    val handlerLazy: Lazy<Handler> = lazy { mainHandler }
    /**
     * navigateToContact delivers both the cached and the server response here. Clearing first
     * means the second result replaces the first instead of adding to it. A null result still goes
     * through filterShareCards.
     */
    private val successCallback: (ArrayList<Card>?) -> Unit = { result ->
        cards.clear()
        cards.addAll(filterShareCards(result))
        viewModel.submitCards(cards, selectedContact)
        refreshFragmentViews()
    }
    /**
     * A null message from the data cache falls back to the generic error string.
     */
    private val errorCallback: (String?) -> Unit = { message ->
        viewModel.showError(message ?: getString(R.string.default_error_message))
    }

    /**
     * Static entry points that forward to instance members for Java callers.
     */
    companion object {
        /** The zero the decompiled callers read before calling back into this screen. */
        const val zeroConstant = 0

        /** Opens this screen with the text to forward, as a text/plain share does. */
        @JvmStatic
        fun startActivityToForwardText(activity: Activity, text: String) {
            // Because the intent is SEND with text/plain, parseShareIntent stores the text in
            // shareData.text, and filterShareCards then leaves out documents cards.
            val intent = Intent(activity, HandleSharingActivity::class.java)
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun getActivity(activity: HandleSharingActivity): Activity = activity.mActivity

        @JvmStatic
        fun onContactSelected(activity: HandleSharingActivity) = activity.onContactSelected()

        @JvmStatic
        fun isSameContact(activity: HandleSharingActivity, contact: IContact?): Boolean = activity.isSameContact(contact)

        @JvmStatic
        fun openSmsForNumber(activity: HandleSharingActivity, phoneNumber: String) = activity.openSmsForNumber(phoneNumber)

        /**
         * Returns the first finder match whose contact is an app user, or null when there are no
         * matches, no app users among them, or any exception. When icontactId is given, every
         * local contact row with that id gets the match's user iuid and mci and is flagged for
         * post-processing. startNewChat calls this on an io thread, so the database work runs off
         * the main thread.
         */
        @JvmStatic
        fun pickIntouchContact(icontactId: String?, finderResult: ContactFinderResultModel): IContact? {
            val matches = finderResult.matches
            if (matches == null || matches.isEmpty()) {
                AppLogger.error("processIContactsFromFinder no matches found")
                return null
            } else {
                return try {
                    // The comparison with true drops matches whose contact is null as well as
                    // non-users.
                    val intouchMatches = matches.filter { result -> result.match?.isBravaTixUser() == true }
                    if (intouchMatches.isEmpty()) {
                        AppLogger.error("processIContactsFromFinder no intouch users found in matches")
                        return null
                    }
                    val intouchContact = intouchMatches.first().match
                    // With no icontact id there is no local row to link, so the match is returned
                    // without touching the database.
                    if (!icontactId.isNullOrEmpty()) {
                        val contacts = SessionServices.readSession.contactDbDao.queryBuilder()
                            .where(ContactDbDao.Properties.Icontact_id.eq(icontactId))
                            .list()
                        contacts.forEach { contactDb ->
                            contactDb.user_iuid = intouchContact?.user_iuid
                            contactDb.user_mci = intouchContact?.mci
                            // Marks each row so PostProcessingLauncher.runAndAppend, called after
                            // the write, picks it up.
                            contactDb.dirty_post_process = java.lang.Boolean.TRUE
                        }
                        // Rows are queried through the read session and written back in one
                        // transaction through the write session.
                        SessionServices.writeSession.contactDbDao.updateInTx(contacts)
                        PostProcessingLauncher.runAndAppend()
                    }
                    intouchContact
                } catch (e: Exception) {
                    ErrorLogger.log(e, "processIContactsFromFinder exception: ")
                    return null
                }
            }
        }

        @JvmStatic
        fun handleNavigation(activity: HandleSharingActivity, destination: ShareNavigation) = activity.handleNavigation(destination)
    }

    /**
     * 112 is the request code onCreate uses for the migrator screen. Only RESULT_OK continues into
     * setupFromIntent. A cancel leaves the screen without a picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            AppLogger.info("CriticalUpdate onActivityResult Result OK - HandleExternalShare")
            setupFromIntent()
        } else if (requestCode == 112 && resultCode == Activity.RESULT_CANCELED) {
            AppLogger.info("CriticalUpdate onActivityResult Result CANCELLED - HandleExternalShare")
        } else {
            AppLogger.info("CriticalUpdate onActivityResult Result UNKNOWN - HandleExternalShare")
        }
    }

    /**
     * Every attached fragment is checked. If the share card list is present, the selected contact
     * and cards are dropped, the toolbar goes back to the picker title, and the picker is reset.
     * The default back handling then pops the back stack or finishes.
     */
    override fun onBackPressed() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is ContactsPickerFragment) {
                containerView.value.visibility = View.VISIBLE
            } else if (fragment is ShareCardsFragment) {
                try {
                    selectedContact = null
                    cards.clear()
                    titleView.value.text = pickerOptions?.titleString
                    secondaryButton.value.visibility = View.VISIBLE
                    resetPickerInputs(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * Setup waits for the migrator result while a migration runs. The navigation observer is
     * registered either way, bound to this activity's lifecycle.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val startTime = System.currentTimeMillis()
        setContentView(R.layout.external_share_activity)
        viewModel = ViewModelProvider(this, HandleSharingViewModelFactory()).get(HandleSharingViewModel::class.java)
        sharedPreferenceManager = AppPreferences(mActivity)
        if (MigrationState.isMigrating()) {
            val mainContainerIntent = Intent(this, CriticalVersionMigratorScreen::class.java)
            mainContainerIntent.putExtra("key_critical_update_handleexternalshare", true)
            startActivityForResult(mainContainerIntent, 112)
        } else {
            setupFromIntent()
        }
        viewModel.navigation.observe(this) { destination -> handleNavigation(destination) }
        // This measures from after super.onCreate through layout, ViewModel and setup, and logs it
        // as the external-share launch time.
        val elapsedMs = System.currentTimeMillis() - startTime
        AnalyticsHelper.logAppLaunch(this, elapsedMs, "ext_share")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending picker reset so it cannot run against a destroyed activity.
        mainHandler.removeCallbacks(delayedTask)
        disposables.dispose()
    }

    /**
     * Only the shared content is re-parsed here. setupFromIntent does not run again, so the flags,
     * picker and selected contact stay. Without setIntent, getIntent() still returns the first
     * intent, and the extras checked in handleNavigation come from that one.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        newIntent?.let {
            // The URI and item lists, type and text fields are reset before parsing, so content
            // from the previous intent is not merged into the new share.
            shareData.uris.clear()
            shareData.items.clear()
            shareData.type = null
            shareData.mimeType = null
            shareData.text = null
            shareData.title = null
            shareData.subject = null
            parseShareIntent(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each ChatRoomState event, including the hide-keyboard event showShareFragment publishes,
        // refreshes the share card fragments.
        eventDisposable = RxEventBus.listen(ChatRoomState::class.java).subscribe(this::onNext, this::onError)
    }

    override fun onStop() {
        // Disposed on stop and subscribed again in onStart, so events arrive only while the screen
        // is visible.
        val disposable = eventDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
        super.onStop()
    }

    /** A scanned QR code that is no link: the user is told so. */
    fun onNonLinkQrScanned() {
        DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.qr_code_not_a_link))
    }

    private fun onNext(event: ChatRoomState) {
        refreshFragmentViews()
    }

    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * The copy target depends on the card. For a notices card it is the contact's user iuid, for a
     * solo chat card the contact's connection iuid, and for any other card the card's own iuid. A
     * null document or folder iuid is sent as an empty string. A call made while another is in
     * flight is ignored.
     */
    fun forwardDocuments(card: Card?, docIuid: String?, folderIuid: String?) {
        if (isForwarding) {
            return
        }
        viewModel.showLoading()
        isForwarding = true
        val forwardApiModel = DocsForwardApiModel(docIuid ?: "", folderIuid ?: "")
        val isNoticeCard: Boolean
        val targetIuid: String?
        if (card?.view_id.equals("com.bravatix.notices_display", false)) {
            targetIuid = selectedContact?.getUser_iuid()
            isNoticeCard = true
        } else if (card?.view_id.equals("com.bravatix.solochat", false)) {
            targetIuid = selectedContact?.connectionStatus?.connectionIuid
            isNoticeCard = false
        } else {
            targetIuid = card?.iuId
            isNoticeCard = false
        }
        disposables.add(ApiClientManager.getInstance().api.copyDocuments(targetIuid, forwardApiModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                // The copy opens in the contact: a notice card with the document, else the picked
                // card or the chat.
                override fun onNext(response: Response<ResponseBody>) {
                    isForwarding = false
                    if (!response.isSuccessful) {
                        viewModel.showError(getString(R.string.default_error_message))
                        return
                    }
                    // The body is parsed as DocsResult and its first document is taken. A null
                    // body or an empty list gives null, which leads to the card-based opening
                    // below.
                    val document = GsonProvider.gson.fromJson(response.body()?.string(), DocsResult::class.java)?.document?.firstOrNull()
                    if (isNoticeCard && document != null) {
                        ContactNavigator.openContactWithDocument(mActivity, selectedContact, card?.iuId, document)
                    } else {
                        // A card with no iuid opens the solo chat card.
                        ContactNavigator.openContactWithCard(mActivity, selectedContact, if (card?.iuId.isNullOrEmpty()) "com.bravatix.solochat" else card?.iuId, false)
                    }
                    // The screen finishes only after a successful copy. On error it stays open so
                    // the user can pick again.
                    finish()
                }
                override fun onError(e: Throwable) {
                    isForwarding = false
                    viewModel.showError(getString(R.string.default_error_message))
                }
                override fun onComplete() {}
            }))
    }

    fun getContainerView(): View = containerView.value
    /**
     * Returns an empty list when no contact is selected. With no cards, a connected person who is
     * an app user gets the chat card, plus a documents card when URIs are shared. Otherwise only
     * writable chatroom, notices and documents cards are kept, after a leading chat card for such
     * a contact. Example: a connected person user, cards [writable chatroom, writable documents,
     * read-only notices], text "hi" gives [chat card, chatroom].
     */
    fun filterShareCards(cards: ArrayList<Card>?): ArrayList<Card> {
        val filtered = ArrayList<Card>()
        filtered.clear()
        if (selectedContact == null) {
            return filtered
        }
        if (AppUtils.isEmptyList(cards)) {
            if (selectedContact!!.isConnected && selectedContact!!.isBravaTixUser() && selectedContact!!.isPerson()) {
                filtered.add(ChatCardFragment.Companion.getCardForChatCard())
                if (!AppUtils.isEmptyList(shareData.uris)) {
                    filtered.add(DocumentsCardFragment.createDocumentsCard(selectedContact!!))
                }
            } else {
                filtered.clear()
            }
            return filtered
        } else if (cards == null) {
            return filtered
        } else {
            val cardIterator = cards.listIterator()
            if (selectedContact!!.isConnected && selectedContact!!.isBravaTixUser() && selectedContact!!.isPerson()) {
                filtered.add(ChatCardFragment.Companion.getCardForChatCard())
            }
            // Documents cards are offered only when no text is being shared
            val hasDocuments = if (shareData.text == null || shareData.text!!.length == 0) 1 else 0
            for (card in cardIterator) {
                if (card.canWrite()) {
                    if ("com.bravatix.chatroom".equals(card.view_id, true)) {
                        filtered.add(card)
                    }
                    if ("com.bravatix.notices_display".equals(card.view_id, true)) {
                        filtered.add(card)
                    }
                    if (hasDocuments != 0 && "com.bravatix.documents".equals(card.view_id, true)) {
                        filtered.add(card)
                    }
                }
            }
            return filtered
        }
    }

    /**
     * Opens the share card list titled with the contact's name, then requests the contact's data.
     * The cards arrive later through successCallback.
     */
    fun navigateToContact() {
        viewModel.showLoading()
        showShareFragment(selectedContact?.getNameForDisplay())
        // The id used is the user iuid if present, then the mci, then the icontact id.
        // selectedContact must already be set, and the chosen id must be non-null, or the !!
        // throws.
        // The cached copy and then the server's copy of the contact bring its cards.
        val cardsCallback = object : DataCallback {
            // A null object casts to null and gives null cards, which filterShareCards turns into
            // the fallback chat and documents cards.
            override fun onDataReceived(`object`: Any?, isFromCache: Boolean) = successCallback((`object` as UserContactData?)?.cards)
            override fun onDataReceivedProgress(percent: Int) {}
            override fun onError(err_code: String?, err_message: String?, errDetails: String?) = errorCallback(err_message)
        }
        ObfuscationHelpers.getUserContactDataCache().getUserContact(
            when {
                AppUtils.isNotEmptyText(selectedContact!!.getUser_iuid()) -> selectedContact!!.getUser_iuid()
                AppUtils.isNotEmptyText(selectedContact!!.getMci()) -> selectedContact!!.getMci()
                else -> selectedContact!!.getIcontact_id()
            }!!,
            cardsCallback,
            cardsCallback,
            false
        )
    }

    /**
     * Reads the forward flags, parses the shared content, builds picker options once, sets up the
     * toolbar and the picker fragment, and finally handles a direct-share shortcut.
     * key_forward_text and key_new_chat clear forwardDocument even when key_forward_document is
     * present.
     */
    fun setupFromIntent() {
        val intent = intent
        showsForwardOptions = true
        documentIuid = intent.getStringExtra("document_iuid")
        parentIuid = intent.getStringExtra("parent_iuid")
        intent.getStringExtra("request_type")
        forwardDocument = intent.getBooleanExtra("key_forward_document", false)
        if (intent.hasExtra("key_forward_document")) {
            showsForwardOptions = false
        }
        if (intent.hasExtra("key_forward_text")) {
            // The forward text is set before parsing. A SEND intent overwrites it only with
            // non-empty text of its own.
            shareData.text = intent.getStringExtra("key_forward_text")
            forwardDocument = false
            showsForwardOptions = false
        }
        if (intent.hasExtra("key_new_chat")) {
            forwardDocument = false
            showsForwardOptions = false
        }
        parseShareIntent(intent)
        if (pickerOptions == null) {
            // The picker title differs for a new chat, and the options allow one selection only.
            pickerTitle = (if (intent.hasExtra("key_new_chat")) getString(R.string.fwd_to_new_chat) else getString(R.string.fwd_to))
            val b = ContactsPickerOptions.Builder()
            b.showNonIntouchUsers(true)
                .showSpacesResults(true)
                .setFeedAsRecent(false)
                .setRecentVisible(true)
            b.setShowMySpacePlank(true)
                .showLocalContacts(true)
                .showIntouchUserContacts(true)
                .showNetworkSearchContacts(false)
                .setMaxContactsToBeSelected(1)
                .setToolbarTitle(pickerTitle)
            pickerOptions = b.build()
        }
        containerView.value.visibility = View.VISIBLE
        // The title comes from string resources, so this throws only when a resource resolves to
        // empty text.
        if (AppUtils.isEmptyText(pickerOptions?.titleString)) {
            throw IllegalArgumentException("No Title received to setup toolbar")
        }
        titleView.value.visibility = View.VISIBLE
        titleView.value.text = pickerOptions?.titleString
        optionsView.value.visibility = View.GONE
        secondaryButton.value.visibility = View.GONE
        // The secondary button closes the screen outright, without the back-stack handling.
        secondaryButton.value.setOnClickListener { finish() }
        footerView.value.visibility = View.GONE
        val back = backButton.value
        back.setOnClickListener {
            AnalyticsHelper.sendEvent(screenName, "toolbar_back_button_click", null, null)
            onBackPressed()
        }
        try {
            // An existing picker is looked up by tag and reused, so running setup again does not
            // add a second one. Its options and listener are assigned again each time.
            val pickerFragment = supportFragmentManager.findFragmentByTag("HandleExternalShareActivity:picker_fragment") as? ContactsPickerFragment ?: ContactsPickerFragment()
            pickerFragment.options = pickerOptions
            pickerFragment.pickerListener = ContactsPickerListener { pickerListener() }
            if (!pickerFragment.isAdded) {
                addFragment(pickerFragment, "HandleExternalShareActivity:picker_fragment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Direct-share shortcut ids are read only on API 29 and later. This is the last step of
        // setup, so the early return below skips nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (intent.hasExtra("android.intent.extra.shortcut.ID")) {
                    val shortcutId = intent.getStringExtra("android.intent.extra.shortcut.ID")
                    if (shortcutId.isNullOrEmpty()) {
                        return
                    }
                    // The private-space shortcut builds a stand-alone contact named with the space
                    // title. Its mci comes from preferences, with "my_space" as the default.
                    if (shortcutId == "my_private_space") {
                        selectedContact = IContact()
                        val contactName = Name()
                        contactName.setNameForDisplay(getString(R.string.title_my_space))
                        selectedContact?.setName(contactName)
                        selectedContact?.let {
                            it.mci = sharedPreferenceManager.sharedPreferences.getString("my_space_mci", "my_space")
                        }
                        navigateToContact()
                    } else {
                        // Launched on the main dispatcher, this runs after setupFromIntent
                        // returns. Any other shortcut id is used as the contact's mci.
                        lifecycleScope.launch(Dispatchers.Main) {
                            selectedContact = IContact().apply { mci = shortcutId }
                            navigateToContact()
                        }
                    }
                }
            } catch (e2: Exception) {
                ErrorLogger.log(e2, "handleDirectShare exception (3): ")
            }
        }
    }

    /**
     * Only adds to shareData and never clears it. onNewIntent clears it beforehand. New-chat
     * intents leave it untouched.
     */
    fun parseShareIntent(intent: Intent) {
        val data = shareData
        // New chats carry no shared content
        if (intent.hasExtra("key_new_chat")) {
            return
        }
        val intentAction = intent.action
        val intentType = intent.type
        if ("android.intent.action.SEND".equals(intentAction, true) && intentType != null) {
            // Only the first clip item is read. Each parsed contact becomes a temp contact file
            // with a URI and an attachment item. The size check runs after each add, so 25
            // contacts stop at 20 with one toast.
            if ("text/x-vcard".equals(intentType, true)) {
                try {
                    val clipData0Uri = intent.clipData?.getItemAt(0)?.uri
                    var contacts: ArrayList<IContact>? = null
                    if (clipData0Uri != null) {
                        val contentResolver = mActivity.contentResolver
                        contacts = ContactTaskHandler(contentResolver).parseVCard(clipData0Uri)
                    }
                    if (contacts != null) {
                        for (contact in contacts) {
                            val tempFile = Contacts.createContactFile(resources, contact)
                            if (tempFile != null) {
                                val fileUri = Uri.fromFile(tempFile)
                                val externalShareData = AttachmentItem()
                                externalShareData.name = tempFile.name
                                externalShareData.url = fileUri.toString()
                                data.type = "contact"
                                data.mimeType = "application/vnd.bravatix.jcf+json"
                                data.uris.add(fileUri)
                                data.items.add(externalShareData)
                            }
                            if (data.uris.size >= 20) {
                                AppUtils.showToast(getString(R.string.too_many_files, 20))
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val text = intent.getStringExtra("android.intent.extra.TEXT")
                if (!AppUtils.isEmptyText(text)) {
                    data.text = text
                }
                var uri: Uri? = null
                // The stream extra is tried first as a Parcelable, then as a Serializable. Only a
                // Uri is accepted in either case.
                val uriParcel = intent.getParcelableExtra<Parcelable>("android.intent.extra.STREAM")
                if (uriParcel is Uri) {
                    uri = uriParcel
                }
                if (uri == null) {
                    val uriSerial = intent.getSerializableExtra("android.intent.extra.STREAM")
                    if (uriSerial is Uri) {
                        uri = uriSerial
                    }
                }
                if (uri == null) {
                    AppLogger.error("cannot share the document, doc uri null")
                } else {
                    // The content URI is resolved to a file URI. If that resolves to null, it is
                    // logged and nothing is added.
                    val resultUri = AppUtils.getFileUri(mActivity.contentResolver, uri)
                    if (resultUri == null) {
                        AppLogger.error("cannot share the document, file uri null")
                    } else {
                        data.uris.add(resultUri)
                    }
                }
            }
        } else if ("android.intent.action.SEND_MULTIPLE".equals(intentAction, true) && intentType != null) {
            val text = intent.getStringExtra("android.intent.extra.TEXT")
            if (!AppUtils.isEmptyText(text)) {
                data.text = text
            }
            // count tracks only URIs that were added, so failed resolutions do not use up the cap.
            // Example: 23 resolvable URIs add 20, and each of the other 3 shows the too-many-files
            // toast, because the loop keeps going.
            val uriList = intent.getParcelableArrayListExtra<Uri>("android.intent.extra.STREAM")
            if (uriList == null || uriList.isEmpty()) {
                AppLogger.info("No multiple intent documents found")
            } else {
                var count = 0
                for (uri in uriList) {
                    if (count >= 20) {
                        AppUtils.showToast(getString(R.string.too_many_files, 20))
                    } else {
                        val resultUri = AppUtils.getFileUri(mActivity.contentResolver, uri)
                        if (resultUri != null) {
                            data.uris.add(resultUri)
                            count++
                        } else {
                            AppLogger.error("handleMultipleIntentDocument file uri null")
                        }
                    }
                }
            }
        } else if (intentType == null) {
            // An intent without a type is treated as an internal forward, which carries a list of
            // URI strings. An entry that fails to parse is skipped without stopping the rest.
            // The list is taken only when this app started the screen for a result: another app
            // could name this app's own files in it.
            try {
                // The list is read again from intent.extras. A null list or an empty one adds
                // nothing.
                val extras = intent.extras
                if (extras != null) {
                    val extrasBundle = intent.extras
                    if (AppUtils.isNotEmptyList(extrasBundle?.getStringArrayList("internal_document_forward")) && callingActivity?.packageName == packageName) {
                        val fileList = intent.extras?.getStringArrayList("internal_document_forward")
                        if (fileList != null) {
                            for (fileItem in fileList) {
                                try {
                                    data.uris.add(Uri.parse(fileItem))
                                } catch (e6: Exception) {
                                    AppLogger.error("handleInternalShare exception(1): " + e6)
                                }
                            }
                        }
                    }
                }
            } catch (e7: Exception) {
                ErrorLogger.log(e7, "handleInternalShare exception: ")
            }
        }
    }

    /**
     * Any QR fragment is removed synchronously with commitNow before the card list is added. A new
     * share fragment is added only when none exists or the existing one is not visible.
     */
    fun showShareFragment(title: String?) {
        try {
            val qrFragment = supportFragmentManager.findFragmentByTag("HandleExternalShareActivity:qr_fragment")
            if (qrFragment != null) {
                supportFragmentManager.beginTransaction().remove(qrFragment).commitNow()
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "HandleSharing: instantiateCardListFragment exception while removing qr fragment: ")
        }
        containerView.value.visibility = View.VISIBLE
        secondaryButton.value.visibility = View.GONE
        titleView.value.text = title
        // Besides hiding the keyboard, this event also reaches onNext here and refreshes the share
        // fragments.
        RxEventBus.publish(ChatRoomState("hide_keyboard_event"))
        val headerTitle = mActivity.getString(R.string.handling_text_share)
        val clickListener: ShareCardItemClickListener = cardClickListener
        val sharedContactFragment = ShareCardsFragment()
        sharedContactFragment.title = headerTitle
        sharedContactFragment.itemClickListener = clickListener
        val existing = supportFragmentManager.findFragmentByTag("HandleExternalShareActivity:share_fragment")
        if (existing == null || !existing.isVisible) {
            addFragment(sharedContactFragment, "HandleExternalShareActivity:share_fragment")
        }
    }

    /**
     * The first fragment goes in without a back-stack entry, so back from it finishes the
     * activity. Later fragments are back-stacked, so back returns to the picker. commit runs
     * asynchronously, and failures are only printed.
     */
    fun addFragment(fragment: Fragment, tag: String) {
        try {
            val fragmentManager = this.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            if (!AppUtils.isEmptyList(fragmentManager.fragments)) {
                transaction.addToBackStack(null)
            }
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.out_to_left, R.anim.slide_in_left, R.anim.out_to_right)
            transaction.add(R.id.fl_container, fragment, tag)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without a selected contact. The contact is passed through IContactsCache under
     * a fresh key, and the shared data as a Parcelable. The given activity is finished after the
     * details screen starts.
     */
    fun openContactDetails(mActivity: Activity, viewId: String?) {
        val contact = selectedContact
        if (contact != null) {
            val intent = Intent(mActivity, NextGenContactDetailsView::class.java)
            val contactKey = AppUtils.generateUniqueKey()
            IContactsCache.getInstance().put(contactKey, contact)
            intent.putExtra("card:external_data", shareData as Parcelable)
            intent.putExtra("key:new_chat", true)
            intent.putExtra("iContact:keyIContactsCache", contactKey)
            intent.putExtra("is_collapsed_toolbar", true)
            if (viewId != null) {
                intent.putExtra("cardViewId", viewId)
            }
            mActivity.startActivity(intent)
            mActivity.finish()
            navigatedToContainer = true
        }
    }

    /**
     * A picker that is not attached is skipped. A failed cast or reset is logged.
     */
    fun resetPickerInputs(clear: Boolean) {
        try {
            val pickerFragment = supportFragmentManager.findFragmentByTag("HandleExternalShareActivity:picker_fragment")
            if (pickerFragment != null) {
                // The reset also brings the child search fragment's result list back.
                (pickerFragment as ContactsPickerFragment).resetInputs(clear)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "resetPickerInputs exception: ")
        }
    }

    /**
     * Only ShareCardsFragment instances are refreshed. Other attached fragments are left alone.
     */
    fun refreshFragmentViews() {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is ShareCardsFragment) {
                fragment.refresh()
            }
        }
    }

    /**
     * An app user goes straight to their cards. For anyone else, the contact's presentable dial
     * numbers are collected and joined with ", " for one lookup. A match replaces the selected
     * contact and loads its cards. No match opens an SMS invite to the first number. No numbers at
     * all shows a toast and resets the picker after 100 ms.
     */
    fun startNewChat() {
        val contact = selectedContact
        if (contact != null && contact.isBravaTixUser()) {
            AppLogger.info("ExtShareLogs user contact selected")
            navigateToContact()
        } else {
            viewModel.showLoading()
            try {
                val phoneNumbers: ArrayList<String>? = contact?.phoneNumbers?.let { contactPhones ->
                    val numbers = ArrayList<String>()
                    for (phone in contactPhones) {
                        // Phone entries without a presentable dial number are left out, so a
                        // contact with only such entries counts as having no numbers.
                        phone.presentableDialNumber?.let { numbers.add(it) }
                    }
                    numbers
                }
                if (phoneNumbers.isNullOrEmpty()) {
                    AppLogger.error("new chat, phone numbers not found for iC: " + selectedContact?.getIcontact_id())
                    AppUtils.showToast(getString(R.string.contact_selection_failed))
                    mainHandler.postDelayed(delayedTask, 100L)
                } else {
                    showShareFragment(selectedContact?.getNameForDisplay())
                    val phoneBuilder = StringBuilder()
                    for (phone in phoneNumbers) {
                        if (!AppUtils.isEmptyText(phone)) {
                            if (phoneBuilder.length > 0) {
                                phoneBuilder.append(", ")
                            }
                            phoneBuilder.append(phone)
                        }
                    }
                    AppLogger.info("ExtShareLogs API call: finding user by phone number")
                    // Results are also observed on io, so pickIntouchContact's database work stays
                    // off the main thread. The UI is then touched only inside runOnUiThread.
                    ApiClientManager.getInstance().api.findUserByPhoneNumber(phoneBuilder.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext { responseBody ->
                            val finderResult = Gson().fromJson(responseBody.string(), ContactFinderResultModel::class.java)
                            val match = pickIntouchContact(selectedContact?.getIcontact_id(), finderResult)
                            runOnUiThread {
                                if (match != null) {
                                    selectedContact = match
                                    navigateToContact()
                                } else {
                                    // Contact is not on the app yet, so invite them by SMS
                                    openSmsForNumber(phoneNumbers.first())
                                }
                            }
                        }
                        .doOnError {
                            runOnUiThread { viewModel.showError(getString(R.string.default_error_message)) }
                        }
                        .doOnSubscribe { disposables.add(it) }
                        .subscribe({ }, { it.printStackTrace() })
                }
            } catch (e: Exception) {
                ErrorLogger.log(e, "new chat, exception: ")
                viewModel.showError(getString(R.string.default_error_message))
            }
        }
    }

    /**
     * Handles navigation events from the ViewModel. Container navigations are ignored once
     * navigatedToContainer is set. With a view id, a new chat opens details on that card, a
     * document forward copies to the card with that view id, and otherwise the card is opened
     * through the click listener by index.
     */
    fun handleNavigation(destination: ShareNavigation) {
        when (destination) {
            ShareNavigation.OpenContainer -> {
                if (navigatedToContainer) {
                    return
                }
                AppLogger.info("ExtShareLogs navigate to container called")
                try {
                    if (intent.hasExtra("key_forward_text")) {
                        // A text forward passes shareData to the details screen. Otherwise no data
                        // is passed, only whether forward options apply.
                        mActivity.startActivity(ContactNavigator.createDetailsIntentWithData(mActivity, selectedContact!!, true, false, shareData))
                    } else {
                        mActivity.startActivity(ContactNavigator.createDetailsIntentWithData(mActivity, selectedContact!!, false, forwardDocument or showsForwardOptions, null))
                    }
                    navigatedToContainer = true
                    mActivity.finish()
                } catch (e: Exception) {
                    ErrorLogger.log(e, "HandleSharing: Exception while navigating to container: ")
                }
            }
            is ShareNavigation.OpenContainerWithViewId -> {
                AppLogger.info("ExtShareLogs navigate to container with view id called")
                if (navigatedToContainer) {
                    return
                }
                try {
                    if (intent.hasExtra("key_new_chat")) {
                        val ctx = mActivity
                        openContactDetails(ctx, destination.viewId)
                        return
                    }
                    if (forwardDocument) {
                        // When no card has the view id, targetCard is null, and forwardDocuments
                        // then copies with a null target iuid.
                        val targetCard = cards.find { it.view_id == destination.viewId }
                        forwardDocuments(targetCard, documentIuid, parentIuid)
                    } else {
                        val handler = cardClickListener
                        val index = cards.indexOfFirst { it.view_id == destination.viewId }
                        handler.onCardClicked(index)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e, "HandleSharing: Exception while navigating to container with view id: ")
                }
            }
            ShareNavigation.ShowContactCards -> {
                navigateToContact()
            }
            ShareNavigation.StartNewChat -> {
                startNewChat()
            }
            is ShareNavigation.ForwardDocuments -> {
                if (navigatedToContainer) {
                    return
                }
                forwardDocuments(destination.card, destination.documentIuid, destination.parentIuid)
            }
        }
    }

    /**
     * Builds the invite message from a string resource with the current year and a download link.
     * The screen then finishes without a transition animation.
     */
    fun openSmsForNumber(phoneNumber: String) {
        try {
            // Year.now needs API 26. Below that, the year comes from Calendar.
            val currentYear = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Year.now().toString() else Calendar.getInstance().get(Calendar.YEAR).toString()
            AppUtils.openSmsComposer(mActivity, phoneNumber, getString(R.string.share_app_link, currentYear, "https://messenger.example/download"))
            finish()
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
            ErrorLogger.log(e, "openSmsTabForNumber exception: ")
        }
    }

    /**
     * Goes on only when exactly one contact is selected. The cast and the !! expect the picker
     * fragment to be attached with a non-null result set.
     */
    fun onContactSelected() {
        DialogUtils.hideKeyboard(mActivity)
        AnalyticsHelper.sendEvent(screenName, "contact_selected", null, null)
        val pickerFragment = supportFragmentManager.findFragmentByTag("HandleExternalShareActivity:picker_fragment") as ContactsPickerFragment
        val selected = pickerFragment.getSelectedResults()!!
        if (selected.size != 1) {
            return
        }
        val contact = selected.iterator().next()
        selectedContact = contact
        contact?.getIcontact_id()
        startNewChat()
    }

    /**
     * Example: with a null current user iuid, an mci of "m1" on both contacts returns true,
     * whatever the icontact ids are.
     */
    private fun isSameContact(other: IContact?): Boolean {
        if (selectedContact == null || other == null) {
            return false
        }
        // A field is compared only when it is present, so two missing values never count as a
        // match. Any one matching field is enough.
        val current = selectedContact!!
        return (current.getUser_iuid() != null && current.getUser_iuid() == other.getUser_iuid()) || (current.mci != null && current.mci == other.mci) || (current.icontact_id != null && current.icontact_id == other.icontact_id)
    }
}
