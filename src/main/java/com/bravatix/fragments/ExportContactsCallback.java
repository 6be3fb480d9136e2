/*
 * Handles Retrofit results for ContactsListFragment2's contact export flow in two modes. Mode 0
 * takes the list of export options and shows each option's description in a dialog; clicks go to a
 * DialogClickHandler (mode 2) that holds the same list. Any other mode handles the export request
 * itself and shows either a confirmation or the server's error in a message dialog. Each path
 * first checks that the fragment is still added, then dismisses the progress indicator.
 */
package com.bravatix.fragments;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.models.ApiError;
import com.bravatix.models.ExportContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ExportContactsCallback implements Callback {

    public final int mode;
    public final ContactsListFragment2 fragment;

    public ExportContactsCallback(ContactsListFragment2 contactsListFragment2, int i) {
        this.mode = i;
        this.fragment = contactsListFragment2;
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        ContactsListFragment2 contactsListFragment2 = this.fragment;
        switch (this.mode) {
            case 0:
                // When the fragment is no longer added, the callback does nothing, not even
                // dismissing the progress, so no dialog is built against a detached fragment.
                if (contactsListFragment2.isAdded()) {
                    AppUtils.dismissProgress();
                    // A failed options request is only logged; the user gets no dialog, unlike the
                    // export failure below.
                    AppLogger.logError("contactUI: Resp(2): " + new ApiError(th).getMessage());
                    return;
                }
                return;
            default:
                if (contactsListFragment2.isAdded()) {
                    AppUtils.dismissProgress();
                    String message = new ApiError(th).getMessage();
                    DialogUtils.showMessageDialog(contactsListFragment2.mActivity, null, message, null);
                    AppLogger.logError("contactUI: Export(2): Resp: " + message);
                    return;
                }
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        ContactsListFragment2 contactsListFragment2 = this.fragment;
        switch (this.mode) {
            case 0:
                if (contactsListFragment2.isAdded()) {
                    AppUtils.dismissProgress();
                    // The progress is already dismissed above, so an unsuccessful response here
                    // only has its error body turned into a message by ApiError and logged.
                    if (!response.isSuccessful()) {
                        AppLogger.logError("contactUI: Resp (1): " + new ApiError(response).getMessage());
                        return;
                    }
                    if (response.body() != null) {
                        ((List) response.body()).size();
                        String tag = AppLogger.TAG;
                        List body = (List) response.body();
                        contactsListFragment2.getClass();
                        // An empty option list ends silently, with no dialog.
                        if (body == null || body.size() == 0) {
                            return;
                        }
                        // Descriptions are copied in list order, so dialog item i maps to element
                        // i of body, which the click handler also receives.
                        CharSequence[] charSequenceArr = new CharSequence[body.size()];
                        for (int i = 0; i < body.size(); i++) {
                            charSequenceArr[i] = ((ExportContact) body.get(i)).getDesc();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(contactsListFragment2.mActivity, R.style.DialogStyle);
                        builder.setItems(charSequenceArr, new DialogClickHandler(contactsListFragment2, body, 2));
                        builder.show();
                        return;
                    }
                    return;
                }
                return;
            default:
                if (contactsListFragment2.isAdded()) {
                    AppUtils.dismissProgress();
                    // An export error is both shown to the user and logged.
                    if (!response.isSuccessful()) {
                        ApiError apiError = new ApiError(response);
                        DialogUtils.showMessageDialog(contactsListFragment2.mActivity, null, apiError.getMessage(), null);
                        AppLogger.logError("contactUI: Export(1): Resp: " + apiError.getMessage());
                        return;
                    }
                    Context activity = contactsListFragment2.mActivity;
                    // A successful export shows a fixed confirmation string; the response body is
                    // not read.
                    DialogUtils.showMessageDialog(activity, null, activity.getString(R.string.export_contacts_msg), null);
                    return;
                }
                return;
        }
    }
}
