package com.bravatix.nextgencontactdetailsview

import com.bravatix.views.AvatarImageViewWithAddPhoto
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import analytics.AnalyticsHelper
import app.contactdetails.ConnectionResponseCallback
import app.contactdetails.ContactAsyncTask
import app.contactdetails.ContactDetailsButtonHandler
import app.contactdetails.ContactDetailsReceiver
import app.contactdetails.ContactDetailsViewContract
import app.contactdetails.ContactDetailsViewModel
import app.contactdetails.DrawerStateListener
import app.contactdetails.NextGenContactDetailsViewPresenter
import app.contactdetails.PageChangeListener
import app.contactdetails.TabSelectionListener
import app.contactdetails.ViewerViewModelFactory
import app.jalvirix.ContactNavigator
import app.verification.support.VerificationNotificationHolder
import app.tour.ArrowBuilder
import app.tour.CoachMarkBuilder
import app.tour.CoachMarkListener
import app.tour.CoachMarkTextBuilder
import app.tour.HighlightOverlay
import com.bravatix.R
import com.bravatix.activities.AddContactV2
import com.bravatix.activities.BaseActivity2
import com.bravatix.adapters.homescreenv2.adapters.CardPagerAdapter2
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.IContact
import com.bravatix.models.Photo
import com.bravatix.models.UserContactData
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import ui.DialogUtils

/**
 * Details screen of one contact (person, group or space): a header with cover, name and
 * connection status, and the contact's cards as tabs of a pager. Which contact it shows is read
 * from the intent by [NextGenContactDetailsViewPresenter] (here [viewState]), which loads it and
 * calls back through [ContactDetailsViewContract].
 */
open class NextGenContactDetailsView : BaseActivity2(), ContactDetailsViewContract {

    var contact: IContact? = null

    @JvmField
    val viewState = NextGenContactDetailsViewPresenter(this)

    lateinit var drawerLayout: DrawerLayout
    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout
    lateinit var mEmptyViewContainer: View
    lateinit var actionsLayout2: View
    lateinit var backgroundView: View

    val coverPhotoView = lazy { findViewById<ImageView>(R.id.nextgen_cover_photo) }
    val avatarView: AvatarImageViewWithAddPhoto by lazy { findViewById(R.id.nextgen_avatar) }
    val actionsLayout = lazy { findViewById<View>(R.id.nextgen_actions_layout) }
    val groupsLayout = lazy { findViewById<View>(R.id.nextgen_connect_button) }

    val viewModel: ContactDetailsViewModel by lazy {
        ViewModelProvider(this, ViewerViewModelFactory(IViewer(null, UserSettings.getInstance().myIContact)))
            .get(ContactDetailsViewModel::class.java)
    }

    /** The card fragments shown in the pager, in tab order. */
    val cachedItems = ArrayList<Fragment>()
    var adapter: CardPagerAdapter2? = null
    private var tabMediator: TabLayoutMediator? = null
    var cardLabels: ArrayList<String>? = null
    var card: Card? = null
    var scrollPosition: Int? = null
    var pendingIndex: Int? = null
    var lastViewTime: Long = 0
    var isVisibleToUser = false
    var isDrawerOpen = false
    var emptyStateShown = false
    var hasData = false
    var isRefreshing = false
    var connectionChanged = false
    var hasChatRoom = false
    @JvmField
    var tourBuilder: VerificationNotificationHolder? = null
    @JvmField
    var contactActionHelper: Any? = null

    private val drawerCloseAction = Ref.ObjectRef<(() -> Boolean?)?>()
    private val receivers = ArrayList<ContactDetailsReceiver>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nextgen_contact_details)
        setupToolbarAndListeners()
        registerReceivers()
        viewState.handleIntent(intent, true)
    }

    override fun onDestroy() {
        val manager = LocalBroadcastManager.getInstance(this)
        for (receiver in receivers) {
            manager.unregisterReceiver(receiver)
        }
        receivers.clear()
        viewState.loadTask?.cancel(true)
        super.onDestroy()
    }

    private fun registerReceivers() {
        val manager = LocalBroadcastManager.getInstance(this)
        val actions = arrayOf("new_contact_connection", "broadcast_iContact_deleted", "broadcast_coverPhotoChange")
        for (mode in actions.indices) {
            val receiver = ContactDetailsReceiver(this, mode)
            manager.registerReceiver(receiver, IntentFilter(actions[mode]))
            receivers.add(receiver)
        }
    }

    open fun setupToolbarAndListeners() {
        initToolbar()
        drawerLayout = findViewById(R.id.nextgen_drawer_layout)
        viewPager = findViewById(R.id.nextgen_view_pager)
        tabLayout = findViewById(R.id.nextgen_tab_layout)
        mEmptyViewContainer = findViewById(R.id.nextgen_empty_view_container)
        actionsLayout2 = findViewById(R.id.nextgen_connect_button)
        backgroundView = findViewById(R.id.nextgen_background)

        drawerLayout.addDrawerListener(DrawerStateListener(this, drawerCloseAction))
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
        viewPager.registerOnPageChangeCallback(PageChangeListener(this))
        actionsLayout2.setOnClickListener(ContactDetailsButtonHandler(this, actionsLayout2 as Button, 1))
        val retry = findViewById<Button>(R.id.nextgen_retry_button)
        retry.setOnClickListener(ContactDetailsButtonHandler(this, retry, 0))
    }

    /** Hook of the standard (classic) layout variant; this screen has nothing to switch. */
    open fun enableStandardView() {
    }

    open fun disableStandardView() {
    }

    fun titleView(): TextView = findViewById(R.id.nextgen_title)

    /** Shows the contact the screen already holds (an identity), else looks it up by the intent's ids. */
    open fun loadContact() {
        val held = contact
        if (held != null) viewState.loadContactData(held) else viewState.loadContact()
    }

    /** Fills the header from the current contact and refreshes the status and the menu. */
    open fun refreshUi() {
        val shown = contact ?: return
        titleView().text = shown.nameForDisplay
        titleView().visibility = View.VISIBLE
        if (!isFinishing) {
            Photo.loadImageWithThumbnail(this, coverPhotoView.value, shown, null)
        }
        refreshConnectionStatusView()
        refreshMutedIndicationView()
        updateOptionsMenu(false)
    }

    fun showPlaceholderView() {
        mEmptyViewContainer.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.nextgen_empty_progress).visibility = View.VISIBLE
        statusText(this).visibility = View.GONE
        findViewById<View>(R.id.nextgen_retry_button).visibility = View.GONE
    }

    fun stopLoading() {
        findViewById<ProgressBar>(R.id.nextgen_empty_progress).visibility = View.GONE
    }

    /** Shows the error in place of the cards, with a retry button. */
    fun handleLoadError(error: ApiError?) {
        mEmptyViewContainer.visibility = View.VISIBLE
        stopLoading()
        val status = statusText(this)
        status.text = error?.message ?: getString(R.string.generic_error)
        status.visibility = View.VISIBLE
        findViewById<View>(R.id.nextgen_retry_button).visibility = View.VISIBLE
    }

    fun handleRetryClick(button: Button) {
        button.visibility = View.GONE
        viewState.refreshContact()
    }

    open fun showContact(contact: IContact) {
        this.contact = contact
        refreshUi()
    }

    /** Builds the card tabs for a contact that has no cards of its own on the server. */
    fun refreshCards() {
        val shown = contact ?: return
        drawerLayout.visibility = View.VISIBLE
        showCards(shown.cardsForContact_noDynamicCards ?: ArrayList())
    }

    override fun onContactDataLoaded(userContactData: UserContactData) {
        val loaded = userContactData.iContact
        if (loaded != null) {
            userContactData.chatRoomSettings?.let { loaded.chatRoomSettings = it } // the contact's chat room, for its Chat tab
            showContact(loaded)
        }
        val role = userContactData.permissions?.role
        viewModel.iViewerData.value = IViewer(role, UserSettings.getInstance().myIContact)
        showCards(userContactData.cards ?: ArrayList())
        hasData = true
        mEmptyViewContainer.visibility = View.GONE
    }

    override fun onContactDataLoadingFailed(error: ApiError?) {
        handleLoadError(error)
    }

    override fun onIntentFailed() {
        handleLoadError(ApiError.noDataError())
    }

    override fun showData(userContactData: UserContactData) {
        onContactDataLoaded(userContactData)
    }

    override fun showContactData(userContactData: UserContactData) {
        onContactDataLoaded(userContactData)
    }

    override fun showError(error: ApiError?) {
        if (!hasData) {
            handleLoadError(error)
        }
    }

    /**
     * One fragment per card, in the given order; the presenter picks the first page shown.
     */
    private fun showCards(cards: ArrayList<Card>) {
        val shown = contact ?: return
        cachedItems.clear()
        val labels = ArrayList<String>()
        val shownCards = ArrayList<Card>()
        for (c in cards) {
            val fragment = shown.getFragmentFromCard(this, c, null, 0) ?: continue
            cachedItems.add(fragment)
            shownCards.add(c)
            labels.add(c.label ?: "")
        }
        cardLabels = labels
        val pagerAdapter = CardPagerAdapter2(supportFragmentManager, lifecycle, cachedItems, shown.mci)
        adapter = pagerAdapter
        viewPager.adapter = pagerAdapter
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = cardLabels?.getOrNull(position)
        }
        tabMediator?.attach()
        val index = pendingIndex ?: viewState.findCardIndex(shownCards) ?: 0
        pendingIndex = null
        if (index in cachedItems.indices) {
            scrollPosition = index
            (cachedItems[index] as BaseCardFragment).setExternalData(intent.getParcelableExtra("card:external_data")) // what was shared in, for the card picked
            intent.removeExtra("card:external_data") // handed once: the cards shown again (a fresh load) do not send it again
            viewPager.setCurrentItem(index, false)
        }
    }

    /** Shows the page of the first card with the given view id. */
    fun scrollToCard(viewId: String) {
        for ((index, fragment) in cachedItems.withIndex()) {
            if (fragment is BaseCardFragment && viewId == fragment.card?.view_id) {
                viewPager.setCurrentItem(index, true)
                return
            }
        }
    }

    fun setCurrentCard(card: Card?) {
        this.card = card
    }

    /** Called when the pager moves from one card to another. */
    fun onCardChanged() {
        AnalyticsHelper.logView("contact_details_view_card", card?.iuId)
    }

    /**
     * Reselecting a card's tab closes its settings; the menu follows the card's state.
     */
    fun setCardTabState(isActive: Boolean, fragment: BaseCardFragment, canChangeSettings: Boolean) {
        setCurrentCard(fragment.card)
        isVisibleToUser = isActive || !canChangeSettings
        updateOptionsMenu(false)
    }

    /** Sets a tab's title; a badge marks a card with news until it is shown. */
    fun setTabTitle(tab: TabLayout.Tab?, title: String, showNotification: Boolean?, removeNotification: Boolean) {
        if (tab == null) {
            return
        }
        tab.text = title
        if (removeNotification) {
            tab.removeBadge()
        } else if (showNotification == true) {
            tab.orCreateBadge.setVisible(true)
        }
    }

    fun onCardNameUpdated(cardIuid: String?, cardName: String?) {
        for ((index, fragment) in cachedItems.withIndex()) {
            if (fragment is BaseCardFragment && cardIuid != null && cardIuid == fragment.card?.iuId && cardName != null) {
                fragment.card?.label = cardName
                cardLabels?.set(index, cardName)
                tabLayout.getTabAt(index)?.text = cardName
            }
        }
    }

    fun onCardRemoved(cardIuid: String?) {
        if (cardIuid != null) {
            viewState.invalidateContactCache(contact)
            viewState.refreshContact()
        }
    }

    /** Sends a connection request to the shown contact; the tapped view anchors its UI. */
    fun connectContact(view: View) {
        val shown = contact ?: return
        shown.connectRequest(this, "contact_details_view", view, ConnectionResponseCallback(this))
    }

    fun showCancelRequestDialog() {
        val shown = contact ?: return
        shown.showManageConnectionDialog(this, null, "contact_details_view", ConnectionResponseCallback(this))
    }

    /** Shows the contact's connection state under the name, and the connect button if it applies. */
    open fun refreshConnectionStatusView() {
        val shown = contact
        val status = findViewById<TextView>(R.id.nextgen_identity_status) ?: return
        val text = when {
            shown == null -> null
            shown.isConnected -> getString(R.string.nextgen_status_connected)
            shown.isRequested -> getString(R.string.nextgen_status_requested)
            shown.isPendingRequest -> getString(R.string.nextgen_status_pending)
            shown.isBlocked -> getString(R.string.nextgen_status_blocked)
            else -> null
        }
        status.text = text
        status.visibility = if (text == null) View.GONE else View.VISIBLE
        actionsLayout2.visibility = if (shown != null && shown.showConnect()) View.VISIBLE else View.GONE
    }

    fun updateConnectionStatusView() {
        refreshConnectionStatusView()
    }

    /** Marks the title when the contact's notifications are muted. */
    fun refreshMutedIndicationView() {
        val mutedTime = contact?.connectionStatus?.mutedTime
        val muted = mutedTime != null && (mutedTime < 0 || mutedTime > System.currentTimeMillis())
        titleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, if (muted) R.drawable.ic_nextgen_muted else 0, 0)
    }

    open fun updateOptionsMenu(shouldInvalidate: Boolean) {
        invalidateOptionsMenu()
    }

    /** A contact saved on the phone is starred (listed in Favorites) and edited from here. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val shown = contact ?: return super.onCreateOptionsMenu(menu)
        if (shown.isLocallyAvailableContact() == true) {
            menu.add(0, R.id.action_favourite, 0, if (shown.starred) R.string.remove_from_favorites else R.string.add_to_favorites)
            menu.add(0, R.id.action_edit, 0, R.string.edit)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_favourite -> ContactAsyncTask(this, 1).execute()
            R.id.action_edit -> AddContactV2.startEditContact(this, contact)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Back from Edit (AddContactV2, request 2004) with the contact saved: it is shown as saved. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2004 && resultCode == Activity.RESULT_OK) {
            viewState.loadContact()
        }
    }

    fun reloadViews() {
        refreshUi()
        (cachedItems.getOrNull(viewPager.currentItem) as? BaseCardFragment)?.reloadData()
    }

    fun exitToHome() {
        val home = Intent(this, com.bravatix.activities.HomeScreenV2::class.java)
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(home)
        finish()
    }

    fun handleCloseClick() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            finish()
        }
    }

    fun showPageTitle(pageName: String) {
        titleView().text = pageName
    }

    fun hideSecondaryViews(hide: Boolean) {
        val visibility = if (hide) View.GONE else View.VISIBLE
        tabLayout.visibility = visibility
        actionsLayout.value?.visibility = visibility
    }

    companion object {
        const val DEFAULT_FLAG = 0
        const val DEFAULT_MODE = 0
        const val DEFAULT_TAB = 0
        const val INIT_MARKER = 0
        const val LAUNCH_CODE = 0
        const val launchMode = 0
        const val screenMode = 0

        /**
         * The contact screen's coach-mark tour ("Take the tour" of SpaceTourDialog): one mark on
         * each card tab, shown in turn in one overlay over the window. The marks wait in a
         * VerificationNotificationHolder (view.tourBuilder), whose listener (MultiCallbackAdapter
         * kind 8) shows the next queued mark each time one is dismissed and detaches the overlay
         * after the last.
         */
        @JvmStatic
        fun showOnboardingTour(view: NextGenContactDetailsView) {
            val holder = VerificationNotificationHolder(view)
            view.tourBuilder = holder
            val listener = holder.actionHandler as CoachMarkListener
            val marks = java.util.LinkedList<CoachMarkBuilder>()
            for (i in 0 until view.tabLayout.tabCount) {
                val tab = view.tabLayout.getTabAt(i) ?: continue
                val label = tab.text?.toString()
                if (label.isNullOrEmpty()) continue
                val text = CoachMarkTextBuilder(view)
                text.text = view.getString(R.string.contact_tour_tab_hint, label)
                val mark = CoachMarkBuilder(view)
                mark.anchorView = tab.view
                mark.textBuilder = text
                mark.arrowBuilder = ArrowBuilder(view)
                mark.listener = listener
                marks.add(mark)
            }
            val first = marks.poll() ?: return
            @Suppress("UNCHECKED_CAST")
            (holder.pendingItems as java.util.LinkedList<Any?>).addAll(marks)
            holder.builderSource = first
            try {
                val overlay = HighlightOverlay(view, first)
                holder.notification = overlay
                (view.window.decorView as ViewGroup).addView(overlay)
            } catch (e: Exception) {
                AppLogger.error("showOnboardingTour: " + e.message)
            }
        }

        @JvmStatic
        fun getHostActivity(view: NextGenContactDetailsView): Activity = view.mActivity

        @JvmStatic
        fun getViewContext(view: NextGenContactDetailsView): Context = view

        @JvmStatic
        fun getContextHolder(view: NextGenContactDetailsView): View = view.backgroundView

        @JvmStatic
        fun getAnalytics(view: NextGenContactDetailsView): AnalyticsHelper = view.mAnalytics

        @JvmStatic
        fun statusText(view: NextGenContactDetailsView): TextView = view.findViewById(R.id.nextgen_empty_text)

        @JvmStatic
        fun hideTab(view: NextGenContactDetailsView, position: Int) {
            view.tabLayout.getTabAt(position)?.removeBadge()
        }

        /** Puts the card labels back on the tabs. */
        @JvmStatic
        fun resetTabs(view: NextGenContactDetailsView) {
            val labels = view.cardLabels ?: return
            for (i in 0 until view.tabLayout.tabCount) {
                val label = labels.getOrNull(i) ?: continue
                view.tabLayout.getTabAt(i)?.text = label
            }
        }

        @JvmStatic
        fun reloadContact(view: NextGenContactDetailsView) {
            view.viewState.invalidateContactCache(view.contact)
            view.viewState.loadContact()
        }

        @JvmStatic
        fun toggleDrawer(view: NextGenContactDetailsView) {
            if (view.drawerLayout.isDrawerOpen(Gravity.END)) {
                view.drawerLayout.closeDrawer(Gravity.END)
            } else {
                view.drawerLayout.openDrawer(Gravity.END)
            }
        }

        /** After a request was answered the cached contact is stale: reload it. */
        @JvmStatic
        fun clearPendingRequest(view: NextGenContactDetailsView) {
            view.viewState.invalidateContactCache(view.contact)
            view.viewState.loadContact()
            view.refreshConnectionStatusView()
        }

        @JvmStatic
        fun updateDeclineState(ref: Ref.ObjectRef<*>, view: NextGenContactDetailsView, dialog: DialogInterface?) {
            ref.element = null
            dialog?.dismiss()
            clearPendingRequest(view)
        }

        @JvmStatic
        fun handleError(view: NextGenContactDetailsView, error: Throwable) {
            AppLogger.error("NextGenContactDetailsView : error : " + error.message)
            DialogUtils.showToast(view, Toast.LENGTH_LONG, ApiError(error).message)
        }

        @JvmStatic
        fun handleResponse(view: NextGenContactDetailsView, body: ResponseBody) {
            view.showData(UserContactData(body))
        }

        @JvmStatic
        fun dismissAndRefresh(view: NextGenContactDetailsView, dialog: DialogInterface?) {
            dialog?.dismiss()
            view.viewState.refreshContact()
        }

        @JvmStatic
        fun handleDialogCancel(view: NextGenContactDetailsView, dialog: DialogInterface?) {
            dialog?.cancel()
        }

        @JvmStatic
        fun openContactSimple(context: Context, contact: IContact?, justImportedContact: Boolean) {
            ContactNavigator.openContactSimple(context, contact, justImportedContact)
        }

        @JvmStatic
        fun openNextGenContactDetails(context: Context, contact: IContact?, card: String?, sourceSpaceIuid: String?) {
            ContactNavigator.openContact(context, contact, card, sourceSpaceIuid)
        }

        @JvmStatic
        fun createIntent(
            context: Activity,
            contact: IContact,
            shouldKeepOpen: Boolean,
            hasAttachments: Boolean,
            externalData: Parcelable?
        ): Intent = ContactNavigator.createDetailsIntentWithData(context, contact, shouldKeepOpen, hasAttachments, externalData)
    }
}
