package net.common.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

/** The old screens' names for the dialogs and network check of ui.DialogUtils / AppUtils. */
public final class UiHelper {

    private UiHelper() {
    }

    /** The app's version code; 0 when it can't be read. */
    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return DialogUtils.isNetworkAvailable(context);
    }

    public static void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        DialogUtils.showProgressDialog(context, title, message, cancelable);
    }

    public static void dismissProgressDialog() {
        DialogUtils.dismissProgressDialog();
    }

    public static void showInfoDialog(Context context, String title, String message) {
        DialogUtils.showInfoDialog(context, title, message, null);
    }

    /** OK runs positive, Cancel runs negative (either may be null). */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        AppUtils.showConfirmDialog(context, message, positive, negative,
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
    }
}
