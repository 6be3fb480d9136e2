/*
 * Full-screen WebView screen with its own header showing the page title, host and a secure-scheme
 * icon. onCreate reads intent extras that set back behaviour and browser-opening rules. It then
 * either attaches this WebView to a pending new-window Message from CacheManager, loads a
 * deep-link url, or loads the url from the extras by GET or by POST with the session's auth token.
 * Load errors show an empty view with a reload button and, for non-app urls, a report button. The
 * empty view's text then replaces the header title. Download details kept in fields are used after
 * the storage permission result to enqueue a DownloadManager request.
 */
package net.eltavik.otheractivities;

import app.callbacks.ClickDispatcher;

import app.ui.listeners.DialogActionListener;

import app.attachments.DismissClickListener;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;
import com.bravatix.utils.AppPreferences;
import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;

import app.ui.DownloadDispatcher;

import app.ui.WebViewMenuClickListener;

import app.ui.CommonWebChromeClient;

import api.ApiClient;

import org.apache.http.util.EncodingUtils;
import net.BravaTix.R;

public class CommonWebViewActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * When true, back first walks the WebView history and then asks for confirmation before
     * leaving. It is set from an intent extra and stays false when the extra is absent.
     */
    public boolean showConfirmationOnBack = false;
    public CommonWebViewActivity activityContext;
    public FrameLayout emptyViewContainer;
    public BaseViewHolder emptyView;
    public EmptyViewModel emptyViewModel = null;
    public WebView webView;
    public AppPreferences helper;
    public AccountDataStore session;
    public View progressView;
    public Guideline headerGuideline;
    public Barrier headerBarrier;
    public TextView titleView;
    public TextView hostView;
    public ImageView secureIcon;
    /**
     * url, contentDisposition and mimeType hold a pending download until
     * onRequestPermissionsResult handles request code 200.
     */
    public String url = null;
    public String contentDisposition = null;
    public String mimeType = null;
    public boolean shouldShowEmptyView = false;

    /**
     * GONE also frees the indicator's space in the layout, where INVISIBLE would keep it.
     */
    public static void setProgressVisible(CommonWebViewActivity activity, boolean visible) {
        if (visible) {
            activity.progressView.setVisibility(View.VISIBLE);
        } else {
            activity.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * AppUtils.handleUrl gets the url first; if it handles it, the screen closes. The return value
     * reports whether it was handled.
     */
    public static boolean handleUrlAndFinish(CommonWebViewActivity activity, String url) {
        boolean handled = AppUtils.handleUrl(activity, url);
        if (handled) {
            activity.finish();
        }
        return handled;
    }

    @SuppressWarnings("SameParameterValue")
    public static void showEmptyView(CommonWebViewActivity activity, String url, String errorCode, boolean isUrlAppUrl) {
        activity.emptyViewModel = new EmptyViewModel(
                url,
                R.drawable.ic_doc_folder_error,
                activity.getString(R.string.att_reload),
                new ClickDispatcher(activity, 27),
                false
        );
        if (!isUrlAppUrl) {
            activity.emptyViewModel.setShowReportButton(true);
            activity.emptyViewModel.setReportButtonClickListener(v -> AppUtils2.reportProblem(activity,
                    "Web page error " + errorCode + ": " + url, null, true, true, false, "web_view"));
        } else {
            activity.emptyViewModel.setShowReportButton(false);
        }
        activity.emptyView.fillData(activity.emptyViewModel);
        activity.emptyViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Read from the key_disallow_open_in_browser extra; it stays false when the extra is absent.
     */
    public boolean disallowOpenInBrowser = false;

    /**
     * When true, onKeyDown makes the back key step back through WebView history. It defaults to
     * true when the url bundle lacks the key. It stays false on the deep-link and new-window
     * paths, because those never reach the bundle code.
     */
    public boolean shouldNavigateBack;

    /** Leaves the screen by the activity's own back handling, not this screen's WebView history. */
    public static void callSuperOnBackPressed(CommonWebViewActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Package-private bridge that lets the static helper reach AppCompatActivity.onBackPressed
     * directly, skipping the override below.
     */
    void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Without the confirmation flag, back leaves at once. With it, back moves back through WebView
     * history while there is any, and on the first page asks for confirmation. Leave runs
     * DialogActionListener action 9, and cancel only dismisses the dialog.
     */
    @Override
    public final void onBackPressed() {
        if (!showConfirmationOnBack) {
            super.onBackPressed();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                AppUtils.showConfirmationDialog(activityContext, null, Html.fromHtml(getString(R.string.webview_leave_confirm)), getString(R.string.webview_leave), new DialogActionListener(this, 9), getString(R.string.doc_action_cancel), new DismissClickListener(0), true, null);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        activityContext = this;
        session = AccountDataStore.instance;
        helper = new AppPreferences(this);
        progressView = findViewById(R.id.web_progress);
        headerGuideline = findViewById(R.id.header_guideline);
        headerBarrier = findViewById(R.id.header_barrier);
        emptyViewContainer = findViewById(R.id.empty_view_container);
        // Plank type 18 supplies the empty-view holder. The container is cleared first so that
        // this view is its only child.
        emptyView = PlankFactory.getInstance().createPlank(18, activityContext, null);
        emptyViewContainer.removeAllViews();
        emptyViewContainer.addView(emptyView.getView());
        findViewById(R.id.web_back_button).setOnClickListener(new WebViewMenuClickListener(this, 0));
        if (getIntent() != null) {
            if (getIntent().hasExtra("com.eltavik.commonwebview.key_disallow_open_in_browser")) {
                disallowOpenInBrowser = getIntent().getBooleanExtra("com.eltavik.commonwebview.key_disallow_open_in_browser", false);
            }
        }
        titleView = findViewById(R.id.txt_title);
        secureIcon = findViewById(R.id.web_secure_icon);
        hostView = findViewById(R.id.web_host_text);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        webView = findViewById(R.id.web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript and DOM storage are turned on before AppUtils.configureWebView applies the
        // shared settings. CommonWebViewClient receives this WebView's page events.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CommonWebViewClient(this));
        AppUtils.configureWebView(this, webView);
        findViewById(R.id.web_menu_button).setOnClickListener(new WebViewMenuClickListener(this, 1));
        if (getIntent() != null) {
            if (getIntent().hasExtra("com.eltavik.commonwebview.key_show_confirmation_on_back")) {
                showConfirmationOnBack = getIntent().getBooleanExtra("com.eltavik.commonwebview.key_show_confirmation_on_back", false);
            }
        }
        // A cached Message hands the new window's transport over to this WebView
        if (getIntent() != null && getIntent().hasExtra("com.eltavik.commonwebview.key_message")) {
            String remoteKey = getIntent().getStringExtra("com.eltavik.commonwebview.key_message");
            // The first lookup only peeks (false), while the second, with true, takes the entry
            // out, so the Message is used once. Setting the transport's WebView and then calling
            // sendToTarget completes the opener's new-window request. If the key holds no Message,
            // no chrome client or download listener is set and nothing loads.
            if (CacheManager.get(remoteKey, false) instanceof Message) {
                webView.setWebChromeClient(new CommonWebChromeClient(this, 0));
                Message msg = (Message) CacheManager.getInstance().get(remoteKey, true);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
                transport.setWebView(webView);
                msg.sendToTarget();
            }
        } else {
            // Normal path: chrome client mode 1, with DownloadDispatcher receiving download
            // requests from the page.
            webView.setWebChromeClient(new CommonWebChromeClient(this, 1));
            webView.setDownloadListener(new DownloadDispatcher(this, 0));
            // A deep link with a non-empty deep_link_uri is loaded by GET in mode 0 and ends
            // onCreate early, so the url extras below are ignored. Errors while reading it are
            // printed, and control falls through to the normal extras.
            if (getIntent() != null && getIntent().getBooleanExtra("is_deep_link_flag", false)) {
                try {
                    Intent deepLinkIntent = getIntent();
                    if (deepLinkIntent != null && deepLinkIntent.getBooleanExtra("is_deep_link_flag", false)) {
                        Bundle deepLinkExtras = deepLinkIntent.getExtras();
                        if (deepLinkExtras != null && deepLinkExtras.containsKey("deep_link_uri")) {
                            String deeplinkUrl = deepLinkExtras.getString("deep_link_uri");
                            if (!AppUtils.isEmpty(deeplinkUrl)) {
                                loadUrl(DEFAULT_VALUE, deeplinkUrl, false);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (intent != null && bundle != null) {
                // Back-key history navigation is on unless the caller passes false. should_do_post
                // defaults to false and the mode to 0 when they are absent.
                shouldNavigateBack = bundle.getBoolean("com.eltavik.commonwebview.should_navigate_back", true);

                String url = bundle.getString("com.eltavik.commonwebview.url_to_open");
                boolean shouldDoPost = bundle.getBoolean("com.eltavik.commonwebview.should_do_post");
                int mode = bundle.getInt(AppConstants.EXTRA_MODE);
                loadUrl(mode, url, shouldDoPost);
                bundle.getInt(AppConstants.EXTRA_MODE);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here before onBackPressed. When allowed and there is history,
        // the WebView goes back one page and the event is consumed. Otherwise the default key
        // handling runs, which can lead to onBackPressed.
        if (shouldNavigateBack && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            System.out.println("URL= " + webView.getUrl());
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void loadUrl(int mode, String url, boolean shouldDoPost) {
        ApiClient apiClient;
        // The header is updated from the url before loading, with no title yet, so the host and
        // secure icon show at once.
        updateHeader(null, url);
        if (shouldDoPost) {
            TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = helper.getUniqueDeviceId();
            apiClient = new ApiClient(this, DialogUtils.build(activityContext));
            Context sessionContext = session.context;
            AccountDataStore.ensureInitialized();
            if (mode == 0) {
                if (AppUtils2.hasPermissions(activityContext, AppUtils2.PHONESTATE_PERMISSIONS)) {
                    tMgr.getLine1Number();
                }
            }
            String accessToken = session.getAuthToken();
            // POST sends a single form field, auth_token, carrying the session's token, as the
            // request body.
            webView.postUrl(url, EncodingUtils.getBytes("auth_token=" + accessToken, "BASE64"));
        } else {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            if (url.startsWith("http://")) { // Convert http to https
                url = url.replaceFirst("http://", "https://");
            }
            webView.loadUrl(url);
        }
    }

    public final void updateHeader(String pageTitle, String pageUrl) {
        try {
            // While the error view is showing with non-empty text, that text replaces the page
            // title.
            if (emptyViewContainer.getVisibility() == View.VISIBLE && emptyViewModel != null && AppUtils.isNotEmpty(emptyViewModel.getTextToShow())) {
                pageTitle = emptyViewModel.getTextToShow();
            }
            // An empty title hides the title row and moves the guideline to 12dp; a title shows
            // the row with the guideline at 24dp.
            if (AppUtils.isEmpty(pageTitle)) {
                titleView.setText(null);
                titleView.setVisibility(View.GONE);
                headerGuideline.setGuidelineBegin(AppUtils.dpToPx(12, activityContext));
            } else {
                titleView.setText(pageTitle);
                titleView.setVisibility(View.VISIBLE);
                headerGuideline.setGuidelineBegin(AppUtils.dpToPx(24, activityContext));
            }
            Uri uri = Uri.parse(pageUrl);
            String host = uri.getHost();
            String protocol = uri.getScheme();
            // Any scheme starting with https shows the secure icon with an 8dp barrier margin;
            // other schemes hide it and use no margin.
            if (protocol != null && protocol.startsWith("https")) {
                secureIcon.setVisibility(View.VISIBLE);
                headerBarrier.setMargin(AppUtils.dpToPx(8, activityContext));
            } else {
                secureIcon.setVisibility(View.GONE);
                headerBarrier.setMargin(AppUtils.dpToPx(0, activityContext));
            }
            // Falls back to the whole url when Uri.parse finds no host, as with an opaque url such
            // as about:blank.
            if (AppUtils.isNotEmpty(host)) {
                hostView.setText(host);
            } else {
                hostView.setText(pageUrl);
            }
            com.bravatix.adapters.homescreenv2.adapters.ContactActionClickListener clickListener;
            // All four header views share one listener, action 2, built from the current title and
            // url, so tapping any of them does the same thing.
            clickListener = new com.bravatix.adapters.homescreenv2.adapters.ContactActionClickListener(this, pageTitle, pageUrl, 2);
            hostView.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            headerGuideline.setOnClickListener(clickListener);
            secureIcon.setOnClickListener(clickListener);
        } catch (Exception e) {
            AppLogger.logError("WebViewLogs", "onPageFinished: Exception while setting up header views: " + e.getMessage());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 200 with storage permission granted and a pending url enqueues a download
        // into a fixed subfolder of the public Documents directory.
        if (requestCode == 200
                && AppUtils2.hasStoragePermission(activityContext)
                && AppUtils.isNotEmpty(url)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The name is guessed from the url, content disposition and mime type. The literal
            // UTF-8'' marker is removed from it, and a default name is used if the result is null.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            if (AppUtils.isNotEmpty(fileName)) {
                fileName = fileName.replace("UTF-8''", "");
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "/Acme Documents/" + (fileName != null ? fileName : AppUtils.getDefaultFileName()));
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(request);
            AppUtils.showToast("Downloading File");
        }
    }

}
