package net.eltavik.otheractivities;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page loading of CommonWebViewActivity: the progress bar while a page loads, the page title
 * in the header, app links opened in the app, and the error view when the main page fails.
 */
public final class CommonWebViewClient extends WebViewClient {
    public final CommonWebViewActivity activity;

    public CommonWebViewClient(CommonWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CommonWebViewActivity.setProgressVisible(activity, true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CommonWebViewActivity.setProgressVisible(activity, false);
        activity.updateHeader(view.getTitle(), url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return CommonWebViewActivity.handleUrlAndFinish(activity, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            CommonWebViewActivity.setProgressVisible(activity, false);
            CommonWebViewActivity.showEmptyView(activity, request.getUrl().toString(), String.valueOf(error.getErrorCode()), false);
        }
    }
}
