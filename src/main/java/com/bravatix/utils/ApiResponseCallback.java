/*
 * Retrofit callback that shows the body of a successful response as HTML in a dialog with
 * clickable links. A failed call or an unsuccessful status shows a long error message instead.
 * Each branch first checks that the activity is not destroyed and does nothing otherwise. Links in
 * the text are rebuilt as ContextUrlSpan objects bound to the activity, so a tap opens mail or the
 * link through it.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bravatix.R;

import ui.DialogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ApiResponseCallback implements Callback {

    public final Activity activity;

    @Override
    public void onFailure(@NonNull final Call The_Call_Class, @NonNull Throwable t) {
        // A destroyed activity gets no message, and the progress dialog is not hidden here either.
        if (!activity.isDestroyed()) {
            AppUtils.hideProgressDialog();
            DialogUtils.showMessage(activity,Toast.LENGTH_LONG,activity.getString(R.string.information_multiple_conflict_multiple_v2));
            AppLogger.debug("api hit failed: " + t.getMessage());
        } else {
            String tag = AppLogger.TAG;
        }
    }

    public ApiResponseCallback(final Activity activity) {

        this.activity = activity;

    }

    @Override
    public void onResponse(@NonNull final Call The_Call_Class, @NonNull final Response The_Response) {
        if (!activity.isDestroyed()) {
            if (The_Response.isSuccessful()) {
                AppUtils.hideProgressDialog();
                AppLogger.debug("api hit success");
                String response = null;

                try {

                    // string() reads the whole body into memory, and the body can be read only
                    // once.
                    response = ((ResponseBody) The_Response.body()).string();

                    // The body is parsed as HTML, then Linkify adds spans for the plain web and
                    // email addresses found in the text.
                    Spanned spanned = Html.fromHtml(response);
                    SpannableString spannedData = new SpannableString(spanned);
                    Linkify.addLinks(spannedData, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                    // getSpans returns an array, so spans can be removed inside the loop; each one
                    // is replaced by a ContextUrlSpan over the same start and end.
                    URLSpan[] urlSpans = spannedData.getSpans(0, spannedData.length(), URLSpan.class);
                    for (URLSpan span : urlSpans) {
                        ContextUrlSpan contextUrlSpan = new ContextUrlSpan(span.getURL());
                        // The span's context must be set before it is clicked, since
                        // ContextUrlSpan starts activities with it.
                        contextUrlSpan.context = activity;
                        spannedData.setSpan(contextUrlSpan,spannedData.getSpanStart(span),spannedData.getSpanEnd(span),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannedData.removeSpan(span);
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.dialog_trans, null);
                    alertDialogBuilder.setView(dialogView);
                    TextView textView = dialogView.findViewById(R.id.textView);
                    textView.setText(spannedData, TextView.BufferType.SPANNABLE);
                    // Without LinkMovementMethod, taps on the text would not reach the spans.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setLinksClickable(true);
                    alertDialogBuilder.setPositiveButton("Ok", new ClickDismissListener(9));

                    Dialog newDialog = alertDialogBuilder.create();
                    // requestWindowFeature must run before show, while the window's content is not
                    // yet set.
                    newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    newDialog.show();

                } catch (IOException e) {
                    // A read failure is logged and shows the same error message as a failed
                    // response. The progress dialog is already hidden.
                    e.printStackTrace();
                    DialogUtils.showMessage(activity,Toast.LENGTH_LONG,activity.getString(R.string.information_multiple_conflict_multiple_v2));
                }

            } else {
                // An unsuccessful status such as 404 or 500 gets the same message as a network
                // failure in onFailure.
                AppUtils.hideProgressDialog();
                DialogUtils.showMessage(activity,Toast.LENGTH_LONG,activity.getString(R.string.information_multiple_conflict_multiple_v2));
                AppLogger.debug("api hit failed: ");
            }
        } else {
            String tag = AppLogger.TAG;
        }
    }
}
