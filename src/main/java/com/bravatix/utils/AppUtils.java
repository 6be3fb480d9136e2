package com.bravatix.utils;

import java.util.Collections;
import android.telephony.SmsManager;
import android.app.PendingIntent;
import android.accounts.Account;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.models.ApiError;
import com.bravatix.models.DeviceInfo;
import com.bravatix.models.Document;
import com.bravatix.models.IContact;
import com.bravatix.models.Photo;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.BravaTix;
import net.BravaTix.BuildConfig;
import net.BravaTix.services.SyncService;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;
import ui.DialogUtils;
import java.net.HttpURLConnection;

/**
 * Static helpers used all over the app: empty checks, unit conversion, toasts and dialogs, error
 * reporting, ids, time formatting, keyboard, clipboard, sharing, intents and sync requests.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /** Intent extras read by {@link SyncService} for a sync started here. */
    public static final String EXTRA_SYNC_INITIATOR = "sync_initiator";
    public static final String EXTRA_SYNC_STEPS = "sync_steps";
    public static final String EXTRA_SYNC_NOW = "sync_now";

    private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The context of the screen or service that made this helper. */
    public final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    // ---------------------------------------------------------------- instance helpers

    /** Runs the contact change detection (the sync) that the config asks for. */
    public void runChangeDetector(ChangeDetectorConfig config) {
        String initiator = config.reason != null ? config.reason : "change_detector";
        if (config.force) {
            startSyncNow(context, initiator);
        } else {
            startSync(context, initiator);
        }
    }

    public void startChangeDetector(ChangeDetectorConfig config) {
        runChangeDetector(config);
    }

    /** The signed-in user's auth token, for the API clients. */
    public String getApiToken() {
        return AccountDataStore.getInstance(context).getAuthToken();
    }

    public String getAccessToken() {
        return getApiToken();
    }

    public String getCurrentUser() {
        return getApiToken();
    }

    public String getAppVersionInfo() {
        return getApiToken();
    }

    public String getApiConfig() {
        return getApiToken();
    }

    /** The name of the app account. */
    public String getAccountKey() {
        AccountDataStore store = AccountDataStore.getInstance(context);
        return store.account != null ? store.account.name : null;
    }

    /** Forgets the login of an earlier attempt before a new one. */
    public void resetState() {
        AppPreferences.getInstance(context).clearLoginPreferences();
    }

    public void showAlert(String message, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, null, message, listener);
    }

    public void dismiss() {
        DialogUtils.dismissProgressDialog();
    }

    /** Uploads the contact photos that changed (runs on the calling thread). */
    public void syncPhotos() {
        new app.contacts.sync.PhotoSyncer(context).syncPhotos();
    }

    /** Starts the photo upload in the background. */
    public void startPhotoSync() {
        new Thread(this::syncPhotos, "photo-sync").start();
    }

    /** True while the client state (diagnostics export) is being uploaded. */
    public boolean isExportRunning() {
        return isServiceRunning(context, "com.bravatix.debug.ClientStateIntentService");
    }

    public boolean canUploadClientState() {
        return !isExportRunning();
    }

    @SuppressWarnings("deprecation")
    /** Whether the app's service of this class name is running. */
    public boolean isServiceRunning(String className) {
        return isServiceRunning(context, className);
    }

    private static boolean isServiceRunning(Context context, String className) {
        android.app.ActivityManager am = (android.app.ActivityManager)
                (context != null ? context : app()).getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static Context app() {
        return BravaTix.getAppContext();
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    // ---------------------------------------------------------------- empty checks

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotNullOrEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Blank: null, empty or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isBlankString(CharSequence text) {
        return isBlank(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isStringEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyIuid(CharSequence iuid) {
        return isBlank(iuid);
    }

    public static boolean isNotEmptyString(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmptyText(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isStringFilled(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasValue(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isNonEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** A usable string: not blank and not the text "null". */
    public static boolean isValidString(CharSequence text) {
        return !isBlank(text) && !"null".equalsIgnoreCase(text.toString().trim());
    }

    public static boolean isValid(CharSequence text) {
        return isValidString(text);
    }

    public static boolean isValidId(String id) {
        return isValidString(id);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNullOrEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isListFilled(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasDocuments(Collection<?> documents) {
        return !isEmpty(documents);
    }

    public static boolean isValidIndex(Collection<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isValidIndex(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    // ---------------------------------------------------------------- units and screen

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * density(context));
    }

    public static int dpToPxInt(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * density(context);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / density(context));
    }

    public static float convertDimension(Context context, float px) {
        return px / density(context);
    }

    public static float convertToPixels(Context context, float px) {
        return px;
    }

    private static float density(Context context) {
        Context c = context != null ? context : app();
        return c.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        Context c = context != null ? context : app();
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Context c = context != null ? context : app();
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSlideDistance(Context context) {
        return getScreenWidth(context);
    }

    /** Peek height of a bottom sheet: half of the screen. */
    public static int getBottomSheetPeekHeight(Context context) {
        Context c = context != null ? context : app();
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return metrics.heightPixels / 2;
    }

    public static int getPeekHeight(Context context) {
        return getBottomSheetPeekHeight(context);
    }

    public static boolean isDarkMode(Context context) {
        Context c = context != null ? context : app();
        int mode = c.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    public static boolean isNightModeActive(Context context) {
        return isDarkMode(context);
    }

    // ---------------------------------------------------------------- drawables

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static void setDrawableTint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // ---------------------------------------------------------------- text views

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextSafe(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setTextToView(TextView view, CharSequence text) {
        setTextOrHide(view, text);
    }

    public static void showText(TextView view, CharSequence text) {
        setTextOrHide(view, text);
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setTextAndVisibility(TextView view, CharSequence text) {
        setTextOrHide(view, text);
    }

    /** Like {@link #setTextOrHide}; a given span-free text is shown as it is. */
    public static void setSpannableTextAndVisibility(TextView view, CharSequence text, Object span) {
        setTextOrHide(view, text);
    }

    /** Sets the text and shows or hides its container with it. */
    public static void setTextAndShowContainer(TextView view, CharSequence text, View container) {
        setTextOrHide(view, text);
        if (container != null) {
            container.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public static void setUnreadCount(TextView view, CharSequence text, View container) {
        setTextAndShowContainer(view, text, container);
    }

    // ---------------------------------------------------------------- toasts and snackbars

    public static void showToast(CharSequence message) {
        showToast(app(), message);
    }

    public static void showToast(Context context, CharSequence message) {
        if (isEmpty(message)) {
            return;
        }
        final Context c = context != null ? context.getApplicationContext() : app();
        onMain(() -> Toast.makeText(c, message, Toast.LENGTH_SHORT).show());
    }

    public static void showShortToast(CharSequence message) {
        showToast(message);
    }

    public static void showToastMessage(CharSequence message) {
        showToast(message);
    }

    public static void showErrorToast(CharSequence message) {
        showToast(message);
    }

    /** The generic "something went wrong" toast. */
    public static void showErrorToast(Context context) {
        showErrorMessage(context);
    }

    public static void showErrorMessage(Context context) {
        Context c = context != null ? context : app();
        showToast(c, c.getString(com.bravatix.R.string.something_went_wrong));
    }

    public static void showErrorMessage(CharSequence message) {
        showToast(message);
    }

    public static void showMessage(CharSequence message) {
        showToast(message);
    }

    public static void showMessage(int messageRes, View view) {
        showSnackbar(view, view != null ? view.getContext().getString(messageRes) : null);
    }

    /** Logs a message that has no screen to show on. */
    public static void showMessage(Object tag, Object extra, String message) {
        logIssue(tag, extra, message);
    }

    public static void showDebugMessage(CharSequence message) {
        if (BuildConfig.DEBUG) {
            showToast(message);
        }
        Log.d(TAG, String.valueOf(message));
    }

    public static void showSnackbar(View view, CharSequence message) {
        if (view == null || isEmpty(message)) {
            showToast(message);
            return;
        }
        onMain(() -> Snackbar.make(view, message, Snackbar.LENGTH_LONG).show());
    }

    public static void showSnackbarMessage(View view, CharSequence message) {
        showSnackbar(view, message);
    }

    public static void showSnackbarById(int messageRes, View view) {
        showMessage(messageRes, view);
    }

    public static void showSnackbarFromResource(int messageRes, View view) {
        showMessage(messageRes, view);
    }

    public static void showSnackbarResource(int messageRes, View view) {
        showMessage(messageRes, view);
    }

    public static void showSnackbarRes(int messageRes, View view) {
        showMessage(messageRes, view);
    }

    // ---------------------------------------------------------------- progress dialog

    public static void showProgress(Context context, String title, String message, boolean cancelable) {
        DialogUtils.showProgress(context, title, message, cancelable);
    }

    public static boolean isProgressShowing() {
        return DialogUtils.isProgressDialogShowing();
    }

    public static void hideProgressDialog() {
        DialogUtils.dismissProgressDialog();
    }

    public static void dismissProgressDialog() {
        DialogUtils.dismissProgressDialog();
    }

    public static void dismissProgress() {
        DialogUtils.dismissProgressDialog();
    }

    public static void hideProgress() {
        DialogUtils.dismissProgressDialog();
    }

    public static void onApiResponse() {
        DialogUtils.dismissProgressDialog();
    }

    public static void preformCleanUp() {
        DialogUtils.dismissProgressDialog();
    }

    public static void dismissDialog() {
        DialogUtils.dismissDialog();
    }

    // ---------------------------------------------------------------- error reporting and logs

    /** Reports a handled exception: written to the log with its stack trace and the caller. */
    public static void reportException(Object reporter, Throwable throwable) {
        Log.e(TAG, "Handled exception" + (reporter != null ? " (" + reporter.getClass().getSimpleName() + ")" : ""), throwable);
    }

    public static void reportException(Object reporter, String message, Throwable throwable) {
        reportException(throwable, reporter, message);
    }

    public static void reportException(Throwable throwable, String message) {
        reportException(throwable, null, message);
    }

    public static void reportException(Throwable throwable, Object extra, String message) {
        Log.e(TAG, message + (extra != null ? " [" + extra + "]" : ""), throwable);
    }

    public static void reportError(Object reporter, Throwable throwable) {
        reportException(reporter, throwable);
    }

    public static void reportError(String message, Throwable throwable) {
        reportException(throwable, null, message);
    }

    public static void reportError(Throwable throwable, Object extra, String message) {
        reportException(throwable, extra, message);
    }

    public static void reportError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void reportCrash(Object reporter, Throwable throwable) {
        reportException(reporter, throwable);
    }

    public static void logCrash(Object reporter, Throwable throwable) {
        reportException(reporter, throwable);
    }

    public static void logCrashReport(Object reporter, Throwable throwable) {
        reportException(reporter, throwable);
    }

    public static void handleException(Object reporter, Throwable throwable) {
        reportException(reporter, throwable);
    }

    public static void logException(Object reporter, Throwable throwable) {
        reportException(reporter, throwable);
    }

    public static void logException(String message, Throwable throwable) {
        reportException(throwable, null, message);
    }

    /** Marks where a caught crash was handled. */
    public static void onCrash() {
        logCaller("crash handled");
    }

    public static void logException(Throwable throwable) {
        reportException(throwable, null, "Exception");
    }

    public static void logException(Throwable throwable, String message) {
        reportException(throwable, null, message);
    }

    public static void logException(Throwable throwable, Object extra, String message) {
        reportException(throwable, extra, message);
    }

    public static void logNonFatal(Throwable throwable, Object extra, String message) {
        reportException(throwable, extra, message);
    }

    public static void reportNonFatal(Throwable throwable, Object extra, String message) {
        reportException(throwable, extra, message);
    }

    public static void logIssue(Object tag, Object extra, String message) {
        Log.w(TAG, message + (extra != null ? " [" + extra + "]" : ""));
    }

    public static void reportIssue(Throwable throwable, Object extra, String message) {
        reportException(throwable, extra, message);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(Throwable throwable, Object extra, String message) {
        reportException(throwable, extra, message);
    }

    public static void logError(ApiError apiError) {
        if (apiError != null) {
            Log.e(TAG, "Api error: " + apiError.getMessage());
        }
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /** Keeps a line in the app log buffer that diagnostics reads back. */
    public static void appendLog(String message) {
        AppLogger.info(TAG, message);
    }

    private static void logCaller(String what) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String caller = trace.length > 2 ? trace[2].toString() : "?";
        Log.d(TAG, what + " at " + caller);
    }

    /** Prints where it was called from (debug builds call it before showing an error). */
    public static void printDebugTrace() {
        Log.d(TAG, "debug trace", new Throwable());
    }

    public static void logCallback() {
        logCaller("callback");
    }

    public static void reportState() {
        logCaller("state");
    }

    public static void reportDebug() {
        logCaller("debug");
    }

    public static void refreshState() {
        logCaller("refresh state");
    }

    public static void ensureInitialized() {
        logCaller("initialized");
    }

    public static void handleUnexpectedState() {
        logCaller("unexpected state");
    }

    public static void handleGenericError() {
        logCaller("generic error");
    }

    public static void onCaughtException() {
        logCaller("caught exception");
    }

    public static void onNoInternet() {
        showToast(app().getString(com.bravatix.R.string.no_internet_connection));
    }

    // ---------------------------------------------------------------- errors for the user

    /** The text to show the user for a failure: a Throwable, a retrofit Response or an ApiError. */
    public static String getErrorMessage(Context context, Object error) {
        Context c = context != null ? context : app();
        if (error instanceof UnknownHostException || error instanceof ConnectException) {
            return c.getString(com.bravatix.R.string.no_internet_connection);
        }
        if (error instanceof SocketTimeoutException) {
            return c.getString(com.bravatix.R.string.something_went_wrong);
        }
        if (error instanceof retrofit2.Response) {
            retrofit2.Response<?> response = (retrofit2.Response<?>) error;
            String body = readErrorBody(response.errorBody());
            String message = errorMessageFromJson(body);
            return message != null ? message : getErrorMessageForHttpCode(response.code(), c);
        }
        if (error instanceof retrofit2.HttpException) {
            return getErrorMessage(c, ((retrofit2.HttpException) error).response());
        }
        if (error instanceof ApiError) {
            String message = ((ApiError) error).getMessage();
            return isBlank(message) ? c.getString(com.bravatix.R.string.something_went_wrong) : message;
        }
        if (error instanceof Throwable && !isBlank(((Throwable) error).getMessage())) {
            return ((Throwable) error).getMessage();
        }
        return c.getString(com.bravatix.R.string.something_went_wrong);
    }

    /** The text for an HTTP status code. */
    public static String getErrorMessage(int code, Context context) {
        return getErrorMessageForHttpCode(code, context);
    }

    public static String parseRetrofit2Error(Context context, Throwable error) {
        return getErrorMessage(context, error);
    }

    private static String errorMessageFromJson(String body) {
        if (isBlank(body)) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (String key : new String[]{"message", "error", "detail"}) {
                if (json.has(key) && json.get(key).isJsonPrimitive()) {
                    return json.get(key).getAsString();
                }
            }
        } catch (Exception ignored) {
            // not JSON
        }
        return null;
    }

    public static String getErrorMessageForHttpCode(int code, Context context) {
        Context c = context != null ? context : app();
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
            return c.getString(com.bravatix.R.string.authentication_failed);
        }
        return c.getString(com.bravatix.R.string.something_went_wrong) + " (" + code + ")";
    }

    public static String getErrorMessageForCode(int code, Context context) {
        return getErrorMessageForHttpCode(code, context);
    }

    public static void showApiError(ApiError apiError) {
        if (apiError != null) {
            showToast(apiError.getMessage());
        }
    }

    public static void handleApiError(ApiError apiError) {
        showApiError(apiError);
    }

    /** Shows the error in a dialog with one button. */
    public static void showApiError(Context context, ApiError apiError, DialogInterface.OnClickListener onOk) {
        if (apiError == null) {
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            buildDialog(context, null, apiError.getMessage(), context.getString(android.R.string.ok), onOk,
                    null, null, null, null, true, null, true, null);
        } else {
            showApiError(apiError);
        }
    }

    public static void showError(Object error) {
        showToast(getErrorMessage(app(), error));
    }

    public static void showErrorDialog(Context context, CharSequence title, CharSequence message) {
        if (context == null) {
            showToast(message);
            return;
        }
        buildDialog(context, title, message, context.getString(android.R.string.ok), null,
                null, null, null, null, true, null, true, null);
    }

    public static void showErrorDialog(Context context, Object error, DialogInterface.OnClickListener onOk) {
        Context c = context != null ? context : app();
        buildDialog(c, null, getErrorMessage(c, error), c.getString(android.R.string.ok), onOk,
                null, null, null, null, true, null, true, null);
    }

    public static void showErrorDialog(Context context, CharSequence title, CharSequence message,
                                       DialogInterface.OnClickListener onOk, boolean cancelable) {
        Context c = context != null ? context : app();
        buildDialog(c, title, message, c.getString(android.R.string.ok), onOk,
                null, null, null, null, cancelable, null, true, null);
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * Builds and shows an alert dialog. Buttons without a text are left out; a listener that is
     * null just closes the dialog.
     */
    public static AlertDialog buildDialog(Context context, CharSequence title, CharSequence message,
                                          CharSequence positiveText, DialogInterface.OnClickListener positive,
                                          CharSequence negativeText, DialogInterface.OnClickListener negative,
                                          CharSequence neutralText, DialogInterface.OnClickListener neutral,
                                          boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                          boolean cancelOnTouchOutside, MovementMethod movementMethod) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        if (!isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutral);
        }
        builder.setCancelable(cancelable);
        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        dialog.show();
        if (movementMethod != null) {
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(movementMethod);
            }
        }
        return dialog;
    }

    private static AlertDialog textsDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence positiveText, DialogInterface.OnClickListener positive,
                                           CharSequence negativeText, DialogInterface.OnClickListener negative) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                null, null, true, null, true, null);
    }

    private static AlertDialog confirmDialog(Context context, CharSequence title, CharSequence message,
                                             DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                             CharSequence positiveText, CharSequence negativeText) {
        Context c = context != null ? context : app();
        return buildDialog(context, title, message,
                positiveText != null ? positiveText : c.getString(android.R.string.ok), positive,
                negativeText != null ? negativeText : c.getString(android.R.string.cancel), negative,
                null, null, true, null, true, null);
    }

    // showAlertDialog

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              CharSequence positiveText, DialogInterface.OnClickListener positive,
                                              CharSequence negativeText, DialogInterface.OnClickListener negative,
                                              boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                              boolean cancelOnTouchOutside) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                null, null, cancelable, onDismiss, cancelOnTouchOutside, null);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              CharSequence positiveText, DialogInterface.OnClickListener positive,
                                              CharSequence negativeText, DialogInterface.OnClickListener negative,
                                              CharSequence neutralText, DialogInterface.OnClickListener neutral,
                                              boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                              boolean cancelOnTouchOutside, MovementMethod movementMethod) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                neutralText, neutral, cancelable, onDismiss, cancelOnTouchOutside, movementMethod);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              CharSequence positiveText, DialogInterface.OnClickListener positive,
                                              CharSequence negativeText, DialogInterface.OnClickListener negative,
                                              boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                null, null, cancelable, onDismiss, true, null);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              CharSequence positiveText, DialogInterface.OnClickListener positive,
                                              CharSequence negativeText, DialogInterface.OnClickListener negative) {
        return textsDialog(context, title, message, positiveText, positive, negativeText, negative);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                              CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, title, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              CharSequence positiveText, DialogInterface.OnClickListener positive,
                                              CharSequence negativeText) {
        return textsDialog(context, title, message, positiveText, positive, negativeText, null);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return confirmDialog(context, title, message, positive, negative, null, null);
    }

    /** One OK button. */
    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              DialogInterface.OnClickListener onOk, boolean cancelable) {
        Context c = context != null ? context : app();
        return buildDialog(context, title, message, c.getString(android.R.string.ok), onOk,
                null, null, null, null, cancelable, null, true, null);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              DialogInterface.OnClickListener onOk) {
        return showAlertDialog(context, title, message, onOk, true);
    }

    /** Tells the user that the contacts will be synced with the account being signed in. */
    public static AlertDialog showAlertDialog(Context context, DialogInterface.OnClickListener onOk) {
        Context c = context != null ? context : app();
        return showAlertDialog(context, null, c.getString(com.bravatix.R.string.contacts_sync_prompt), onOk, false);
    }

    // showConfirmDialog

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                                CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, title, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence message,
                                                DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                                CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, null, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return confirmDialog(context, title, message, positive, negative, null, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence message,
                                                DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return confirmDialog(context, null, message, positive, negative, null, null);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative) {
        return textsDialog(context, title, message, positiveText, positive, negativeText, negative);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    // showDialog

    /** As below; a cancelable dialog also closes on a touch outside (the platform default). */
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positiveText, DialogInterface.OnClickListener positive,
                                         CharSequence negativeText, DialogInterface.OnClickListener negative,
                                         boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelable);
    }

    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positiveText, DialogInterface.OnClickListener positive,
                                         CharSequence negativeText, DialogInterface.OnClickListener negative,
                                         boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                         boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positiveText, DialogInterface.OnClickListener positive,
                                         CharSequence negativeText, DialogInterface.OnClickListener negative,
                                         CharSequence neutralText, DialogInterface.OnClickListener neutral,
                                         boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                         boolean cancelOnTouchOutside, MovementMethod movementMethod) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                neutralText, neutral, cancelable, onDismiss, cancelOnTouchOutside, movementMethod);
    }

    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                         CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, title, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showDialog(Context context, CharSequence message,
                                         DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                         CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, null, message, positive, negative, positiveText, negativeText);
    }

    /** A text with one OK button. */
    public static AlertDialog showTextDialog(Context context, CharSequence title, CharSequence message,
                                             DialogInterface.OnClickListener onOk, boolean cancelable) {
        return showAlertDialog(context, title, message, onOk, cancelable);
    }

    /** A message with one OK button. */
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         DialogInterface.OnClickListener onOk) {
        return showAlertDialog(context, title, message, onOk, true);
    }

    public static AlertDialog showInfoDialog(Context context, CharSequence title, String htmlMessage,
                                             DialogInterface.OnClickListener onOk) {
        return showAlertDialog(context, title, androidx.core.text.HtmlCompat.fromHtml(htmlMessage,
                androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY), onOk, true);
    }

    public static AlertDialog showHtmlDialog(Context context, CharSequence title, CharSequence message,
                                             DialogInterface.OnClickListener onOk, boolean cancelable) {
        return showAlertDialog(context, title, message, onOk, cancelable);
    }

    // showConfirmationDialog and the other names of the same dialog

    public static AlertDialog showConfirmationDialog(Context context, CharSequence title, CharSequence message,
                                                     CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                     CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                     boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showConfirmationDialog(Context context, CharSequence title, CharSequence message,
                                                     CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                     CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                     boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                     boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    public static AlertDialog showConfirmationDialog(Context context, CharSequence title, CharSequence message,
                                                     DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                                     CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, title, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showConfirmationDialog(Context context, CharSequence message,
                                                     DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                                     CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, null, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showConfirmationDialog(Context context, CharSequence title, CharSequence message,
                                                     DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return confirmDialog(context, title, message, positive, negative, null, null);
    }

    public static AlertDialog showConfirmationDialog(Context context, CharSequence title, CharSequence message,
                                                     DialogInterface.OnClickListener positive) {
        return confirmDialog(context, title, message, positive, null, null, null);
    }

    public static AlertDialog showConfirmation(Context context, CharSequence message,
                                               DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return confirmDialog(context, null, message, positive, negative, null, null);
    }

    public static AlertDialog showSimpleDialog(Context context, CharSequence title, CharSequence message,
                                               DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return confirmDialog(context, title, message, positive, negative, null, null);
    }

    public static AlertDialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message,
                                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                                  CharSequence positiveText, CharSequence negativeText) {
        return confirmDialog(context, title, message, positive, negative, positiveText, negativeText);
    }

    public static AlertDialog showPermissionDialog(Context context, CharSequence title, CharSequence message,
                                                   CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                   CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                   boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showPermissionDialog(Context context, CharSequence title, CharSequence message,
                                                   CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                   CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                   boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                   boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    public static AlertDialog showMessageDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showMessageDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    public static AlertDialog showSpannedDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    public static AlertDialog showSpannedDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative);
    }

    public static AlertDialog showSpannedDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showConfirmDialogWithSpanned(Context context, CharSequence title, CharSequence message,
                                                           CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                           CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                           boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showConfirmDialogWithSpanned(Context context, CharSequence title, CharSequence message,
                                                           CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                           CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                           boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                           boolean cancelOnTouchOutside) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative,
                cancelable, onDismiss, cancelOnTouchOutside);
    }

    public static AlertDialog showCustomDialog(Context context, CharSequence title, CharSequence message,
                                               CharSequence positiveText, DialogInterface.OnClickListener positive,
                                               CharSequence negativeText, DialogInterface.OnClickListener negative,
                                               boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        return showAlertDialog(context, title, message, positiveText, positive, negativeText, negative, cancelable, onDismiss);
    }

    public static AlertDialog showThreeButtonDialog(Context context, CharSequence title, CharSequence message,
                                                    CharSequence positiveText, DialogInterface.OnClickListener positive,
                                                    CharSequence negativeText, DialogInterface.OnClickListener negative,
                                                    CharSequence neutralText, DialogInterface.OnClickListener neutral,
                                                    boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                                    boolean cancelOnTouchOutside, MovementMethod movementMethod) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                neutralText, neutral, cancelable, onDismiss, cancelOnTouchOutside, movementMethod);
    }

    public static AlertDialog showChoiceDialog(Context context, CharSequence title, CharSequence message,
                                               CharSequence positiveText, DialogInterface.OnClickListener positive,
                                               CharSequence negativeText, DialogInterface.OnClickListener negative,
                                               CharSequence neutralText, DialogInterface.OnClickListener neutral,
                                               boolean cancelable, DialogInterface.OnDismissListener onDismiss,
                                               boolean cancelOnTouchOutside, MovementMethod movementMethod) {
        return buildDialog(context, title, message, positiveText, positive, negativeText, negative,
                neutralText, neutral, cancelable, onDismiss, cancelOnTouchOutside, movementMethod);
    }

    /** Shows a text (a debug dump of an item) with a button that copies it. */
    public static void showDetails(Context context, String text) {
        if (context == null) {
            return;
        }
        buildDialog(context, null, text, context.getString(android.R.string.copy),
                (dialog, which) -> copyToClipboard(context, text), context.getString(android.R.string.ok), null,
                null, null, true, null, true, null);
    }

    public static void showDebugDialog(Context context, String text) {
        showDetails(context, text);
    }

    // ---------------------------------------------------------------- ids and keys

    /** A random id of the given length, lower-case letters and digits. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    public static String generateRandomString(int length) {
        return randomString(length);
    }

    public static String getRandomString(int length) {
        return randomString(length);
    }

    public static String generateId(int length) {
        return randomString(length);
    }

    public static String generateRandomId(int length) {
        return randomString(length);
    }

    public static String getRandomUuid(int length) {
        return randomString(length);
    }

    /** A 24 character id, the length of the server's iuids. */
    public static String generate24CharId() {
        return randomString(24);
    }

    public static String generateId() {
        return randomString(24);
    }

    public static String generateContactId() {
        return randomString(24);
    }

    /** A fresh key, e.g. for handing an object to the next screen through the cache. */
    public static String generateUniqueId() {
        return java.util.UUID.randomUUID().toString();
    }

    public static String generateUniqueKey() {
        return generateUniqueId();
    }

    public static String generateKey() {
        return generateUniqueId();
    }

    public static String newUniqueId() {
        return generateUniqueId();
    }

    public static String newKey() {
        return generateUniqueId();
    }

    public static String newCacheKey() {
        return generateUniqueId();
    }

    public static String generateCacheKey() {
        return generateUniqueId();
    }

    public static String generateRandomKey() {
        return generateUniqueId();
    }

    public static String createUniqueKey() {
        return generateUniqueId();
    }

    public static String createOwnerKey() {
        return generateUniqueId();
    }

    public static String getUniqueId() {
        return generateUniqueId();
    }

    public static String generateUid() {
        return generateUniqueId();
    }

    /** SHA-1 of a text, in hex; null for null. */
    public static String computeHash(String data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(data.hashCode());
        }
    }

    public static String hashString(String data) {
        return computeHash(data);
    }

    // ---------------------------------------------------------------- time

    /** Whole minutes from time (epoch ms) to now; 0 for null. */
    public static long minutesAgo(Long time) {
        if (time == null) return 0;
        return (System.currentTimeMillis() - time) / 60000L;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Now in microseconds, the unit of the server's timestamps. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() * 1000L;
    }

    public static long currentTime() {
        return getCurrentTime();
    }

    public static long currentTimeMicros() {
        return getCurrentTime();
    }

    public static long getCurrentTimeInMicros() {
        return getCurrentTime();
    }

    public static String getCurrentTimeString() {
        return formatDateTime(System.currentTimeMillis());
    }

    /** Millisecond timestamps of our era have at most 13 digits; microsecond ones 16. */
    public static boolean isInMilliseconds(long time) {
        return time < 100_000_000_000_000L;
    }

    public static boolean isTimeInMillis(long time) {
        return isInMilliseconds(time);
    }

    private static long toMillis(long time) {
        return isInMilliseconds(time) ? time : time / 1000L;
    }

    private static String formatDateTime(long millis) {
        return new SimpleDateFormat("dd MMM yyyy, h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** Date and time of a timestamp (milli- or microseconds). */
    public static String formatTimestamp(long time) {
        return formatDateTime(toMillis(time));
    }

    public static String formatTimestamp(Context context, Long time) {
        return getTimeDiffString(context, time);
    }

    public static String formatTime(Long time) {
        return time == null ? "" : formatTimestamp(time);
    }

    public static String formatTime(Context context, Long time) {
        return getTimeDiffString(context, time);
    }

    public static String getFormattedTime(long time) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(toMillis(time)));
    }

    public static String getFormattedTime(Context context, Long time) {
        return getTimeDiffString(context, time);
    }

    public static String getFormattedDateTime(Context context, Long time) {
        return time == null ? null : formatTimestamp(time);
    }

    public static String formatDateTime(Context context, Long time) {
        return time == null ? "" : formatTimestamp(time);
    }

    public static String getDateTimeString(Context context, Long time) {
        return time == null ? "" : formatTimestamp(time);
    }

    public static String getDateString(Context context, Long time) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(toMillis(time)));
    }

    public static String formatFeedTime(Context context, Long time) {
        return getTimeDiffString(context, time);
    }

    public static String formatTopicFeedTime(Context context, Long time) {
        return getTimeDiffString(context, time);
    }

    /** "just now", "5 min ago", a time today, or a date; like the system's relative time. */
    public static String getTimeDiffString(Context context, Long time) {
        if (time == null || time == 0L) {
            return null;
        }
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        if (now - millis < 60_000L && now >= millis) {
            return "just now";
        }
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis, now,
                android.text.format.DateUtils.MINUTE_IN_MILLIS,
                android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** Whole minutes since a timestamp; null when there is none. */
    public static Long getMinutesSince(Long time) {
        if (time == null || time == 0L) {
            return null;
        }
        return (System.currentTimeMillis() - toMillis(time)) / 60_000L;
    }

    public static Long getAgeInMinutes(Long time) {
        return getMinutesSince(time);
    }

    public static Long toMinutesAgo(Long time) {
        return getMinutesSince(time);
    }

    public static boolean isYesterday(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(toMillis(time));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(toMillis(time));
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** A size in kB as "12 kB", "3.4 MB". */
    public static String formatSize(long kiloBytes) {
        if (kiloBytes < 1000L) {
            return kiloBytes + " kB";
        }
        return String.format(Locale.US, "%.1f MB", kiloBytes / 1000.0);
    }

    /** Rounds to one decimal place. */
    public static String roundOff(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- text

    /** The text with the first occurrence of part in bold. */
    public static SpannableStringBuilder formatBoldText(CharSequence text, CharSequence part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!isEmpty(part)) {
            int start = builder.toString().toLowerCase(Locale.getDefault())
                    .indexOf(part.toString().toLowerCase(Locale.getDefault()));
            if (start >= 0) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static SpannableStringBuilder styleSubstring(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder highlightSubstring(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    /** The text with the first occurrence of part underlined, as a link to tap. */
    public static SpannableStringBuilder makeTextClickable(CharSequence text, CharSequence part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int start = isEmpty(part) ? -1 : builder.toString().indexOf(part.toString());
        if (start >= 0) {
            builder.setSpan(new android.text.style.UnderlineSpan(), start, start + part.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** A count as shown to the user, grouped by the locale (e.g. 12,345). */
    public static String formatCount(long count) {
        return java.text.NumberFormat.getNumberInstance(Locale.getDefault()).format(count);
    }

    public static SpannableStringBuilder highlightText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder highlightSearchText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder toSpannable(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder toStyledText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder toDisplayText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder formatText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder formatPickerTitle(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder createSpannableText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder getSpannableText(CharSequence text, CharSequence part) {
        return formatBoldText(text, part);
    }

    public static SpannableStringBuilder buildSearchHint(int textSize, CharSequence hint, Context context) {
        return new SpannableStringBuilder(hint == null ? "" : hint);
    }

    /** "a, b" from two parts, leaving out empty ones. */
    public static String joinWithSeparator(String first, String second, String separator) {
        return joinNonEmpty(first, second, separator);
    }

    public static String joinNonEmpty(String first, String second, String separator) {
        boolean hasFirst = !isBlank(first);
        boolean hasSecond = !isBlank(second);
        if (hasFirst && hasSecond) {
            return first + separator + second;
        }
        return hasFirst ? first : hasSecond ? second : "";
    }

    public static String joinThreeWithSeparator(String first, String second, String separator, String third) {
        return joinNonEmpty(joinNonEmpty(first, second, separator), third, separator);
    }

    /** The name parts that are set, joined by spaces; the third part (a title) is left out. */
    public static String joinNameParts(String p1, String p2, String unused, String p3, String p4, String p5, String p6) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{p1, p2, p3, p4, p5, p6}) {
            if (!isBlank(part) && !"(null)".equals(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    public static String formatName(String p1, String p2, String unused, String p3, String p4, String p5, String p6) {
        return joinNameParts(p1, p2, unused, p3, p4, p5, p6);
    }

    /** First letter upper case, the rest lower case. */
    public static String normalizeName(String name) {
        if (isBlank(name)) {
            return name;
        }
        String trimmed = name.trim();
        return trimmed.substring(0, 1).toUpperCase(Locale.getDefault()) + trimmed.substring(1).toLowerCase(Locale.getDefault());
    }

    public static String toSnakeCase(String text) {
        if (text == null) {
            return null;
        }
        return text.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
    }

    /** Keeps the digits and a leading plus. */
    public static String sanitizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        String trimmed = number.trim();
        String digits = trimmed.replaceAll("[^0-9]", "");
        return trimmed.startsWith("+") ? "+" + digits : digits;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.trim().matches("\\+?[0-9 ()\\-.]{3,20}")
                && sanitizePhoneNumber(text).replace("+", "").length() >= 3;
    }

    public static boolean isValidNumber(String number) {
        return isPhoneNumber(number);
    }

    public static boolean isValidUrl(String url) {
        return url != null && android.util.Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isUrl(String text) {
        return isValidUrl(text);
    }

    public static boolean isJson(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            JsonParser.parseString(text);
            String t = text.trim();
            return t.startsWith("{") || t.startsWith("[");
        } catch (Exception e) {
            return false;
        }
    }

    /** The major part of a "major.minor" version text; 0 when missing. */
    public static int getMajorVersion(String version) {
        return versionPart(version, 0);
    }

    public static int getMinorVersion(String version) {
        return versionPart(version, 1);
    }

    private static int versionPart(String version, int index) {
        if (isBlank(version)) {
            return 0;
        }
        String[] parts = version.trim().split("\\.");
        try {
            return parts.length > index ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- json and http bodies

    public static JsonObject parseJsonObject(String json) {
        if (isBlank(json)) {
            return null;
        }
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            Log.w(TAG, "parseJsonObject: not a json object: " + e.getMessage());
            return null;
        }
    }

    /** The member of a json object, or null. */
    public static Object getJsonValue(String key, JsonObject json) {
        return json == null || key == null ? null : json.get(key);
    }

    /** The text of a response body (or of a retrofit Response's body); null when there is none. */
    public static String readResponseBody(Object body) {
        if (body instanceof retrofit2.Response) {
            retrofit2.Response<?> response = (retrofit2.Response<?>) body;
            Object b = response.body();
            return readResponseBody(b != null ? b : response.errorBody());
        }
        if (body instanceof retrofit.client.Response) {
            return getResponseBody((retrofit.client.Response) body);
        }
        if (body instanceof ResponseBody) {
            try {
                return ((ResponseBody) body).string();
            } catch (IOException e) {
                Log.w(TAG, "readResponseBody: " + e.getMessage());
                return null;
            }
        }
        return body == null ? null : body.toString();
    }

    public static String readBody(Object body) {
        return readResponseBody(body);
    }

    public static String getResponseString(retrofit.client.Response response) {
        return getResponseBody(response);
    }

    /** The text of a Retrofit 1 response's body; null when there is none or it can't be read. */
    public static String getResponseBody(retrofit.client.Response response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        try (java.io.InputStream in = response.getBody().in()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "getResponseBody: " + e.getMessage());
            return null;
        }
    }

    public static String readErrorBody(Object body) {
        return readResponseBody(body);
    }

    public static String bodyToString(Object body) {
        return readResponseBody(body);
    }

    public static String errorBodyToString(Object body) {
        return readResponseBody(body);
    }

    public static String responseBodyToString(Object body) {
        return readResponseBody(body);
    }

    public static String responseBodyString(Object body) {
        return readResponseBody(body);
    }

    public static String responseToString(Object body) {
        return readResponseBody(body);
    }

    // ---------------------------------------------------------------- keyboard and clipboard

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void focusField(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        Context c = context != null ? context : view.getContext();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideKeyboard(null, view);
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(null, view);
    }

    /** Hides the keyboard of the activity's focused view (or its window). */
    public static void hideSoftKeyboard(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        hideKeyboard(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void closeKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void copyToClipboard(Context context, String text) {
        Context c = context != null ? context : app();
        ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showToast(c, c.getString(com.bravatix.R.string.copied_to_clipboard));
        }
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    // ---------------------------------------------------------------- sharing and intents

    private static void startActivity(Context context, Intent intent) {
        Context c = context != null ? context : app();
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app for " + intent);
            showToast(c, c.getString(com.bravatix.R.string.no_app_found));
        }
    }

    /** The system share sheet for a text; the subject is optional. */
    public static void shareText(Context context, String subject, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
            startActivity(context, intent);
        } else {
            startActivity(context, Intent.createChooser(intent, subject));
        }
    }

    /** Six sample values the debug screen's sample task picks from. */
    public static final String[] sampleValues = {"Alice", "Bob", "Carol", "+15550100", "+15550101", "+15550102"};

    /** Opens the home screen on its spaces (groups) tab, for a result. */
    public static void showGroupsTab(android.app.Activity activity, int requestCode) {
        Intent intent = new Intent(activity, com.bravatix.activities.HomeScreenV2.class);
        intent.putExtra("is_deep_link_flag", true);
        intent.putExtra("deep_link_uri", "bravatix://app/spaces");
        intent.putExtra("param1", "spaces");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shares a notice as text: its header, body and link. */
    public static void launchShareNoticeIntent(Context context, com.bravatix.cardfragments.notice.models.Notice notice) {
        if (notice == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{notice.getHeader(), notice.getBody(), notice.getShareUrl()}) {
            if (!isBlank(part)) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(part);
            }
        }
        shareText(context, notice.getHeader(), text.toString(), null);
    }

    public static void shareText(Context context, String text) {
        shareText(context, null, text, null);
    }

    public static void share(Context context, String subject, String text, String packageName) {
        shareText(context, subject, text, packageName);
    }

    public static void shareToPackage(Context context, String subject, String text, String packageName) {
        shareText(context, subject, text, packageName);
    }

    public static void shareLink(Context context, String url) {
        shareText(context, null, url, null);
    }

    /** A link this app did not handle: another app's (this app's own would take it again), else its web address. */
    public static void openWebLink(Context context, String webUrl, String deepLink) {
        if (isBlank(deepLink) ? isBlank(webUrl) : openWithExternalApp(context, deepLink)) {
            return;
        }
        if (isBlank(webUrl)) {
            showToast(context, context.getString(com.bravatix.R.string.error_no_application_can_perform_this_action));
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
    }

    public static void openLink(Context context, String url, String fallback) {
        openWebLink(context, fallback, url);
    }

    public static void openUrl(Context context, String url) {
        openWebLink(context, url, null);
    }

    public static void openInBrowser(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(context, intent);
    }

    public static void openWebPage(Context context, String url, boolean newTask, boolean unused) {
        openInBrowser(context, url, newTask);
    }

    public static void openLinkInApp(Context context, String url, boolean newTask, boolean unused) {
        openInBrowser(context, url, newTask);
    }

    /** True when another app (not this one, whose dispatcher would take it again) took the link. */
    public static boolean openWithExternalApp(Context context, String url) {
        if (context == null || isBlank(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                    startActivity(context, intent.setPackage(info.activityInfo.packageName));
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean handleUrl(Context context, String url) {
        return openWithExternalApp(context, url);
    }

    public static void launchExternalApp(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        startActivity(context, intent);
    }

    /** This app's page in the store. */
    public static void openAppStore(Context context) {
        Context c = context != null ? context : app();
        String pkg = c.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent.resolveActivity(c.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        startActivity(c, intent);
    }

    public static void openUpdatePage(Context context) {
        openAppStore(context);
    }

    public static Intent getAppSettingsIntent(Context context) {
        Context c = context != null ? context : app();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", c.getPackageName(), null));
        return intent;
    }

    public static Intent buildSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent createSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static Intent createPermissionIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static void openAppSettings(Context context) {
        startActivity(context, getAppSettingsIntent(context));
    }

    public static void showAppSettings(androidx.fragment.app.Fragment fragment) {
        openAppSettings(fragment != null ? fragment.getContext() : null);
    }

    public static void showSettings(Context context) {
        openAppSettings(context);
    }

    public static Intent getLocationSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static Intent createLocationSettingsIntent(Context context) {
        return getLocationSettingsIntent(context);
    }

    public static void openBatterySettings(Context context, androidx.fragment.app.Fragment fragment) {
        Context c = context != null ? context : fragment != null ? fragment.getContext() : app();
        startActivity(c, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    public static void openAutoStartSettings(Context context, androidx.fragment.app.Fragment fragment, int requestCode) {
        Intent intent = getAppSettingsIntent(context != null ? context : fragment != null ? fragment.getContext() : app());
        if (fragment != null) {
            try {
                fragment.startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException ignored) {
                // fall through
            }
        }
        startActivity(context, intent);
    }

    public static Intent getGalleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    public static Intent getCropIntent(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent createSpeechInputIntent(String prompt) {
        Intent intent = new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_PROMPT, prompt);
        return intent;
    }

    public static Intent buildIntent(String prompt) {
        return createSpeechInputIntent(prompt);
    }

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** The launch intent of this app. */
    public static Intent buildLaunchIntent(Context context) {
        Context c = context != null ? context : app();
        return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            (context != null ? context : app()).getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts a phone call screen (the dialer) for a number. */
    public static void makeCall(Context context, String number) {
        if (isBlank(number)) {
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
    }

    public static void placeCall(Context context, String number) {
        makeCall(context, number);
    }

    public static void callNumber(Context context, String number) {
        makeCall(context, number);
    }

    public static boolean handleCallLink(Context context, String number) {
        if (isBlank(number)) {
            return false;
        }
        makeCall(context, number);
        return true;
    }

    public static void handlePhoneNumber(Context context, String number) {
        makeCall(context, number);
    }

    /** The SMS app with a number and text filled in. */
    public static void openSmsComposer(Context context, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : Uri.encode(number))));
        intent.putExtra("sms_body", text);
        startActivity(context, intent);
    }

    public static void sendSms(Context context, String text, String number) {
        openSmsComposer(context, number, text);
    }

    /** Sends the SMS from the device; sentIntent gets the radio's result. False if it could not be handed over. */
    public static boolean sendSmsDirect(PendingIntent sentIntent, String message, String phone) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(message);
            ArrayList<PendingIntent> sentIntents = new ArrayList<>(Collections.nCopies(parts.size(), sentIntent));
            smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, null);
            return true;
        } catch (Exception e) {
            AppLogger.error("sendSms: " + e);
            return false;
        }
    }

    /** An email to the given address, in the user's mail app. */
    public static void sendEmail(Context context, String to, String subject, String body, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(context, Intent.createChooser(intent, chooserTitle));
    }

    // ---------------------------------------------------------------- app and device

    public static String getVersionName(Context context) {
        Context c = context != null ? context : app();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionText(Context context) {
        Context c = context != null ? context : app();
        return c.getString(com.bravatix.R.string.app_name) + " v" + getVersionName(c);
    }

    public static CharSequence getFooterText(Context context) {
        return getAppVersionText(context);
    }

    /** Device details that go first in a problem report. */
    public static String getEmailHeader(Context context) {
        return "App version: " + getVersionName(context) + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static DeviceInfo getDeviceInfo(String uniqueDeviceId) {
        DeviceInfo info = new DeviceInfo(uniqueDeviceId, Build.MODEL, Build.MANUFACTURER, "android", Build.VERSION.RELEASE);
        info.setSource("android_app");
        return info;
    }

    public static DeviceInfo buildDeviceInfo(String uniqueDeviceId) {
        return getDeviceInfo(uniqueDeviceId);
    }

    /** Adds the app and device fields that every analytics event carries. */
    public static void addCommonParams(Context context, Map<String, String> params, String deviceIuid, boolean includeIuid) {
        if (params == null) {
            return;
        }
        params.put("field_app_version", getVersionName(context));
        params.put("field_os_version", Build.VERSION.RELEASE);
        params.put("field_device_model", Build.MANUFACTURER + " " + Build.MODEL);
        if (includeIuid && !isBlank(deviceIuid)) {
            params.put("field_device_iuid", deviceIuid);
        }
    }

    public static void addCommonLabels(Context context, Map<String, String> labels, String deviceIuid, boolean includeIuid) {
        addCommonParams(context, labels, deviceIuid, includeIuid);
    }

    public static void appendCommonDetails(Context context, Map<String, String> details, String deviceIuid, boolean includeIuid) {
        addCommonParams(context, details, deviceIuid, includeIuid);
    }

    public static void sendReport(Context context, Map<String, String> values, String deviceIuid, boolean includeIuid) {
        addCommonParams(context, values, deviceIuid, includeIuid);
    }

    /** A problem report by email, with the device details and the phone number. */
    public static void sendReport(Context context, String phoneNumber) {
        Context c = context != null ? context : app();
        String body = getEmailHeader(c) + (phoneNumber != null ? "\nPhone: " + phoneNumber : "") + "\n\n";
        sendEmail(c, c.getString(com.bravatix.R.string.direct_report_problem), "Report a problem", body, "Report a problem");
    }

    public static void reportIssue(Context context, String phoneNumber) {
        sendReport(context, phoneNumber);
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getFreeStorageBytes() {
        return new android.os.StatFs(app().getFilesDir().getAbsolutePath()).getAvailableBytes();
    }

    public static long getAvailableStorageBytes() {
        return getFreeStorageBytes();
    }

    public static void cancelNotification(int id, Context context) {
        NotificationManager manager = (NotificationManager) (context != null ? context : app())
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public static void handleEvent(int notificationId, Context context) {
        cancelNotification(notificationId, context);
    }

    // ---------------------------------------------------------------- accounts and sync

    /** Makes the account the one the data store reads and writes. */
    public static void setCurrentAccount(Account account) {
        AccountDataStore store = AccountDataStore.getInstance(app());
        store.account = account;
    }

    public static void setActiveAccount(Account account) {
        setCurrentAccount(account);
    }

    public static void setAccountInfo(Account account) {
        setCurrentAccount(account);
    }

    /** Turns on the system's contact sync for the app account. */
    public static void enableAccountSync(Account account) {
        if (account == null) {
            return;
        }
        ContentResolver.setIsSyncable(account, android.provider.ContactsContract.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, android.provider.ContactsContract.AUTHORITY, true);
    }

    public static void requestAccountSync(Account account) {
        if (account == null) {
            return;
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, android.provider.ContactsContract.AUTHORITY, extras);
    }

    /** Starts the sync service; the initiator tells what asked for the sync. */
    public static void startSync(Context context, String initiator, String[] steps) {
        startSyncService(context, initiator, steps, false);
    }

    public static void startSync(Context context, String initiator) {
        startSyncService(context, initiator, null, false);
    }

    public static void startSyncNow(Context context, String initiator) {
        startSyncService(context, initiator, null, true);
    }

    public static void startSyncWithInitiator(Context context, String initiator, String[] steps) {
        startSyncService(context, initiator, steps, false);
    }

    public static void requestSync(Context context, String initiator) {
        startSync(context, initiator);
    }

    public static void triggerSync(Context context, String initiator) {
        startSync(context, initiator);
    }

    public static void startContactsSync(Context context, String initiator) {
        startSync(context, initiator);
    }

    public static void onSyncAction(Context context, String initiator) {
        startSync(context, initiator);
    }

    private static void startSyncService(Context context, String initiator, String[] steps, boolean now) {
        Context c = context != null ? context.getApplicationContext() : app();
        Intent intent = new Intent(c, SyncService.class);
        intent.putExtra(EXTRA_SYNC_INITIATOR, initiator);
        if (steps != null) {
            intent.putExtra(EXTRA_SYNC_STEPS, steps);
        }
        intent.putExtra(EXTRA_SYNC_NOW, now);
        try {
            ContextCompat.startForegroundService(c, intent);
        } catch (Exception e) {
            reportException(e, initiator, "startSync: could not start the sync service");
        }
    }

    // ---------------------------------------------------------------- notifications

    public static final String SYNC_CHANNEL_ID = "ita.notifications.sync";

    private static void ensureSyncChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(SYNC_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new android.app.NotificationChannel(SYNC_CHANNEL_ID,
                        context.getString(com.bravatix.R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    /** The notification of a running sync. */
    public static android.app.Notification buildNotification(Context context, String title, String ticker,
                                                             String text, String action, boolean silent) {
        Context c = context != null ? context : app();
        ensureSyncChannel(c);
        androidx.core.app.NotificationCompat.Builder builder =
                new androidx.core.app.NotificationCompat.Builder(c, SYNC_CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_notify_sync)
                        .setContentTitle(title)
                        .setTicker(ticker)
                        .setContentText(text)
                        .setOnlyAlertOnce(true)
                        .setSilent(silent);
        return builder.build();
    }

    public static android.app.Notification createForegroundNotification(Context context, String title, String ticker,
                                                                        String text, android.app.PendingIntent intent,
                                                                        boolean silent) {
        Context c = context != null ? context : app();
        ensureSyncChannel(c);
        androidx.core.app.NotificationCompat.Builder builder =
                new androidx.core.app.NotificationCompat.Builder(c, SYNC_CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_notify_sync)
                        .setContentTitle(title)
                        .setTicker(ticker)
                        .setContentText(text)
                        .setOngoing(true)
                        .setSilent(silent);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder.build();
    }

    /**
     * Shows (or updates) a notification built on the given builder; a progress bar when max is
     * positive.
     */
    public static void showNotification(Context context, androidx.core.app.NotificationCompat.Builder builder,
                                        String title, String ticker, String text, String action, int id,
                                        android.app.PendingIntent contentIntent, android.app.PendingIntent actionIntent,
                                        int progress, int max, boolean silent) {
        Context c = context != null ? context : app();
        if (builder == null) {
            return;
        }
        ensureSyncChannel(c);
        builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(text)
                .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(text))
                .setSilent(silent)
                .setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (action != null && actionIntent != null) {
            builder.addAction(0, action, actionIntent);
        }
        if (max > 0) {
            builder.setProgress(max, Math.min(Math.max(progress, 0), max), false);
        } else {
            builder.setProgress(0, 0, false);
        }
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    public static void showProgressNotification(Context context, androidx.core.app.NotificationCompat.Builder builder,
                                                String title, String ticker, String text, String action, int id,
                                                android.app.PendingIntent contentIntent, android.app.PendingIntent actionIntent,
                                                int progress, int max, boolean silent) {
        showNotification(context, builder, title, ticker, text, action, id, contentIntent, actionIntent, progress, max, silent);
    }

    // ---------------------------------------------------------------- files and uris

    public static File getAppFilesDir() {
        return app().getFilesDir();
    }

    public static File getAppCacheDir() {
        return app().getCacheDir();
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getMediaDirectory() {
        return dir(app().getFilesDir(), "media");
    }

    public static File getImageDirectory() {
        return dir(app().getFilesDir(), "images");
    }

    public static File getPhotoDirectory() {
        return dir(app().getFilesDir(), "photos");
    }

    public static File getTempDirectory() {
        return dir(app().getCacheDir(), "temp");
    }

    /** Cache folder of the media files made for sharing; MediaFilesCacheCleaner empties it. */
    public static File getMediaCacheDir() {
        return dir(app().getCacheDir(), "media");
    }

    /** The images the media picker returned (the paths in its "images" extra), as documents to upload. */
    public static ArrayList<Document> parseImagePickerResult(Context context, Intent intent) {
        return pickedDocuments(intent, "images");
    }

    /** The videos the media picker returned (the paths in its "videos" extra), as documents to upload. */
    public static ArrayList<Document> parseVideoPickerResult(Context context, Intent intent) {
        return pickedDocuments(intent, "videos");
    }

    private static ArrayList<Document> pickedDocuments(Intent intent, String extra) {
        ArrayList<Document> documents = new ArrayList<>();
        String[] paths = intent != null ? intent.getStringArrayExtra(extra) : null;
        if (paths != null) {
            for (String path : paths) {
                File file = new File(path);
                Document document = new Document(Document.generateTempDocIuid());
                document.setLocalUriToBeUploaded(Uri.fromFile(file).toString(), file.getName());
                documents.add(document);
            }
        }
        return documents;
    }

    /** Deletes the local file a contact photo was taken into (a file: url); other urls are left. */
    public static void deleteContactPhoto(Photo photo) {
        if (photo == null || photo.getUrl() == null) {
            return;
        }
        Uri uri = Uri.parse(photo.getUrl());
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            new File(uri.getPath()).delete();
        }
    }

    /** One line under a contact's name: position and company, or null when it has neither. */
    /** The contact's first phone number as shown to the user; null when it has none. */
    public static String getDisplayNumber(IContact contact) {
        return contact == null ? null : contact.getPhoneNumber();
    }

    public static String getSubtitle(IContact contact) {
        if (contact == null || contact.getOrganization() == null) {
            return null;
        }
        String position = contact.getOrganizationPosition();
        String company = contact.getOrganizationName();
        if (isEmpty(position)) {
            return isEmpty(company) ? null : company;
        }
        return isEmpty(company) ? position : position + ", " + company;
    }

    /** Makes a fault show in debug builds: callers call it only when the build is a debug one. */
    public static void crashInDebug() {
        throw new RuntimeException("Unexpected state (debug build)");
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void clearDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    public static String getDefaultFileName() {
        return "document_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Total size of the files in a folder and its sub folders. */
    public static long getFolderSize(File directory) {
        if (directory == null || !directory.exists()) {
            return 0L;
        }
        if (directory.isFile()) {
            return directory.length();
        }
        long size = 0L;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    public static int getFileCount(File directory) {
        if (directory == null || !directory.exists()) {
            return 0;
        }
        if (directory.isFile()) {
            return 1;
        }
        int count = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                count += getFileCount(file);
            }
        }
        return count;
    }

    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /** The bytes of a file; null when it can't be read. */
    public static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "readFile: " + e.getMessage());
            return null;
        }
    }

    /** The photo bytes of an image file. */
    public static byte[] getMimeType(String filePath) {
        return readFile(filePath);
    }

    public static byte[] getPhotoMetadata(String filePath) {
        return readFile(filePath);
    }

    public static byte[] toFileUri(String filePath) {
        return readFile(filePath);
    }

    /** The display name of a content uri (or the last path part). */
    public static String getFileName(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (resolver != null && "content".equals(uri.getScheme())) {
            try (android.database.Cursor cursor = resolver.query(uri,
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "getFileName: " + e.getMessage());
            }
        }
        return uri.getLastPathSegment();
    }

    public static boolean hasFileExtension(String name) {
        // The dot must lie in the last part of a path, so an extension holds no directory part.
        return name != null && name.lastIndexOf('.') > Math.max(0, name.lastIndexOf('/')) && name.lastIndexOf('.') < name.length() - 1;
    }

    public static String getFileExtension(String name) {
        return hasFileExtension(name) ? name.substring(name.lastIndexOf('.') + 1) : "";
    }

    /** Copies the content of a uri into a file; true when it worked. */
    public static boolean copyUriToFile(File destination, Uri uri, ContentResolver resolver) {
        if (destination == null || uri == null || resolver == null) {
            return false;
        }
        try (java.io.InputStream in = resolver.openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(destination)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyUriToFile: " + e.getMessage());
            return false;
        }
    }

    /** The last part of a file name, or a default name when none is left. */
    private static String safeFileName(String name) {
        String base = name == null ? "" : new File(name).getName();
        return base.isEmpty() || ".".equals(base) || "..".equals(base) ? getDefaultFileName() : base;
    }

    /** A copy of a shared (content) uri in the app's temp folder, as a file uri. */
    public static Uri resolveSharedUri(ContentResolver resolver, Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme())) {
            return uri;
        }
        String name = getFileName(resolver, uri);
        File file = new File(getTempDirectory(), safeFileName(name));
        return copyUriToFile(file, uri, resolver) ? Uri.fromFile(file) : uri;
    }

    public static Uri getFileUri(ContentResolver resolver, Uri uri) {
        return resolveSharedUri(resolver, uri);
    }

    /** A file path for a uri; content is copied to the temp folder first. */
    public static String getFilePath(ContentResolver resolver, Uri uri) {
        Uri fileUri = resolveSharedUri(resolver, uri);
        return fileUri != null && "file".equals(fileUri.getScheme()) ? fileUri.getPath() : null;
    }

    public static String getFilePathFromUri(ContentResolver resolver, Uri uri) {
        return getFilePath(resolver, uri);
    }

    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        return getFilePath(resolver, uri);
    }

    /** Whether the file behind a uri is larger than maxSizeMb megabytes. */
    public static boolean isFileSizeExceeded(int maxSizeMb, String uri) {
        if (uri == null) {
            return false;
        }
        Uri parsed = Uri.parse(uri);
        long size = -1L;
        if ("file".equals(parsed.getScheme())) {
            size = new File(parsed.getPath()).length();
        } else {
            try (android.content.res.AssetFileDescriptor fd = app().getContentResolver().openAssetFileDescriptor(parsed, "r")) {
                if (fd != null) {
                    size = fd.getLength();
                }
            } catch (Exception e) {
                Log.w(TAG, "isFileSizeExceeded: " + e.getMessage());
            }
        }
        return size > maxSizeMb * 1024L * 1024L;
    }

    /** The uris a picker returned: one in getData() or several in getClipData(). */
    public static java.util.ArrayList<android.os.Parcelable> getPickedUris(Context context, Intent data) {
        java.util.ArrayList<android.os.Parcelable> uris = new java.util.ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    // ---------------------------------------------------------------- network

    /** Hosts probed to tell whether the internet is reachable. */
    public static final String[] dnsHosts = {"8.8.8.8", "8.8.4.4", "1.1.1.1", "1.0.0.1", "9.9.9.9", "208.67.222.222"};

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkStatus() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "none";
        }
        android.net.NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return getConnectionSummary(cm, caps);
    }

    public static String getNetworkState() {
        return getNetworkStatus();
    }

    public static String getConnectionSummary(android.net.ConnectivityManager manager, android.net.NetworkCapabilities caps) {
        if (caps == null) {
            return "none";
        }
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        return "other";
    }

    /** Whether a link's host is one of the domains (or a sub domain of one). */
    public static boolean isSupportedDomain(Uri uri, Collection<String> domains) {
        if (uri == null || uri.getHost() == null || domains == null) {
            return false;
        }
        String host = uri.getHost().toLowerCase(Locale.US);
        for (String domain : domains) {
            String d = domain.toLowerCase(Locale.US);
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- contacts

    public static String getDisplayName(com.bravatix.models.IContact contact) {
        return contact == null ? null : contact.getNameForDisplay();
    }

    /** What identifies a contact in a log entry: the mci, else the number. */
    public static String getUserIdentifier(com.bravatix.models.IContact contact) {
        if (contact == null) {
            return null;
        }
        return !isBlank(contact.getMci()) ? contact.getMci() : contact.getNumberForDisplay();
    }

    public static String getCompanyName(Object contact) {
        return contact instanceof com.bravatix.models.IContact
                ? ((com.bravatix.models.IContact) contact).getOrganizationName() : null;
    }

    /** A line under the name: position and company, else the context. */
    public static String getSubHeader(com.bravatix.models.IContact contact) {
        if (contact == null) {
            return null;
        }
        String line = joinWithSeparator(contact.getOrganizationPosition(), contact.getOrganizationName(), ", ");
        return !isBlank(line) ? line : contact.getContext();
    }

    public static String getIntouchSubHeader(com.bravatix.models.IContact contact) {
        return getSubHeader(contact);
    }

    public static String getIntroText(com.bravatix.models.IContact contact) {
        if (contact == null) {
            return null;
        }
        return !isBlank(contact.getAbout_me()) ? contact.getAbout_me() : getSubHeader(contact);
    }

    // ---------------------------------------------------------------- views

    public static boolean isAtEnd(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, Integer itemCount) {
        if (!(layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) || itemCount == null) {
            return false;
        }
        int last = ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return itemCount > 0 && last >= itemCount - 1;
    }

    public static void disableButton(View view) {
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public static void showButtonLoading(View button) {
        disableButton(button);
    }

    /** Disables a view for a moment so that a double tap does not act twice. */
    public static void preventDoubleClick(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 600L);
    }

    public static void onViewClick(View view) {
        preventDoubleClick(view);
    }

    public static void onViewClicked(View view) {
        preventDoubleClick(view);
    }

    public static void onViewTapped(View view) {
        preventDoubleClick(view);
    }

    public static void handleClick(View view) {
        preventDoubleClick(view);
    }

    public static void performHaptic(View view) {
        if (view != null) {
            view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        }
    }

    /** Shakes a view to point at a wrong input. */
    public static void ShakeError(Context context, View view) {
        if (view == null) {
            return;
        }
        android.view.animation.TranslateAnimation shake = new android.view.animation.TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new android.view.animation.CycleInterpolator(4));
        view.startAnimation(shake);
    }

    public static void AnimateError(Context context, View view) {
        ShakeError(context, view);
    }

    /** Width of the widest item of an adapter. */
    public static int measureContentWidth(Context context, android.widget.ListAdapter adapter) {
        if (adapter == null) {
            return 0;
        }
        android.widget.FrameLayout parent = new android.widget.FrameLayout(context != null ? context : app());
        int width = 0;
        View view = null;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, view, parent);
            view.measure(spec, spec);
            width = Math.max(width, view.getMeasuredWidth());
        }
        return width;
    }

    public static void setupActionBar(Activity activity, android.app.ActionBar actionBar, String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setActionBarTitle(Activity activity, android.app.ActionBar actionBar, String title) {
        setupActionBar(activity, actionBar, title);
    }

    public static boolean shouldTint(Context context) {
        return isDarkMode(context);
    }

    public static void applyWebViewSettings(Context context, android.webkit.WebView webView) {
        if (webView == null) {
            return;
        }
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    public static void configureWebView(Context context, android.webkit.WebView webView) {
        applyWebViewSettings(context, webView);
    }

    // ---------------------------------------------------------------- permissions

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context != null ? context : app());
    }

    public static boolean canShowOverlay(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean hasCallerIdPermission(Context context) {
        Context c = context != null ? context : app();
        return canDrawOverlays(c) && ContextCompat.checkSelfPermission(c, android.Manifest.permission.READ_PHONE_STATE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canAccessContacts(Context context) {
        return ContextCompat.checkSelfPermission(context != null ? context : app(), android.Manifest.permission.READ_CONTACTS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        android.view.accessibility.AccessibilityManager am = (android.view.accessibility.AccessibilityManager)
                (context != null ? context : app()).getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled();
    }

    /** Asks for the phone state permission (needed for caller id). */
    public static void requestPhoneStatePermission(Activity activity, androidx.fragment.app.Fragment fragment, int requestCode) {
        String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else if (activity != null) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    // ---------------------------------------------------------------- build

    public static boolean isDevBuild() {
        return BuildConfig.DEBUG;
    }

    public static boolean isTestBuild() {
        return BuildConfig.DEBUG;
    }

    public static boolean isReleaseBuild() {
        return !BuildConfig.DEBUG;
    }

    // ---------------------------------------------------------------- app state

    /** Applies the theme the user chose (light, dark or the system's). */
    public static void applyAppThemeOnCreate(Context context, boolean unused) {
        int mode = AppPreferences.getInstance(context != null ? context : app()).preferences
                .getInt("pref_app_theme", androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static void applyTheme() {
        applyAppThemeOnCreate(app(), true);
    }

    /** The signed-in user's iuid. */
    public static String getCurrentIuid() {
        return com.bravatix.models.UserSettings.getInstance().getUserIuid();
    }

    public static long getUnreadTimeMillis() {
        return System.currentTimeMillis();
    }

    /** This build has a single flavour: neither the contacts nor the secondary one. */
    public static boolean isContactFlavor() {
        return false;
    }

    public static boolean isSecondaryFlavor() {
        return false;
    }

    /** True when the app talks to the test backend. */
    public static boolean isStagingServer() {
        return "test".equals(AppPreferences.getInstance(app()).getBackendEnvironment());
    }

    /** Play services (maps) are usable on this device. */
    public static boolean isMapSupported(Context context) {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context != null ? context : app())
                == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /** Contacts changed on the device: upload them. */
    public static void onContactsModified() {
        startSync(app(), "CRUD_contact");
    }

    /** Forgets the sync progress of an earlier account after a sign-in. */
    public static void resetSyncState() {
        AppPreferences.getInstance(app()).remove("com.bravatix.preferences.change_detector.last_exec_time");
    }

    /** Clears what the previous session left in memory; the app's start time stays (HomeScreenV2 measures from it). */
    public static void resetAppState() {
        Object appStartTime = CacheManager.get(com.bravatix.activities.HomeScreenV2.APP_START_TIME_CACHE_KEY, false);
        CacheManager.cache.evictAll();
        if (appStartTime != null) CacheManager.put(appStartTime, com.bravatix.activities.HomeScreenV2.APP_START_TIME_CACHE_KEY);
    }

    /** Number of device contacts of the app account that wait for upload. */
    public static int getPendingCount(Context context) {
        Context c = context != null ? context : app();
        try (android.database.Cursor cursor = c.getContentResolver().query(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, new String[]{android.provider.ContactsContract.RawContacts._ID},
                android.provider.ContactsContract.RawContacts.DIRTY + "=1 AND "
                        + android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE + "=?",
                new String[]{"net.mycontactid.accountsync"}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Log.w(TAG, "getPendingCount: " + e.getMessage());
            return 0;
        }
    }

    public static CharSequence getSmsDisclaimerText(Context context, String number, String operator) {
        Context c = context != null ? context : app();
        return c.getString(com.bravatix.R.string.sms_rates_may_apply);
    }

    /** Opens the screen that lets the user grant the overlay permission. */
    public static void handleOverlayPermission(Context context) {
        if (!canDrawOverlays(context)) {
            Context c = context != null ? context : app();
            startActivity(c, getOverlayPermissionIntent(c));
        }
    }

    /** The system screen where the user lets this app draw over other apps. */
    public static Intent getOverlayPermissionIntent(Context c) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + c.getPackageName()));
    }

    public static void prepareOverlay() {
        logCaller("overlay");
    }

    /** After the overlay settings: success when the permission is now granted. */
    public static void onOverlayPermissionResult(Context context, DialogCallback callback) {
        if (callback == null) {
            return;
        }
        if (canDrawOverlays(context)) {
            callback.onSuccess();
        } else {
            callback.onCancel();
        }
    }

    public static void startCallAssistFlow(Context context, DialogCallback callback) {
        onOverlayPermissionResult(context, callback);
    }

    /** Asks for the contacts permission. */
    public static void requestContactAccess(Activity activity, String phoneNumber) {
        if (activity != null && !canAccessContacts(activity)) {
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    /** The dialer with the number, to call or save it. */
    public static void openNumberOptions(Context context, String number, Object unused) {
        makeCall(context, number);
    }

    /** The system contact picker. */
    public static void openContactPicker(Context context, String source) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI);
        startActivity(context, intent);
    }

    /** The speech recogniser; the result comes back to the activity. */
    public static void startVoiceInput(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(createSpeechInputIntent(activity.getString(com.bravatix.R.string.speech_prompt)), 100);
        } catch (ActivityNotFoundException e) {
            showToast(activity, activity.getString(com.bravatix.R.string.no_app_found));
        }
    }

    /** An invitation by SMS to a number. */
    public static void sendNudge(Context context, String phoneNumber, String message, String email) {
        if (!isBlank(phoneNumber)) {
            openSmsComposer(context, phoneNumber, message);
        } else if (!isBlank(email)) {
            sendEmail(context, email, null, message, null);
        }
    }

    /** Copies an image file into the shared Pictures collection; true when it worked. */
    public static boolean saveImageToGallery(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        Context c = context != null ? context : app();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = c.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (java.io.OutputStream out = c.getContentResolver().openOutputStream(uri);
             java.io.InputStream in = new java.io.FileInputStream(file)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "saveImageToGallery: " + e.getMessage());
            return false;
        }
    }

    /** An analytics event for options picked in a screen. */
    public static void trackOptions(Context context, String name, String[] options) {
        java.util.HashMap<String, String> fields = new java.util.HashMap<>();
        fields.put("field_options", options == null ? "" : TextUtils.join(",", options));
        addCommonParams(context, fields, null, false);
        analytics.AnalyticsHelper.sendEvent(name, "selected", null, fields);
    }

    public static String getSampleText() {
        return "Payment";
    }

    /** Fills in the base64 data of a photo that is to be uploaded. */
    public static void preparePhoto(com.bravatix.models.Photo photo) {
        if (photo != null) {
            photo.fillBase64Data();
        }
    }

    /** The whole text of a file; null when it can't be read. */
    public static String readFileText(File file) {
        byte[] bytes = file == null ? null : readFile(file.getPath());
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static boolean isMillisecondTimestamp(long time) {
        return isInMilliseconds(time);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static SpannableStringBuilder getTextWithEmoji(int textSize, CharSequence hint, Context context) {
        return buildSearchHint(textSize, hint, context);
    }

    public static Intent getAppInfoIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    /**
     * Sends the user's state to the server (the "update_user_status" push command) on a background
     * thread; the answer's fields go into the map.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendUserStatus(final Map output) {
        new Thread(() -> {
            try {
                Context c = app();
                new net.BravaTix.restapi.ServerConnectionManager(getVersionName(c), c)
                        .getUserState(AccountDataStore.getInstance(c).getAuthToken(), new org.json.JSONObject(), output);
            } catch (Exception e) {
                reportException(e, null, "sendUserStatus failed");
            }
        }).start();
    }

    /**
     * Sends edited fields of a contact (the JSON names the contact by "icontact_id") to the server
     * and puts "status" ("success" or "failure") into the map. Blocks; call it off the main thread.
     */
    public static void updateContactFields(JsonObject editMetaJson, Map<String, String> statusMap) {
        try {
            String iContactId = editMetaJson.has("icontact_id") ? editMetaJson.get("icontact_id").getAsString() : null;
            if (isBlank(iContactId)) {
                statusMap.put("status", "failure");
                return;
            }
            app.network.ApiClientManager.getDefaultInstance().apiClient.editRemoteContact(iContactId, editMetaJson)
                    .blockingFirst();
            statusMap.put("status", "success");
        } catch (Exception e) {
            reportException(e, null, "updateContactFields failed");
            statusMap.put("status", "failure");
        }
    }

    /**
     * Reads the account's plan from the server into the map: "status" ("success" or "failure"),
     * "account_status" (the account type json) and "limits" (name to limit). Blocks; call it off
     * the main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadAccountInfo(Map responseMap) {
        try {
            // The whole answer of account/info/ (getAccountInfo reads only its business-card fields).
            retrofit2.Response<ResponseBody> response = app.network.ApiClientManager.getDefaultInstance()
                    .cachedClient.getCards("account/info/").execute();
            JsonObject json = response.isSuccessful() ? parseJsonObject(readResponseBody(response.body())) : null;
            if (json == null) {
                responseMap.put("status", "failure");
                return;
            }
            responseMap.put("status", "success");
            if (json.has("account_status")) {
                responseMap.put("account_status", json.get("account_status").toString());
            }
            if (json.has("limits") && json.get("limits").isJsonObject()) {
                java.util.HashMap<String, String> limits = new java.util.HashMap<>();
                for (Map.Entry<String, com.google.gson.JsonElement> entry : json.getAsJsonObject("limits").entrySet()) {
                    limits.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                            ? entry.getValue().getAsString() : entry.getValue().toString());
                }
                responseMap.put("limits", limits);
            }
        } catch (Exception e) {
            reportException(e, null, "loadAccountInfo failed");
            responseMap.put("status", "failure");
        }
    }

    /** "By signing in you agree to the Terms and the Privacy policy", the two names as links. */
    public static CharSequence buildTermsText(Context context, android.text.style.ClickableSpan termsLink,
                                              android.text.style.ClickableSpan privacyLink) {
        Context c = context != null ? context : app();
        String terms = c.getString(com.bravatix.R.string.terms_of_service);
        String privacy = c.getString(com.bravatix.R.string.privacy_policy);
        String text = c.getString(com.bravatix.R.string.signin_terms_text, terms, privacy);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int termsStart = text.indexOf(terms);
        if (termsStart >= 0 && termsLink != null) {
            builder.setSpan(termsLink, termsStart, termsStart + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int privacyStart = text.lastIndexOf(privacy);
        if (privacyStart >= 0 && privacyLink != null) {
            builder.setSpan(privacyLink, privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    // ---------------------------------------------------------------- chat, files and client state

    /** Whether a file name still carries the "UTF-8''" prefix of an RFC 5987 filename*. */
    public static boolean isUtf8Encoded(String fileName) {
        return fileName != null && fileName.contains("UTF-8''");
    }

    /** Whether the device runs at least the given API level. */
    public static boolean isAPL(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static void showSoftKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    /** Whether the file at a path or uri is larger than maxSizeMb megabytes. */
    public static boolean isFileLargerThan(int maxSizeMb, String path) {
        if (path != null && Uri.parse(path).getScheme() == null) {
            return new File(path).length() > maxSizeMb * 1024L * 1024L;
        }
        return isFileSizeExceeded(maxSizeMb, path);
    }

    /** A copy of a content uri's data in the app's temp folder, under the uri's file name; null when the copy failed. */
    public static File getFileFromUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = getFileName(resolver, uri);
        File file = new File(getTempDirectory(), safeFileName(name));
        if (!copyUriToFile(file, uri, resolver)) {
            file.delete();
            return null;
        }
        return file;
    }

    /** Whether the adapter position is between the first and the last visible one. */
    public static boolean isPositionVisible(androidx.recyclerview.widget.LinearLayoutManager layoutManager, Integer position) {
        if (layoutManager == null || position == null) {
            return false;
        }
        return position >= layoutManager.findFirstVisibleItemPosition()
                && position <= layoutManager.findLastVisibleItemPosition();
    }

    public static boolean isItemVisible(androidx.recyclerview.widget.LinearLayoutManager layoutManager, Integer position) {
        return isPositionVisible(layoutManager, position);
    }

    /** Whether the last of itemCount items is shown. */
    public static boolean isLastItemVisible(androidx.recyclerview.widget.LinearLayoutManager layoutManager, Integer itemCount) {
        return isAtEnd(layoutManager, itemCount);
    }

    /** Whether the first item (position 0) of a non-empty list is shown. */
    public static boolean isFirstItemVisible(androidx.recyclerview.widget.LinearLayoutManager layoutManager, Integer itemCount) {
        return layoutManager != null && itemCount != null && itemCount > 0
                && layoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * Whether the notice above a chat is in view: the chat list is reversed, so that is when its
     * oldest message, the last of itemCount items, is shown.
     */
    public static boolean isNoticeViewVisible(androidx.recyclerview.widget.LinearLayoutManager layoutManager, int itemCount) {
        return itemCount > 0 && isPositionVisible(layoutManager, itemCount - 1);
    }

    public static boolean shouldLoadMore(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, Integer itemCount) {
        return isAtEnd(layoutManager, itemCount);
    }

    /** The chat's date header: "Today", "Yesterday" or the date. */
    public static String getDateHeaderText(Context context, Long time) {
        if (time == null) {
            return "";
        }
        Context c = context != null ? context : app();
        long millis = toMillis(time);
        if (android.text.format.DateUtils.isToday(millis)) {
            return c.getString(com.bravatix.R.string.today);
        }
        if (isYesterday(millis)) {
            return c.getString(com.bravatix.R.string.yesterday);
        }
        return getDateString(c, time);
    }

    public static String getRelativeDateStringWithoutSlashes(Context context, Long time) {
        return getDateHeaderText(context, time);
    }

    /** "2024-05-01 13:45:10" for a millisecond timestamp. */
    public static String toReadableTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** The text with the first occurrence of part in the given colour resource. */
    public static SpannableStringBuilder getColoredSpannableString(Context context, CharSequence text, CharSequence part, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int start = isEmpty(part) ? -1 : builder.toString().indexOf(part.toString());
        if (start >= 0) {
            int color = ContextCompat.getColor(context != null ? context : app(), colorRes);
            builder.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + part.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder getHighlightedText(Context context, CharSequence text, CharSequence part, int colorRes) {
        return getColoredSpannableString(context, text, part, colorRes);
    }

    /** The text with the first occurrence of each of the parts in bold. */
    public static SpannableStringBuilder highlightSubstrings(CharSequence text, String[] parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (parts != null) {
            for (String part : parts) {
                int start = isEmpty(part) ? -1 : builder.toString().indexOf(part);
                if (start >= 0) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /** Shows a styled text; a movement method, when given, makes its links work. */
    public static void setSpannableText(TextView view, CharSequence text, MovementMethod movementMethod) {
        if (view == null) {
            return;
        }
        view.setText(text);
        if (movementMethod != null) {
            view.setMovementMethod(movementMethod);
        }
    }

    /** The charge level in percent, or -1 when unknown. */
    public static int getBatteryPercent(Context context) {
        android.os.BatteryManager manager = (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager != null ? manager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;
    }

    /** Each permission the app asks for, with whether it is granted. */
    public static org.json.JSONObject getPermissionStates(Context context) {
        org.json.JSONObject states = new org.json.JSONObject();
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    states.put(permission, ContextCompat.checkSelfPermission(context, permission)
                            == android.content.pm.PackageManager.PERMISSION_GRANTED);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getPermissionStates: " + e.getMessage());
        }
        return states;
    }

    /** Whether notifications are on, and the importance of each notification channel. */
    public static org.json.JSONObject getNotificationSettings(Context context) {
        org.json.JSONObject settings = new org.json.JSONObject();
        try {
            settings.put("enabled", androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled());
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                org.json.JSONObject channels = new org.json.JSONObject();
                for (android.app.NotificationChannel channel : manager.getNotificationChannels()) {
                    channels.put(channel.getId(), channel.getImportance());
                }
                settings.put("channels", channels);
            }
        } catch (Exception e) {
            Log.w(TAG, "getNotificationSettings: " + e.getMessage());
        }
        return settings;
    }

    /** The error report: the details and a button that mails them with the subject. */
    public static void showErrorReportDialog(Context context, String title, String subject, String body, String sendLabel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(sendLabel, (dialog, which) -> sendEmail(context, null, subject, body, title))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The app's address for a geocoder result; null when it gives no address at all. */
    public static com.bravatix.models.Address toAppAddress(android.location.Address address) {
        if (address == null) {
            return null;
        }
        com.bravatix.models.Address result = new com.bravatix.models.Address();
        String street = joinWithSeparator(address.getSubThoroughfare(), address.getThoroughfare(), " ");
        result.setStreet1(isBlank(street) ? address.getFeatureName() : street);
        result.setLocality(address.getSubLocality());
        result.setCity(address.getLocality());
        result.setState(address.getAdminArea());
        result.setZip(address.getPostalCode());
        result.setCountry(address.getCountryName());
        if (address.hasLatitude() && address.hasLongitude()) {
            result.setLatlong(address.getLatitude(), address.getLongitude());
        }
        return isBlank(result.getFullAddress()) ? null : result;
    }

    /**
     * Sends the user's feedback to the server and waits for the answer, whose fields (status,
     * message) go into result.
     */
    public static void sendFeedback(JsonObject feedback, Map result) throws IOException, org.json.JSONException {
        Context c = app();
        new net.BravaTix.restapi.ServerConnectionManager(getVersionName(c), c).send_feedback(
                AccountDataStore.getInstance(c).getAuthToken(), new org.json.JSONObject(feedback.toString()), result);
    }
}
