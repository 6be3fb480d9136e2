/*
 * Shows one card's notices in a paginated list and lets the user create, edit, delete and forward
 * notices. onCreate parses the card's JSON into noticesDataModel and creates the
 * NoticeCardImplementation loader; loadData and loadNotices ask that loader for the newest
 * notices, but only while the card is shown. onNoticesUpdated and onNoticesError take in a fetched
 * list or a failure, update the shared notices list, may request an older page, and then build or
 * refresh the adapter. onViewCreated binds the views and observes PostsViewModel, whose state
 * drives the sending-status strip in applyLoadState. The notice editor screens are started with
 * request code 1, and onActivityResult applies their results through CacheManager keys.
 */
package app.notice2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsHelper
import app.attachments.WebBridgeTask
import app.jalvirix.ContactNavigator
import app.feed.query.DatabaseProvider
import ui.DialogUtils
import app.videocompression.ErrorLogger
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import logging.Logger2
import app.login.NoticeCardImplementation
import app.attachment.model.AttachmentData
import app.sytenia.TaskRunner
import app.cache2.AnalyticsUtils
import app.ui2.ClickHandler
import com.fenvarix.PresenterCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bravatix.activities.BusinessCardCapture
import com.bravatix.activities.CreateNoticeActivity
import com.bravatix.adapters.DocumentContextMenuListener
import com.bravatix.adapters.NoticesListAdapter
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.models.Card
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.IMenuItem
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import com.malinskiy.superrecyclerview.SuperRecyclerView
import net.BravaTix.BravaTix
import net.BravaTix.R
import java.util.ArrayList

open class NoticeCardFragment : BaseCardFragment(), NoticeCallbacks {

    /**
     * Null until onViewCreated finds it. Its adapter is created once, lazily, in
     * setOrUpdateAdapter, and other methods reach that adapter through this field.
     */
    @JvmField
    var recyclerView: SuperRecyclerView? = null
    var fab: FloatingActionButton? = null
    /**
     * Created in onCreate or loadData if still null. loadNotices, onActivityResult and
     * fetchOlderNoticesIfEligible force-unwrap it, so they must run after one of those.
     */
    @JvmField
    var noticesLoader: NoticeCardImplementation? = null
    /**
     * Set in onViewCreated from the fragment's own viewModelStore. showPostInfoDialog
     * force-unwraps it, so it needs a created view.
     */
    var viewModel: PostsViewModel? = null
    /**
     * Holds the ChatRoomState subscription made in onCreate, and onDestroy disposes it.
     */
    val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    var fetchPending = false
    var retryView: View? = null
    var statusText: TextView? = null
    var statusIcon: ImageView? = null
    var progressBar: ProgressBar? = null
    /**
     * The card's parsed JSON. If onCreate could not fill it, getSubType and loadData parse it
     * lazily on first use.
     */
    @JvmField
    var noticesDataModel: NoticesDataModel? = null
    @JvmField
    val notices: ArrayList<Notice> = arrayListOf()
    @JvmField
    var viewer: IViewer? = null
    /**
     * Posted on the main-thread handler 2000 ms after all sends have settled. applyLoadState
     * removes any pending copy first, so at most one is queued.
     */
    val refreshRunnable = TaskRunner(this, 18)
    val handler = Handler(Looper.getMainLooper())

    var canPaginate = true
    /**
     * A one-shot gate. fetchOlderNoticesIfEligible returns at once unless it is set, and clears it
     * on entry, so each set allows at most one older-page request.
     */
    @JvmField
    var fetchOlderPending = false
    /**
     * True only between onViewCreated and onDestroyView. handleExternalData launches the editor
     * only while it is true.
     */
    var viewReady = false
    /**
     * Passed to every adapter this fragment builds, as its optionListener.
     */
    val actionListener = NoticeOptionsCallbacks(this)

    init {
        mLabelDisplay = "Notices"
    }

    /**
     * Does nothing for a card that is not shown to the user, so hidden cards issue no request. The
     * caller must have created noticesLoader first.
     */
    fun loadNotices() {
        if (!isShownToUser) return
        noticesLoader!!.loadTopNotices()
    }

    /**
     * Offers a single refresh action, and onMenuItemClicked maps its ID_MENU_REFRESH back to
     * loadNotices.
     */
    override fun getMenuItems(): ArrayList<IMenuItem> {
        val items = ArrayList<IMenuItem>()
        items.add(IMenuItem(R.string.refresh, ID_MENU_REFRESH, 3, R.drawable.ic_toolbar_refresh, 2))

        return items
    }

    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        return null
    }

    /**
     * Returns the card's options.sub_type, or an empty string when the data or its options are
     * missing. A value of "bizcard", compared ignoring case, sends the add action to business-card
     * capture.
     */
    fun getSubType(): String {
        if (noticesDataModel == null && mCard != null) {
            noticesDataModel = GsonProvider.getGson().fromJson(mCard!!.cardDataAsJsonObject, NoticesDataModel::class.java)
        }
        return noticesDataModel?.options?.sub_type ?: ""
    }

    /**
     * Opens the notice editor with AttachmentData that came in under "card:external_data". It is
     * called from both onViewCreated and onResume. The key is removed only after the editor
     * starts, so while the view is not ready the data stays in the arguments and the next call
     * retries.
     */
    override fun handleExternalData() {
        if (arguments == null) {
            return
        }


        if (!arguments!!.containsKey("card:external_data")) {
            return
        }

        // The editor is handed this endpoint, so without it the shared data is not forwarded.
        if (noticesDataModel == null || AppUtils.isBlank(noticesDataModel?.apiEndPoint)) {
            AppLogger.logError("NoticeCardExternalData", "handleExternalData either data or api endpoint is null. Is data null: " + (noticesDataModel == null))
            return
        }

        try {
            val sharedData = arguments!!.getParcelable<AttachmentData>("card:external_data")
            if (sharedData == null) {
                AppLogger.logError("NoticeCardExternalData", "External data key found but AttachmentData object is null")
                return
            }

            if(viewReady) {
                val intent = Intent(mActivity, CreateNoticeActivity::class.java)
                intent.putExtra("intent_extra_api_endpoint", noticesDataModel!!.apiEndPoint)
                intent.putExtra("intent_extra_contact_name", mIContact!!.nameForDisplay)
                intent.putExtra("intent_extra_notice_card_iuid", mCard!!.iuId)
                intent.putExtra("card:external_data", sharedData)
                // Request code 1 routes the editor's result into the first branch of
                // onActivityResult.
                startActivityForResult(intent, 1)
                // Dropping the key stops a later onResume from opening the editor a second time
                // for the same data.
                arguments!!.remove("card:external_data")
            }
        } catch (e: Exception) {
            AppLogger.logError("NoticeCardExternalData", "handleExternalData exception: " + e.message)
        }
    }

    /**
     * Submits a fresh copy, so the list the adapter holds stays apart from the notices field and
     * later edits to that field cannot change it.
     */
    fun onNotifyDataSetChange() {
        try {
            recyclerView?.adapter?.let {
                (it as NoticesListAdapter).submitList(ArrayList(notices))
            }
        } catch (e: Exception) {
            AppLogger.logError("NoticesCardFragment : onNotifyDataSetChange : Error : " + e.message)
        }
    }

    /**
     * Rebinds every visible row without changing the list. onResume calls it so rows redraw after
     * returning to the screen.
     */
    fun refreshAdapter() {
        try {
            recyclerView?.let { recyclerView ->
                recyclerView.adapter?.let { adapter ->
                    (adapter as NoticesListAdapter).notifyDataSetChanged()
                }
            }

        } catch (e: Exception) {
            AppLogger.logError("NoticesCardFragment : onResume : Error : " + e.message)
        }
    }

    fun onAddNoticeClicked(view: View) {
        AppUtils.hideKeyboard(view)
        AnalyticsHelper.logEvent("create_notice", "btn_add_notice", null, null)
        openCreateNotice()
    }

    /**
     * Hands the dialog the posts currently in the view model's state, or an empty list if no state
     * has arrived yet.
     */
    fun showPostInfoDialog() {
        val cardIuId = mCard!!.iuId
        val value = viewModel!!.uiState?.value?.posts ?: emptyList()
        val fragment= PostSenderFragment(cardIuId, value)
        fragment.show(childFragmentManager, /* TAG= */ "post_info_dialog")
    }

    /**
     * Keeps cards of the notices display view that have a non-blank iuId other than this card's,
     * compared ignoring case, and that are writable.
     */
    fun collectWritableNoticeCards() {
        val cards: ArrayList<Card>? = mIContact!!.contactCardsModel.cardsList
        val filteredCards: ArrayList<Card> = arrayListOf()

        cards?.let {
            for (card in it) {
                if ("com.bravatix.notices_display".equals(card.view_id, true) && !AppUtils.isBlank(card.iuId) && !card.iuId.equals(mCard!!.iuId, true) && card.canWrite()) {
                    filteredCards.add(card)
                }
            }
        }
    }

    /**
     * Parses the card data and creates the loader if either is missing, then flushes analytics and
     * loads notices only for a visible card.
     */
    override fun loadData() {
        if ((noticesDataModel == null) && mCard != null) {
            noticesDataModel = GsonProvider.getGson().fromJson(mCard!!.cardDataAsJsonObject, NoticesDataModel::class.java)
        }

        if (noticesLoader == null) {
            noticesLoader = NoticeCardImplementation(this, mCard)
        }
        if (isShownToUser) {
            mAnalytics?.flush()
            loadNotices()
        }
    }

    /**
     * Request code 1 handles editor results. A deletion is checked first. Otherwise the notice
     * cached under NOTICE_CACHE_KEY is added or updated when NOTICE_CREATED or NOTICE_UPDATED is
     * true. Every missing extra, blank key or non-Notice cache entry falls back to a full
     * loadNotices.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        //check if notice is deleted
                        if (data.hasExtra(NOTICE_DELETED) && data.getBooleanExtra(NOTICE_DELETED, false)) {
                            // On deletion, a blank cache key triggers a full reload. A key whose
                            // cached value is not a Notice leaves the list unchanged.
                            val cacheKey = data.getStringExtra(NOTICE_DELETED_NOTICE_CACHE_KEY)
                            if (!AppUtils.isBlank(cacheKey)) {
                                val cacheData = CacheManager.get(cacheKey, false)
                                if (cacheData is Notice) {
                                    noticesLoader!!.deleteNotice(cacheData)
                                }
                            } else {
                                loadNotices()
                            }
                        } else {
                            if (data.hasExtra(NOTICE_CACHE_KEY)) {
                                val cacheKey = data.getStringExtra(NOTICE_CACHE_KEY)
                                if (!AppUtils.isBlank(cacheKey)) {
                                    val cacheData = CacheManager.get(cacheKey, false)
                                    if (cacheData is Notice) {
                                        //notice created
                                        if (data.hasExtra(NOTICE_CREATED) && data.getBooleanExtra(NOTICE_CREATED, false)) {
                                            noticesLoader!!.addOrUpdateNotice(cacheData)
                                        } else if (data.hasExtra(NOTICE_UPDATED) && data.getBooleanExtra(NOTICE_UPDATED, false)) {
                                            noticesLoader!!.addOrUpdateNotice(cacheData)
                                        } else {
                                            loadNotices()
                                        }
                                    } else {
                                        loadNotices()
                                    }
                                } else loadNotices()
                            } else loadNotices()
                        }
                    } else loadNotices()
                }
            }

            // Request code 10 simply reloads on success.
            10 -> {
                if(Activity.RESULT_OK == resultCode) {
                    loadNotices()
                }
            }

            // Request code 3 opens another contact only if "i_contact_to_open" resolves in
            // CacheManager to an IContact and "card_iuid_to_open" is present.
            3 -> if (Activity.RESULT_OK == resultCode) {
                if (data!!.hasExtra("i_contact_to_open")) {
                    val contactCacheKey = data.getStringExtra("i_contact_to_open")
                    if (AppUtils.isBlank(contactCacheKey) == false) {

                        val contactCacheData = CacheManager.get(contactCacheKey, false)
                        if (contactCacheData is IContact) {
                            if (data.hasExtra("card_iuid_to_open")) {
                                val cardIuId = data.getStringExtra("card_iuid_to_open")
                                ContactNavigator.openContact(mActivity, contactCacheData, cardIuId, null)
                            }
                        }
                    }
                }
            }

            // Request code 2 first removes every notice whose id matches "notice_iuid", ignoring
            // case, and then opens the cached contact at the given card.
            2 -> if (Activity.RESULT_OK == resultCode && data!!.hasExtra("card_iuid_to_open")) {
                val contactCacheKey = data.getStringExtra("i_contact_to_open")
                if (AppUtils.isBlank(contactCacheKey) == false) {
                    val contactCacheData = CacheManager.get(contactCacheKey, false)
                    if (contactCacheData is IContact) {

                        val noticeIuId = data.getStringExtra("notice_iuid")
                        if (AppUtils.isNotBlank(noticeIuId)) {
                            var index = 0
                            while (index < notices.size) {
                                if (AppUtils.isNotBlank(notices[index].noticeId)
                                        && notices[index].noticeId.equals(noticeIuId, true)) {
                                    // Decrementing here cancels the increment below, so the
                                    // element that shifted into this slot is also checked. For
                                    // example, with matches at 1 and 2, removing index 1 moves the
                                    // second match to 1, and the loop tests 1 again.
                                    notices.removeAt(index--)
                                }
                                index++
                            }
                            onNotifyDataSetChange()
                        }

                        if (data.hasExtra("card_iuid_to_open")) {
                            val cardIuId = data.getStringExtra("card_iuid_to_open")
                            ContactNavigator.openContact(mActivity, contactCacheData, cardIuId, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Card data changes are not handled here.
     */
    override fun onCardDataChanged(card: Card) {
    }

    /**
     * Parses the card data and creates the loader before any view exists, so loadData and the
     * callbacks can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCardContentView(R.layout.card_notice_next_gen)
        setHasExtraPlank(true)

        mCard?.let {
            noticesDataModel = parseNoticesData(it)
        }

        if (noticesLoader == null) {
            noticesLoader = NoticeCardImplementation(this, mCard)
        }

        // RxJava's subscribe(onNext, onError) takes the two NoticeRxConsumer instances. The
        // resulting Disposable is kept so onDestroy can end the subscription.
        disposables.add(RxEventBus.listen(ChatRoomState::class.java).subscribe(
                NoticeRxConsumer(this, 0)
                , NoticeRxConsumer(this, 1)
        ))

        try {

            // Handle a document forwarded to this card.
            mActivity.intent?.let { bundle->
                var cardIuidForwardTo: String? = ""
                if(bundle.hasExtra("card:iuid")){
                    cardIuidForwardTo = bundle.getStringExtra("card:iuid")
                }

                bundle.getStringExtra("document:keyDocumentCache")?.let { key ->
                    val documentToForward = CacheManager.get(key, false) as Document?
                    if(documentToForward != null && cardIuidForwardTo!! == card?.iuId){
                        forwardDocument(documentToForward)
                    }
                    // Clearing the extra from the activity intent stops a recreated fragment from
                    // forwarding the same document again.
                    mActivity.intent.removeExtra("document:keyDocumentCache") //remove the key so it is not reused
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "NoticeCard: Failed to process activity intent data: ")
        }
    }

    /**
     * Flushes pending analytics and ends the event-bus subscription. The isDisposed check avoids
     * disposing twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mAnalytics?.flush()
            if (!disposables.isDisposed) {
                disposables.dispose()
            }
        } catch (e: Exception) {
            AppLogger.logError("NoticesCardFragment : onDestroy : Error : " + e.message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on handleExternalData keeps shared data waiting instead of launching the
        // editor.
        viewReady = false
    }

    override fun onMenuItemClicked(item: MenuItem) {
        if (item.itemId == ID_MENU_REFRESH) {
            loadNotices()
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the rows, then retries any external data still waiting in the arguments.
        refreshAdapter()
        handleExternalData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils2.prepareView(view)
        // Set before the final handleExternalData call at the end of this method, so shared data
        // can be forwarded as soon as the view exists.
        viewReady = true

        // The factory takes the app database's pinDao and this card's iuId. Because the provider
        // uses the fragment's own store, a recreated view gets the same PostsViewModel back.
        val vmFactory = PostsViewModelFactory(DatabaseProvider.getOrCreateAppDatabase(requireContext()).pinDao, mCard?.iuId)
        viewModel = ViewModelProvider(viewModelStore, vmFactory).get(PostsViewModel::class.java)

        fab = view.findViewById(R.id.fab_add_notice)
        retryView = view.findViewById(R.id.layout_retry_view)
        statusText = view.findViewById(R.id.info_text_view)
        statusIcon = view.findViewById(R.id.info_icon)
        progressBar = view.findViewById(R.id.log_status_progress)

        statusText?.visibility = View.VISIBLE
        retryView?.setOnClickListener(ActionClickListener(this, 2))
        // The add button starts hidden. updateFabVisibility, called from setOrUpdateAdapter,
        // decides whether to show it.
        fab?.visibility = View.GONE

        // The cast throws if the host is not a NextGenContactDetailsView. The error is logged, and
        // viewer updates are then never observed.
        try {
            (requireActivity() as NextGenContactDetailsView).viewModel.iViewerData.observe(viewLifecycleOwner, ViewerObserver(this, 0))
        } catch (e: Exception) {
            AppLogger.logError("DocumentPermissionLogs Error: " + e.message)
        }

        fab?.setOnClickListener(ActionClickListener(this, 1))

        recyclerView = view.findViewById(R.id.notices_list_recycler_view)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        val itemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.ic_recyclerview_divider))
        recyclerView!!.recyclerView.addItemDecoration(itemDecoration)
        // Pull-to-refresh is turned off, so refreshing comes only from the menu action or from
        // reloads.
        recyclerView!!.swipeToRefresh.isEnabled = false
        // Load-more listener and the number of items left before it fires
        recyclerView!!.setupMoreListener(NoticeRxConsumer(this, 2), 12)
        recyclerView!!.setOnTouchListener(PagerTouchListener())
        recyclerView!!.setOnScrollListener(ScrollStateListener(this))

        // Every new upload state goes through ViewerObserver to the status strip.
        viewModel?.uiState?.observe(viewLifecycleOwner, ViewerObserver(this, 1))

        handleExternalData()
    }

    /**
     * Requests the next older page only when all guards pass: the one-shot flag is set, the list
     * is not empty, the network is up, and the loader's initialized flag is clear. It pages from
     * the last notice's notice_time_created.
     */
    fun fetchOlderNoticesIfEligible(numberOfNoticeInDb: Int?) {
        if (!fetchOlderPending) return
        fetchOlderPending = false
        val data = notices

        try {
            if (data.isEmpty()) {
                AppLogger.logDebug(TAG_NOTICE, "fetchOlderNoticesIfEligible: notices are empty, returning")
                return
            }
            if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
                AppLogger.logDebug(TAG_NOTICE, "fetchOlderNoticesIfEligible: No internet, returning")
                return
            }
            if (noticesLoader!!.initialized) {
                AppLogger.logDebug(TAG_NOTICE, "fetchOlderNoticesIfEligible: API is ongoing, returning")
                return
            }
            // Once a download has been requested, paging continues only while the database count
            // exceeds the list. For example, 20 loaded against a count of 20, or a null count,
            // stops here, while 20 against 35 goes on.
            if (noticesLoader!!.downloadRequested) {
                if (numberOfNoticeInDb == null || data.size >= numberOfNoticeInDb) {
                    AppLogger.logDebug(TAG_NOTICE, "fetchOlderNoticesIfEligible: Last notice reached, returning")
                    return
                }
                AppLogger.logDebug(TAG_NOTICE, "fetchOlderNoticesIfEligible: Last notice reached, but DB count < latestNoticeCountFromServer. Db count: " + data.size + ", notice count: " + numberOfNoticeInDb)
            }
            val lastNotice = data[data.size - 1]

            val noticeTimeCreated = lastNotice.notice_time_created
            // Without a creation time there is no cursor for the older page, so the case is
            // reported as a non-fatal error and skipped.
            if (noticeTimeCreated == null) {
                AppLogger.logError(TAG_NOTICE, "fetchOlderNoticesIfEligible: Last notice time created is null")
                AppUtils.logNonFatal(NullPointerException("Last notice time created null"),
                        null, "$TAG_NOTICE: fetchOlderNoticesIfEligible: Last notice time created is null. Notice id: ${lastNotice.noticeId}")
                return
            }

            AppLogger.logDebug(TAG_NOTICE, "fetchOlderNoticesIfEligible: Making API call.")

            // Make API call.
            noticesLoader!!.loadOlderNotices(noticeTimeCreated)
        } catch (e: Exception) {
            ErrorLogger.logException(e, "fetchOlderNoticesIfEligible exception: ")
        }
    }

    /**
     * The "bizcard" sub type opens business-card capture with the card and contact identifiers.
     * Any other sub type opens the notice editor. Both use request code 1.
     */
    fun openCreateNotice() {
        if (getSubType().equals("bizcard", ignoreCase = true)) {
            AnalyticsHelper.logEvent("business_card_scan", "started", null, null)
            val intent = Intent(mActivity, BusinessCardCapture::class.java)
            AppLogger.logInfo("business card scanning started 4")
            intent.putExtra("card_iuid", mCard!!.iuId)
            intent.putExtra("icontact_mci", mIContact!!.mci)
            intent.putExtra("icontact_user_iuid", mIContact!!.user_iuid)
            intent.putExtra("is_next_gen", true)
            startActivityForResult(intent, 1)
        } else {
            // Both values are force-unwrapped outside the try block, so missing card data or
            // contact throws to the caller instead of being logged.
            val apiEndPoint = noticesDataModel!!.apiEndPoint
            val nameForDisplay = mIContact!!.nameForDisplay
            val iuId = mCard!!.iuId
            try {
                val intent = Intent(mActivity, CreateNoticeActivity::class.java)
                intent.putExtra("intent_extra_api_endpoint", apiEndPoint)
                intent.putExtra("intent_extra_contact_name", nameForDisplay)
                intent.putExtra("intent_extra_notice_card_iuid", iuId)
                startActivityForResult(intent, 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the notice editor with the document serialized to JSON by Gson. It needs parsed card
     * data with a non-blank endpoint and a non-null card; otherwise it only logs.
     */
    fun forwardDocument(document: Document) {
        val dataModel = noticesDataModel
        if (dataModel != null && !AppUtils.isBlank(dataModel.apiEndPoint)) {
            if (mCard == null) {
                AppLogger.logError("NoticeCardForwardedDoc", "Card is null")
                return
            }
            val apiEndPoint = noticesDataModel!!.apiEndPoint
            val nameForDisplay = mIContact!!.nameForDisplay
            val iuId = mCard!!.iuId
            try {
                val intent = Intent(mActivity, CreateNoticeActivity::class.java)
                intent.putExtra("intent_extra_document_forward", GsonProvider.getGson().toJson(document))
                intent.putExtra("intent_extra_api_endpoint", apiEndPoint)
                intent.putExtra("intent_extra_contact_name", nameForDisplay)
                intent.putExtra("intent_extra_notice_card_iuid", iuId)
                startActivityForResult(intent, 1)
            } catch (e: Exception) {
                Logger2.logError(e, "Error starting activity : ", e.message)
            }
            return
        }
        AppLogger.logError("NoticeCardForwardedDoc", "Either data or api endpoint is null. Is data null: " + (noticesDataModel == null))
    }

    /**
     * Runs the base refresh, then asks the loader for the newest notices again.
     */
    override fun refreshData() {
        super.refreshData()
        loadNotices()
    }

    override fun reloadData() {
        super.reloadData()
        try {
            // Hands the reload to a new background thread running DeferredAction. Any error in
            // starting the thread is logged.
            Thread(DeferredAction(this, 0)).start()
        } catch (e: Exception) {
            AppLogger.logError(TAG_NOTICE, "reloadData exception(2): " + e.message)
        }
    }

    /**
     * Hides the add button when the card lacks "can_write". Otherwise the WebBridgeTask is run on
     * the UI thread with the given flag.
     */
    fun updateFabVisibility(canWrite: Boolean?) {
        try {
            if (hasPermission("can_write")) {
                mActivity.runOnUiThread(WebBridgeTask(9, this, canWrite))
            } else {
                fab?.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLogger.logError("NoticeCardFragment : handleFabBehaviour : Error : " + e.message)
        }
    }

    override fun setStateEmpty(emptyViewModel: EmptyViewModel) {
        // This guard and the ones in the state setters below skip every UI state change when the
        // fragment is no longer attached to its activity.
        if (isAdded == false) return
        super.setStateEmpty(emptyViewModel)
    }

    override fun setStateEmptyViewWithCardData(emptyViewModel: EmptyViewModel) {
        if (isAdded == false) return
        // Hides the list so the base class's empty view, built from the card data, shows in its
        // place.
        recyclerView?.visibility = View.GONE
        super.setStateEmptyViewWithCardData(emptyViewModel)
    }

    override fun setStateError(emptyViewModel: EmptyViewModel) {
        if (isAdded == false) return
        super.setStateError(emptyViewModel)
    }

    override fun setStateMoreDataLoading() {
        if (isAdded == false) return
        super.setStateMoreDataLoading()
    }

    override fun setStateSuccess() {
        if (isAdded == false) return
        super.setStateSuccess()
    }

    /**
     * Maps the pending, failed and success counts onto the status strip. With nothing pending or
     * failed, it shows success (for example "sent 3") and schedules refreshRunnable. Pending work
     * shows the summary with the retry view visible. Failures alone show the failed icon and text.
     */
    fun applyLoadState(postUiState: PostUiState) {
        try {
            val pendingCount = postUiState.pendingCount
            val failedCount = postUiState.failedCount
            val currentSuccessCount = postUiState.successCount

            // Cancel any pre-existing removal runnable
            handler.removeCallbacks(refreshRunnable)

            if (failedCount == 0 && pendingCount == 0) {
                // With all three counts at zero the text is left as is, and only the delayed
                // runnable is posted.
                if (currentSuccessCount != 0) {
                    statusIcon?.visibility = View.VISIBLE
                    statusIcon?.setImageResource(R.drawable.ic_slide_success)
                    progressBar?.visibility = View.GONE
                    val statusInfoText: String
                    if(currentSuccessCount == 1) {
                        statusInfoText = getString(R.string.sent_one_notice)
                    } else {
                        statusInfoText = getString(R.string.sent_s_notice, currentSuccessCount)
                    }
                    statusText?.text = statusInfoText
                }
                handler.postDelayed(refreshRunnable, 2000L)
            } else {
                retryView?.visibility = View.VISIBLE

                if (pendingCount > 0) {
                    showSummaryStatus(currentSuccessCount, pendingCount, failedCount)
                } else {
                    val statusInfoText: String
                    if(currentSuccessCount > 0) {
                        val pastTenseText = if(currentSuccessCount == 1) getString(R.string.sent_one_notice) else getString(R.string.sent_s_notice, currentSuccessCount)
                        // With success 1 and failed 2 the text reads as the one-sent string
                        // followed by ", 2 failed".
                        val failedTextSuffix = if(failedCount == 1) "1 failed" else "$failedCount failed"
                        statusInfoText = "$pastTenseText, $failedTextSuffix"

                        // make error icon visible and remove progress bar
                        statusIcon?.visibility = View.VISIBLE
                        statusIcon?.setImageResource(R.drawable.ic_slide_failed)
                        progressBar?.visibility = View.GONE

                    } else {
                        // Here the counts give failedCount of at least 1, so errorText is the
                        // one-failed or the several-failed string.
                        val errorText: String? = if (failedCount == 0) null
                        else if (failedCount == 1) mActivity.getString(R.string.failed_one_notice)
                        else mActivity.getString(R.string.failed_s_notice, failedCount.toString())
                        //make error icon visible and remove progress bar
                        statusIcon?.visibility = View.VISIBLE
                        statusIcon?.setImageResource(R.drawable.ic_slide_failed)
                        progressBar?.visibility = View.GONE
                        statusInfoText = errorText ?: ""
                    }
                    statusText?.text = statusInfoText
                }
            }
        } catch (e: Exception) {
            AppLogger.logError("error while observing post sender 1, error: " + e.message)
        }
    }

    /**
     * Shows the error state with a retry action only when no notices are held. An existing list
     * stays visible and is marked successful.
     */
    fun onNoticesError(e: Throwable) {
        if (isAdded == false) return
        if (AppUtils.isEmpty(notices)) {
            val title = AppUtils.getErrorMessage(BravaTix.instance, e)
            val message = BravaTix.instance.getString(R.string.error_in_fetching_details)

            setStateError(EmptyViewModel(title, R.drawable.ic_empty_connection, message, ActionClickListener(this, 0)))

        } else setStateSuccess()
        // Passing null means that, after a download request, this call stops at the count check
        // rather than requesting another page.
        fetchOlderNoticesIfEligible(null)
    }

    /**
     * Chooses the empty, success and load-more states from the notices field. It builds the
     * adapter the first time and refreshes it after that, then updates the add button.
     */
    fun setOrUpdateAdapter(canPaginate: Boolean) {
        val notices = this.notices

        try {
            if (AppUtils.isEmpty(notices)) {
                // Any exception from canWrite counts as not writable, which leaves the empty view
                // without a click action.
                val canWrite = try {
                    card!!.canWrite()
                } catch (e: Exception) {
                    false
                }
                val onClickListener = if (canWrite) ClickHandler(this, 8) else null
                // The action label follows the sub type, so business-card cards invite adding a
                // business card.
                val actionText = if (getSubType().equals("bizcard", ignoreCase = true)) mActivity.getString(R.string.add_business_card) else mActivity.getString(R.string.add_notice)
                val title = mCard!!.description

                val emptyViewModel = EmptyViewModel(title, R.drawable.ic_add_notice, actionText, onClickListener, false)
                setStateEmptyViewWithCardData(emptyViewModel)
            } else {
                recyclerView?.let { superRecycler ->
                    superRecycler.visibility = View.VISIBLE
                    superRecycler.hideProgress()
                    superRecycler.emptyView.visibility = View.GONE
                }
                setStateSuccess()
            }
            if (canPaginate) {
                // Shows the load-more indicator on top of whichever state was set above.
                setStateMoreDataLoading()
            }

            recyclerView?.let { recyclerView ->
                try {
                    if (recyclerView.adapter == null) {
                        val contact: IContact? = mIContact
                        val card = mCard
                        // Without both a contact and a card, the header carries only the contact.
                        // With both, the subtitle is the contact name, a bullet and the card
                        // label.
                        var headerData = PostHeaderData(null, null, contact)
                        if(contact != null && card != null) {
                            val appContactNameForDisplay = contact.nameForDisplay
                            val subTitle = "$appContactNameForDisplay \u2022 ${card.label}"
                            headerData = PostHeaderData(card.label, subTitle, contact)
                        }
                        val mci = if (AppUtils.isNotBlank(iContact?.mci)) mIContact?.mci else ""
                        // Built once per view and given everything rows need before its first list
                        // is submitted. The data observer is registered before the adapter is
                        // attached.
                        val noticesListAdapter = NoticesListAdapter(NoticeDiffCallback())
                        noticesListAdapter.documentActionListener = DocumentContextMenuListener(noticesListAdapter)
                        noticesListAdapter.fragment = this
                        noticesListAdapter.contactId = mci
                        noticesListAdapter.activity = mActivity
                        noticesListAdapter.noticesDataModel = noticesDataModel
                        noticesListAdapter.optionListener = actionListener
                        noticesListAdapter.noticeState = headerData
                        if (viewer != null) {
                            noticesListAdapter.viewer = viewer
                        }
                        noticesListAdapter.submitList(ArrayList(notices))
                        noticesListAdapter.registerAdapterDataObserver(ListScrollObserver(this))
                        recyclerView.setAdapter(noticesListAdapter)
                    } else {
                        onNotifyDataSetChange()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logErrorMessage("setOrUpdateAdapter: Crash! Reason: " + e.message)
                }
            }

            updateFabVisibility(hasPermission("can_write"))

        } catch (e: Exception) {
            AppLogger.logError("error while setting up adapter: " + e.message)
        }
    }

    /**
     * Replaces the notices with the new data. A null list keeps the current notices but still runs
     * the paging check and the adapter update.
     */
    fun onNoticesUpdated(data: ArrayList<Notice>?, canPaginate: Boolean, numberOfNoticeInDb: Int?) {
        try {
            if (isAdded == false) return

            data?.let {
                try {
                    // Clearing first means a failed addAll leaves an empty list, and the early
                    // return then skips the adapter update.
                    notices.clear()
                    notices.addAll(data)
                } catch (e: Exception) {
                    AppLogger.logError("error while performing onNoticesUpdated, error: " + e.message)
                    return
                }
            }

            fetchOlderNoticesIfEligible(numberOfNoticeInDb)
            setOrUpdateAdapter(canPaginate)
        } catch (e: Exception) {
            AppLogger.logError("error while performing onNoticesUpdated, error: " + e.message)
        }
    }

    /**
     * Builds the in-progress text from the sending part plus optional sent and failed parts. For
     * example, pending 2, success 1 and failed 0 gives the several-sending string followed by ", "
     * and the sent string.
     */
    fun showSummaryStatus(currentSuccessCount: Int, pendingCount: Int, failedCount: Int) {
        statusIcon?.visibility = View.VISIBLE
        statusIcon?.setImageResource(R.drawable.ic_sending_progress)
        progressBar?.visibility = View.VISIBLE
        val pendingPart: String = if (pendingCount > 1) {
            getString(R.string.sending_s_notice, pendingCount)
        } else {
            getString(R.string.sending_a_notice)
        }

        val successPart: String? = if (currentSuccessCount > 0) {
            getString(R.string.sent_attachment, currentSuccessCount)
        } else null

        val failedPart: String? = if (failedCount > 0) {
            getString(R.string.failed_notice, failedCount)
        } else null

        val statusInfoText: String = if(successPart != null && failedPart != null) {
            "$pendingPart, $successPart, $failedPart"
        } else if(successPart != null && failedPart == null) {
            "$pendingPart, $successPart"
        } else if(successPart == null && failedPart != null) {
            "$pendingPart, $failedPart"
        } else {
            pendingPart
        }

        statusText?.text = statusInfoText
    }

    companion object {

        /**
         * The static bridges below expose fragment members and actions to callers that hold only a
         * fragment reference.
         */
        @JvmStatic
        fun getAnalytics(fragment: NoticeCardFragment): AnalyticsHelper? = fragment.mAnalytics

        // The screen that shows the error toast of a failed delete / enable / disable request.
        @JvmStatic
        fun getDeleteErrorContext(fragment: NoticeCardFragment): Activity = fragment.mActivity

        @JvmStatic
        fun getEnableErrorContext(fragment: NoticeCardFragment): Activity = fragment.mActivity

        @JvmStatic
        fun getDisableErrorContext(fragment: NoticeCardFragment): Activity = fragment.mActivity

        @JvmStatic
        fun onAddNoticeClicked(fragment: NoticeCardFragment, view: View) {
            fragment.onAddNoticeClicked(view)
        }

        @JvmStatic
        fun showPostInfoDialog(fragment: NoticeCardFragment) {
            fragment.showPostInfoDialog()
        }

        private const val ID_MENU_REFRESH = 1
        private const val TAG_NOTICE = "NoticeCardLogs"

        /**
         * KEYS for extras
         */
        val NOTICE_CACHE_KEY = "NoticesCardFragment:CreateNoticeActivity:notice_cache_key"
        val NOTICE_CREATED = "NoticesCardFragment:CreateNoticeActivity:notice_created"
        val NOTICE_UPDATED = "NoticesCardFragment:CreateNoticeActivity:notice_updated"
        val NOTICE_DELETED = "NoticesCardFragment:CreateNoticeActivity:notice_deleted"
        val NOTICE_DELETED_NOTICE_CACHE_KEY = "NoticesCardFragment:CreateNoticeActivity:notice_deleted_notice_cache_key"

        @JvmStatic
        fun reloadNotices(cardFragment: NoticeCardFragment) {
            try {
                cardFragment.noticesLoader!!.clearPendingNotices()
                cardFragment.notices.clear()
                cardFragment.mActivity.runOnUiThread(DeferredAction(cardFragment, 1))
            } catch (e: Exception) {
                AppLogger.logError(TAG_NOTICE, "reloadData exception(1): " + e.message)
            }
        }

        @JvmStatic
        fun parseNoticesData(card: Card?): NoticesDataModel? {
            if (card != null) {
                try {
                    return GsonProvider.getGson().fromJson(card.cardDataAsJsonObject, NoticesDataModel::class.java)
                } catch (e: Exception) {
                    AppLogger.logError("NoticeCardFragment : getCardDataModelFromCardDataJson : Error : " + e.message)
                    return null
                }

            }
            return null
        }
    }
}
