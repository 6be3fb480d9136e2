/*
 * Handles the back and overflow buttons of the web view screen, acting on the
 * CommonWebViewActivity passed in. The overflow branch builds a themed popup from menu_web_view
 * and hands item taps to a ChatFragmentAction with mode 8 that holds the same activity.
 */
package app.ui;

import net.eltavik.otheractivities.CommonWebViewActivity;
import net.BravaTix.R;

public final class WebViewMenuClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final CommonWebViewActivity activity;

    public WebViewMenuClickListener(CommonWebViewActivity commonWebViewActivity, int mode) {
        this.mode = mode;
        this.activity = commonWebViewActivity;
    }

    // Mode 0 navigates back, any other mode shows the overflow menu.
    @Override
    public final void onClick(android.view.View view) {
        CommonWebViewActivity commonWebViewActivity = this.activity;
        switch (this.mode) {
            case 0:
                int defaultValue = CommonWebViewActivity.DEFAULT_VALUE;
                commonWebViewActivity.onBackPressed();
                return;
            default:
                int menuDefaultValue = CommonWebViewActivity.DEFAULT_VALUE;
                // Wrapping the activity context in PopupMenuTheme styles only this popup, not the
                // rest of the activity.
                androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(commonWebViewActivity.activityContext, R.style.PopupMenuTheme);
                androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(contextThemeWrapper, view);
                popupMenu.inflate(R.menu.menu_web_view);
                // When the activity forbids opening in a browser, that item is removed before
                // showing, so it is never offered.
                if (commonWebViewActivity.disallowOpenInBrowser) {
                    popupMenu.getMenu().removeItem(R.id.open_with_browser);
                }
                // A new menu and listener are built on each tap; nothing is kept between taps.
                popupMenu.setOnMenuItemClickListener(new com.bravatix.chat.chatfragment.ChatFragmentAction(commonWebViewActivity, 8));
                popupMenu.show();
                return;
        }
    }
}
