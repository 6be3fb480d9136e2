/*
 * Handles Messages for HomeScreen by their what code. Code 0 shows a message, 1 flags that a sync
 * is required and then shows a message, and 2 refreshes the view pager after a list update.
 * Nothing is acted on unless the screen is resumed.
 */
package com.bravatix.activities;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import ui.DialogUtils;

public final class HomeMessageHandler implements Handler.Callback {

    public final HomeScreen screen;

    public HomeMessageHandler(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Messages that arrive while the screen is not resumed are dropped. True is still
        // returned, as in every branch, so the Handler treats every message as consumed.
        if (screen.resumed) {
            switch (message.what) {
                case 0:
                    // The text under "message" is shown with a long duration, and only when it is
                    // non-empty.
                    BaseBundle data = message.getData();
                    if (data != null) {
                        String msg = data.getString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            DialogUtils.showMessage(screen.mActivity, Toast.LENGTH_LONG, msg);
                        }
                    }
                    return true;
                case 1:
                    DialogUtils.showProgressDialog(screen.mActivity, null, screen.getString(R.string.dialog_msg_please_wait), true);
                    // The progress dialog is shown and then dismissed around setting the
                    // sync-required flag on the account manager. The optional "message" text is
                    // then shown as in case 0.
                    screen.mIntouchAccountManager.setSyncRequired(true);
                    DialogUtils.dismissProgressDialog();
                    BaseBundle resultBundle = message.getData();
                    if (resultBundle != null) {
                        String resultMsg = resultBundle.getString("message");
                        if (!TextUtils.isEmpty(resultMsg)) {
                            DialogUtils.showMessage(screen.mActivity, Toast.LENGTH_LONG, resultMsg);
                        }
                    }
                    return true;
                case 2:
                    BaseBundle extras = message.getData();
                    String updateList = extras.getString("update_list");
                    // A missing update_list is logged and nothing is refreshed. Any other value
                    // notifies the adapter and sets dataChanged. Only "recent_contact_list",
                    // matched ignoring case, also sets recentContactsChanged.
                    if (updateList != null) {
                        if (updateList.equalsIgnoreCase("recent_contact_list")) {
                            screen.recentContactsChanged = true;
                        }
                        screen.viewPager.getAdapter().notifyDataSetChanged();
                        screen.dataChanged = true;
                        String tag = AppLogger.TAG;
                        screen.viewPager.getAdapter().notifyDataSetChanged();
                    } else {
                        AppLogger.error("list is NULL");
                    }
                    return true;
                default:
                    AppLogger.warn(" mHandler msg: unhandled message: " + message.what);
                    return true;
            }
        }
        return true;
    }
}
