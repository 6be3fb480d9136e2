/*
 * Ties a web view's page loading to the web card's state. A started page puts the card in the
 * loading-more state, and a finished page puts it in the success state. String URLs are first
 * offered to AppUtils.handleUrl.
 */
package app.cards2;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravatix.utils.AppUtils;

public final class ContentWebViewClient extends WebViewClient {

    public final WebAppCardFragment fragment;

    public ContentWebViewClient(WebAppCardFragment webAppCardFragment) {
        this.fragment = webAppCardFragment;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.fragment.setStateSuccess();
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        this.fragment.setStateMoreDataLoading();
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload defers to the default behaviour, so the handleUrl check below
        // applies only where the WebView calls the string overload.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When handleUrl returns true the URL counts as handled, and the default is never asked.
        return AppUtils.handleUrl(this.fragment.requireContext(), url) || super.shouldOverrideUrlLoading(view, url);
    }
}
