package app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.cards2.WebCardChromeClient
import app.cards2.WebCardKeyListener
import app.cards2.WebFileChooser
import com.bravatix.R
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.models.Card
import com.fenvarix.PresenterCardView
import com.bravatix.utils.AppUtils

/**
 * The card that shows a web page (a card's "link"), the default card of a contact: back goes back
 * in the page's history, the page may pick files and open new windows.
 */
class WebViewCard : BaseCardFragment() {

    lateinit var webView: WebView

    /** Picks the files a page asks for. */
    lateinit var resultHandler: WebFileChooser

    init {
        mLabelDisplay = "Webview"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCardContentView(R.layout.card_fragment_webapp)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resultHandler = WebFileChooser(this)
        webView = view.findViewById(R.id.card_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.setSupportMultipleWindows(true)
        AppUtils.applyWebViewSettings(requireContext(), webView)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebCardChromeClient(this, 1)
        webView.setOnKeyListener(WebCardKeyListener(this, 1))
        loadData()
    }

    fun getHostActivity(): Activity = requireActivity()

    override fun loadData() {
        val url = mCard?.urlForWebView ?: return
        if (this::webView.isInitialized) webView.loadUrl(url)
    }

    override fun handleExternalData() {
    }

    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        return null
    }

    override fun onCardDataChanged(card: Card) {
        mCard = card
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultHandler.handleActivityResult(requestCode, resultCode, data)
    }
}
