/*
 * Shows an authentication web page in a dialog sized to the screen and reports at most one result
 * to authCallback. onCreate builds a progress dialog, a hidden web view that loads url, and a
 * hidden close button that dismisses the dialog. deliverResult and dismiss cooperate through the
 * completed and dismissed flags: a dismissal before any result sends a u_2 error. The detached
 * flag lets dismiss skip window teardown once the window is gone.
 */
package app.ui2;

import app.callbacks.PhotoInfo;
import app.dialogs.DialogWebViewClient;
import listeners.DialogCancelListener;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import i0.t_2;
import i0.u_2;

public final class WebAuthDialog extends Dialog {

    public String url;
    public i0.g authCallback;
    public boolean completed;
    public ProgressDialog progressDialog;
    public FrameLayout rootLayout;
    public boolean detached;
    public String redirectUrl;
    public ImageView closeButton;
    public PhotoInfo webView;
    /**
     * Set on the first dismiss() call, so later calls, including the one made from deliverResult,
     * return at once.
     */
    public boolean dismissed;

    /**
     * Scales a pixel size by a factor from 1.0 down to 0.5, chosen from its size in dp. Example:
     * 1080 px at density 2.0 is 540 dp. With 480 and 800, base is 260 and range is 320, so the
     * factor is 260 / 320 * 0.5 + 0.5 = 0.90625. The result is 978 px, with 978.75 truncated.
     */
    public static int scaleDimension(final int screenSize, final float density,
                              final int minSize, final int maxSize) {

        // Convert the dims to dp's
        final int scaledSize = (int) (screenSize / density);
        double scaleFactor;
        // The ends are checked first, so the interpolation never divides by zero when minSize
        // equals maxSize.
        if (scaledSize <= minSize) {
            scaleFactor = 1.0;
        } else if (scaledSize >= maxSize) {
            scaleFactor = 0.5;
        } else {
            // Figure out a linearly interpolated scalefactor;
            final int base = maxSize - scaledSize;
            final int range = maxSize - minSize;
            // We will scale between 50-100%.
            scaleFactor = (double) base / range * 0.5 + 0.5;
        }

        return (int) (screenSize * scaleFactor);
    }

    public WebAuthDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getContext().getString(2131951754));
        progressDialog.setOnCancelListener(new DialogCancelListener(this, 1));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new FrameLayout(getContext());

        // Size the dialog from the screen size, separately for the short and the long side
        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        int longSide = widthPixels < heightPixels ? heightPixels : widthPixels;
        int shortSide = widthPixels < heightPixels ? widthPixels : heightPixels;
        // Width comes from the short side and height from the long side, each capped at the
        // current screen width and height. In landscape 1920 x 1080 at density 2.0, the width is
        // 978. The height, 1600 from the long side, is capped to 1080.
        final int width = Math.min(scaleDimension(shortSide, metrics.density, 480, 800), metrics.widthPixels);
        final int height = Math.min(scaleDimension(longSide, metrics.density, 800, 1280), metrics.heightPixels);

        getWindow().setLayout(width, height);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Create the close button
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new ClickHandler(this, 2));
        Drawable closeImage = getContext().getResources().getDrawable(2131231054);
        closeButton.setImageDrawable(closeImage);
        closeButton.setVisibility(View.INVISIBLE);
        // Pads the page by half the close icon's width plus one pixel on every side. The close
        // button sits at the frame's top-left corner over that margin.
        final int border = closeButton.getDrawable().getIntrinsicWidth() / 2 + 1;

        LinearLayout webViewContainer = new LinearLayout(getContext());
        webView = new PhotoInfo(getContext(), 2);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new DialogWebViewClient(this, 3));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The page and the close button both start invisible, and this class never shows them.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        webViewContainer.setPadding(border, border, border, border);
        webViewContainer.addView(webView);
        webViewContainer.setBackgroundColor(0xcc000000);

        rootLayout.addView(webViewContainer);
        rootLayout.addView(closeButton, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootLayout);
    }

    @Override
    public final void onAttachedToWindow() {
        detached = false;

        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        detached = true;

        super.onDetachedFromWindow();
    }

    /**
     * Sends error only if a callback is set and nothing was delivered yet, then dismisses. With no
     * callback set it does nothing, not even dismiss.
     */
    public final void deliverResult(t_2 error) {
        i0.g authCallback = this.authCallback;
        if (authCallback != null && !completed) {
            completed = true;
            authCallback.a(null, error);
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        if (dismissed) {
            return;
        }

        dismissed = true;

        // The nested dismiss() inside deliverResult returns at once because dismissed is already
        // true.
        if (!completed) {
            // Dismissed before a result was delivered.
            deliverResult(new u_2());
        }

        WebView webView = this.webView;
        if (webView != null) {
            webView.stopLoading();
        }

        // The page load is stopped in every case, but the progress dialog and the window are only
        // closed while still attached.
        if (!detached) {
            if (progressDialog.isShowing()) {
            	progressDialog.dismiss();
            }
            super.dismiss();
        }
    }

}
