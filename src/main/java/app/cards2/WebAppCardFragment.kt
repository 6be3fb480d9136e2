/*
 * Shows a card whose content is a web app running inside a WebView. `onViewCreated` creates the
 * file chooser and DAO first, then `setUpWebView` configures the view and registers the JavaScript
 * bridges. A WebCardBridge is built only when the card URL, card iuid and container iuid are all
 * present; otherwise, or on any setup exception, the card shows an error state with a refresh
 * action. `loadData` starts the bridge only while the card is shown. `onDestroyView` stops the
 * bridge's subscription, handlers, job and pending messages before the view is destroyed.
 */
package app.cards2

import app.vellevan.CallbackAction
import app.dispatch4.TypedDispatcher
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebView
import app.attachment.ProxyHandler
import com.fenvarix.PresenterCardView
import com.bravatix.R
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.cardfragments.webviewcard.CustomWebViewV2
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.models.Card
import com.bravatix.models.EmptyViewModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import ui.DialogUtils
import app.ui.DownloadDispatcher
import app.feed.query.CardDao
import app.feed.query.DatabaseProvider
import app.attachments.CardSharingFragment
import app.support2.ObfuscationHelpers
import app.webview.BlobDownloadBridge

/**
 * The scroll listener is registered on the web view's tree observer in `setUpWebView`, but
 * `onScrollChanged` is empty.
 */
class WebAppCardFragment : BaseCardFragment(), ViewTreeObserver.OnScrollChangedListener {

    val logTag = "InTouchWebCardLogs"

    /**
     * Assigned in `setUpWebView`; the lifecycle, refresh and teardown methods all use it
     * afterwards.
     */
    lateinit var webView: CustomWebViewV2

    /**
     * `onCreate` later overwrites this label.
     */
    init {
        // Debug label
        mLabelDisplay = "Webview"
    }

    /**
     * Stays null when setup fails or required ids are missing, which is why `loadData` and
     * `onDestroyView` check it before use.
     */
    var presenter: WebCardBridge? = null
    lateinit var fileChooserManager: WebFileChooser
    var currentUrl: String? = null
    /** The report message the user wrote, kept while the page is asked for its logs. */
    var lastUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLabelDisplay = "Webappaf1"

        // Set soft input mode to adjust resize.
        try {
            // ADJUST_RESIZE lets the window, and so the web view, shrink when the soft keyboard
            // opens instead of being covered by it.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setHasOptionsMenu(true)
        // With `retainInstance`, the fragment object and its fields outlive configuration changes
        // while its view is recreated through `onViewCreated`.
        retainInstance = true

        setCardContentView(R.layout.card_fragment_webapp)
    }

    lateinit var dao: CardDao
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils2.disableLayoutTransitions(view)
        // Both must be ready before `setUpWebView`, because the bridge built there takes `dao` in
        // its constructor.
        fileChooserManager = WebFileChooser(this)
        dao = DatabaseProvider.getOrCreateAppDatabase(requireContext()).chatDao
        disableRefresh()
        setUpWebView(view)

        webView.setUserInputEnabled(false)

        // Results posted under "webAppReport" on the child fragment manager, where `reportIssue`
        // shows its sheet, are delivered to this listener.
        childFragmentManager.setFragmentResultListener("webAppReport", viewLifecycleOwner, ChatFragmentAction(this, 22))
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setUpWebView(view: View) {
        try {
            webView = view.findViewById(R.id.card_webview)
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

            webView.settings.setJavaScriptEnabled(true)

            // Enable dom local storage.
            webView.settings.setDomStorageEnabled(true)

            // This setting is static and applies to every WebView in the process, not only this
            // card.
            WebView.setWebContentsDebuggingEnabled(false)

            // Set custom web view client.
            webView.setWebViewClient(ContentWebViewClient(this))

            // Set web view cache mode setting
            if (DialogUtils.isNetworkAvailable(requireContext())) {
                // When online, the normal cache policy applies; when offline, the view uses cached
                // content even if it is stale and only goes to the network when nothing is cached.
                webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT)
            } else {
                webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK)
            }

            // Allow file access
            webView.settings.setAllowFileAccess(true)

            // Add an on scroll change listener for the view.
            webView.viewTreeObserver.addOnScrollChangedListener(this)

            AppUtils.applyWebViewSettings(requireContext(), webView)

            // URL that needs to be loaded in the web view.
            val cardWebUrl = mCard!!.cardDataUrl

            // A null card or contact makes `!!` throw here, and the outer catch turns that into
            // the error state.
            val cardIuid = mCard!!.iuId
            val containerIuid = mIContact!!.containerIuid

            // Add json interface and corresponding handlers.
            if (cardWebUrl != null && cardIuid != null && containerIuid != null) {
                presenter = WebCardBridge(
                    requireContext(),
                    webView,
                    cardIuid,
                    cardWebUrl,
                    containerIuid,
                    ProxyHandler(this, 27),
                    dao,
                    TypedDispatcher(8),
                    AppPreferences.getInstance(requireContext()).isLoggingEnabledForCard(cardIuid),
                    CallbackAction(this, cardIuid)
                )
                // The page's scripts reach the bridge under the name "AndroidBridge". The blob
                // download bridge below is added under "Android" whether or not this branch ran.
                webView.addJavascriptInterface(presenter, "AndroidBridge")
            } else {
                AppLogger.logWithTag(logTag, "Required values not found, " +
                        "cardIuid: $cardIuid, containerIuid: $containerIuid, cardWebUrl: $cardWebUrl")
                // Refresh listener index 0 marks this missing-values path; the catch block below
                // uses index 1.
                val model = EmptyViewModel(getString(R.string.didnt_work), R.drawable.ic_error_outline_tintgrey_24dp,
                    getString(R.string.refresh), IndexedClickListener(this, view, 0), false)
                setStateError(model)
            }

            // Add json interface
            webView.addJavascriptInterface(BlobDownloadBridge(requireContext()), "Android")

            // Set key listener for the web view.
            webView.setOnKeyListener(WebCardKeyListener(this, 0))

            // Set chrome client listener for the web view.
            webView.setWebChromeClient(WebCardChromeClient(this, 0))

            // Add a download listener to handle download requests within the
            // web view
            webView.setDownloadListener(DownloadDispatcher(this, 1))

        } catch (e: Exception) {
            AppLogger.logWithTag(logTag, "setUpWebView exception: $e")
            val model = EmptyViewModel(getString(R.string.didnt_work), R.drawable.ic_error_outline_tintgrey_24dp,
                getString(R.string.refresh), IndexedClickListener(this, view, 1), false)
            setStateError(model)
        }
    }

    override fun loadData() {
        // Nothing starts while the card is hidden or when no bridge was built.
        if (isShownToUser) {
            val bridge = presenter
            if (bridge != null) {
                bridge.startCollecting()
            }
        }
    }

    /**
     * Handle any external data if any
     */
    override fun handleExternalData() {
        // Do nothing at the moment
    }

    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        // We don't need anything here.
        return null
    }

    override fun onCardDataChanged(card: Card) {
        // The new card replaces the old one before `loadData`, and the cached contact data for
        // `mci` is then invalidated so it is fetched again.
        mCard = card
        loadData()

        // Remove contact data cache
        val mci = mIContact!!.mci
        if (mci != null) {
            ObfuscationHelpers.getUserContactDataCache().invalidateCacheForKey(mci)
        }
    }

    override fun refreshData() {
        super.refreshData()
        try {
            // Reload failures, including a web view that was never assigned, are logged and
            // swallowed.
            webView.reload()
        } catch (e: Exception) {
            AppLogger.logWithTag(logTag, "refreshData exception: $e")
        }
    }

    override fun onPause() {
        super.onPause()
        // User input on the web view is enabled while paused and disabled again in `onResume`,
        // matching the state set in `onViewCreated`.
        webView.setUserInputEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        webView.setUserInputEnabled(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Release resources held by the web bridge.
        val bridge = presenter
        if (bridge != null) {
            // The bridge's subscription, handlers, coroutine job and queued main-thread messages
            // are all stopped before the web view they act on is destroyed.
            bridge.subscription.dispose()
            bridge.handlers.clear()
            bridge.job.cancel(null)
            bridge.mainHandler.removeCallbacksAndMessages(null)
        }
        try {
            webView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The web view is also destroyed here, after onDestroyView has released the bridge.
            webView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The file chooser receives every activity result and matches the request code itself.
        fileChooserManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onScrollChanged() {
    }

    override fun reportIssue() {
        super.reportIssue()
        // The card's iuid is passed as the "cardIuid" argument, and the sheet is shown on the
        // child fragment manager, where the "webAppReport" result listener is registered.
        val cardIuid = mCard!!.iuId
        val reportFragment = CardSharingFragment()
        val args = Bundle()
        args.putString("cardIuid", cardIuid)
        reportFragment.setArguments(args)
        reportFragment.show(childFragmentManager, "WebAppCardReportBottomSheet")
    }
}
