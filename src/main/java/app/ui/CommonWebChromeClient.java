/*
 * Relays web window events from a WebView to its hosting CommonWebViewActivity, with behaviour
 * chosen by an integer mode fixed at construction. When a page title arrives, both modes set the
 * activity's shouldShowEmptyView flag and pass the title and the WebView's current URL to
 * updateHeader. Closing a window runs the default handling in every mode.
 */
package app.ui;

import net.eltavik.otheractivities.CommonWebViewActivity;

public final class CommonWebChromeClient extends android.webkit.WebChromeClient {
    public final int mode;
    public final CommonWebViewActivity activity;

    public CommonWebChromeClient(CommonWebViewActivity commonWebViewActivity, int mode) {
        this.mode = mode;
        this.activity = commonWebViewActivity;
    }

    // In mode 0 closing the web window also finishes the activity.
    @Override
    public void onCloseWindow(android.webkit.WebView webView) {
        // Any mode other than 0 runs only the default close handling, so the activity stays open.
        switch (this.mode) {
            case 0:
                String tag = com.bravatix.utils.AppLogger.TAG;
                super.onCloseWindow(webView);
                this.activity.finish();
                return;
            default:
                super.onCloseWindow(webView);
                return;
        }
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView webView, String title) {
        CommonWebViewActivity commonWebViewActivity = this.activity;
        // The two branches end the same way, so a new mode needs its own case only if title
        // handling should differ.
        switch (this.mode) {
            case 0:
                super.onReceivedTitle(webView, title);
                // The flag is set before updateHeader is called with the title and the URL read at
                // this moment.
                commonWebViewActivity.shouldShowEmptyView = true;
                commonWebViewActivity.updateHeader(title, webView.getUrl());
                return;
            default:
                super.onReceivedTitle(webView, title);
                webView.getUrl();
                String tag = com.bravatix.utils.AppLogger.TAG;
                commonWebViewActivity.shouldShowEmptyView = true;
                commonWebViewActivity.updateHeader(title, webView.getUrl());
                return;
        }
    }
}
