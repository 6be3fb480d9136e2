package com.bravatix.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.dialogs.DialogCallbacks;
import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.StringListAdapter;
import com.bravatix.models.Address;
import com.bravatix.models.ApiError;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.Social;
import com.bravatix.models.Website;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.ReportLogListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import connection.api.ConnectionCallback;
import com.bravatix.models.ConnectionResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * One listener for the activities' small results, picked by mode. event is what the mode works
 * on: an activity, a task or a contact field model.
 * <ul>
 * <li>1: the contact-list removal answer; success closes the screen.</li>
 * <li>2: EmergencyActivity's empty view opens the emergency education.</li>
 * <li>5: SetOwnRoleActivity's connection check; once connected the screen closes.</li>
 * <li>6, 25: a problem report finished; the error screen closes.</li>
 * <li>7, 8: the custom label typed for AddContact's spinner (event is its
 * CustomPositionSelectListener).</li>
 * <li>9, 10, 12, 13, 14: the label chosen for an email, website, event, address or social
 * field.</li>
 * <li>15: AddContactTask's contact was backed up (event is the task, which has closed AddContactV2
 * with RESULT_OK); a failed backup is told with a toast.</li>
 * <li>23: SelectContactsActivity's selection changes (handled by ActivityCallback2).</li>
 * </ul>
 */
public final class ActivityFinishListener implements StringSelectionListener, Callback<ResponseBody>,
        ReportLogListener, DialogCallbacks, ConnectionCallback, View.OnClickListener, Runnable {
    public final int mode;
    public final Object event;

    public ActivityFinishListener(Object event, int mode) {
        this.event = event;
        this.mode = mode;
    }

    @Override
    public void onSelected(String option) {
        switch (mode) {
            case 9:
                ((Email) event).setLabel(option);
                break;
            case 10:
                ((Website) event).setLabel(option);
                break;
            case 12: {
                Event e = (Event) event;
                e.setLabel(option);
                e.setEventType(e.getEventTypeFromLabel());
                break;
            }
            case 13:
                ((Address) event).setLabel(option);
                break;
            case 14:
                ((Social) event).setLabel(option);
                break;
            default:
                AppLogger.logDebug("option " + option + " for mode " + mode);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        Activity activity = (Activity) event;
        DialogUtils.dismissProgressDialog();
        if (response.isSuccessful()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.request_failed));
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        Activity activity = (Activity) event;
        DialogUtils.dismissProgressDialog();
        DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.error_no_network));
    }

    // ReportLogListener (modes 6 and 25; 15: the AddContactTask's backup, whose onPostExecute has
    // already closed AddContactV2)
    @Override
    public void onComplete3() {
        if (mode != 15) ((Activity) event).finish();
    }

    @Override
    public void onError() {
        Activity activity = mode == 15 ? ((AddContactTask) event).activity : (Activity) event;
        DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.request_failed));
    }

    // DialogCallbacks (modes 7 and 8): the typed label goes before the spinner's last entry.
    @Override
    public void onCancelled() {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onText(String text) {
        CustomPositionSelectListener listener = (CustomPositionSelectListener) event;
        if (!(listener.tag instanceof FormViewHolder) || text == null || text.trim().isEmpty()) {
            return;
        }
        FormViewHolder holder = (FormViewHolder) listener.tag;
        SpinnerAdapter adapter = holder.spinner.getAdapter();
        if (adapter instanceof StringListAdapter) {
            int last = adapter.getCount() - 1;
            ((StringListAdapter) adapter).insertItem(last, text.trim());
            holder.spinner.setSelection(last);
        } else if (adapter instanceof ArrayAdapter) {
            @SuppressWarnings("unchecked")
            ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) adapter;
            int last = arrayAdapter.getCount() - 1;
            arrayAdapter.insert(text.trim(), last);
            holder.spinner.setSelection(last);
        }
    }

    // ConnectionCallback (mode 5)
    @Override
    public void onSuccess(ConnectionResponse connectionResponse) {
        ((Activity) event).finish();
    }

    @Override
    public void onFailure(ApiError error) {
        Activity activity = (Activity) event;
        String message = error != null && error.getMessage() != null ? error.getMessage()
                : activity.getString(R.string.request_failed);
        DialogUtils.showToast(activity, Toast.LENGTH_LONG, message);
    }

    // Mode 2: the empty emergency list
    @Override
    public void onClick(View v) {
        ((EmergencyActivity) event).educationListener.onClick(v);
    }

    // Mode 15: the contact was created
    @Override
    public void run() {
        AddContactV2 activity = ((AddContactTask) event).activity;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    // Mode 23: SelectContactsActivity's selection (row ids); ActivityCallback2 updates the
    // screen's count, lists and selected ids.
    @SuppressWarnings("unchecked")
    public void onSelectionChanged(Collection<?> ids) {
        new ActivityCallback2(event, mode).onContactsSelected(new HashSet<>((Collection<Long>) ids));
    }

    public void onContactsSelected(Collection<?> ids) {
        onSelectionChanged(ids);
    }

    public void onMaxSelectionReached() {
        Activity activity = (Activity) event;
        DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.request_failed));
    }
}
