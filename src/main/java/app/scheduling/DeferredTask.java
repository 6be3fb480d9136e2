package app.scheduling;

import app.background.work.DialogCallback;
import app.eventstore.EventStore;
import eventstore.TaskExecutor;
import app.network.BackendRequest;
import app.network.EventContext;
import app.scheduling.exec.ExecutorHolder;
import app.scheduling.exec.SchedulerException;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.activities.ManageLocalStorageActivity;
import com.bravatix.utils.ContactUtils;

import java.util.Objects;

import net.BravaTix.R;

/**
 * kind selects the branch in run, and the untyped fields hold different objects per kind, so each
 * constructor fixes what run may cast them to.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int retries;
    public final Object callback;


    public DeferredTask(UploadScheduler uploaderScheduler, BackendRequest backendRequest, int retries, Runnable runnable) {
        this.kind = 0;
        this.first = uploaderScheduler;
        // run casts this field to EventContext, so the request passed here must also be one.
        this.second = backendRequest;
        this.retries = retries;
        this.callback = runnable;
    }

    public DeferredTask(ManageLocalStorageActivity setupStorageActivity, ProgressBar progressBar, TextView textView, int retries) {
        this.kind = 1;
        this.first = setupStorageActivity;
        this.second = progressBar;
        this.callback = textView;
        this.retries = retries;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EventContext transportContext = (EventContext) this.second;
                int retryCount = this.retries;
                Runnable runnable = (Runnable) this.callback;
                UploadScheduler uploaderScheduler = (UploadScheduler) this.first;
                ExecutorHolder executor = uploaderScheduler.executor;
                try {
                    EventStore store = uploaderScheduler.store;
                    // The store task is submitted before the connectivity check, so it is queued
                    // whether or not the upload happens.
                    Objects.requireNonNull(store);
                    ((TaskExecutor) executor).submit(new DialogCallback(store, 2));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploaderScheduler.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // Without a connected network, the upload is handed to a RetryAction with the
                    // same retry count instead of running now.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        ((TaskExecutor) executor).submit(new RetryAction(uploaderScheduler, transportContext, retryCount));
                    } else {
                        uploaderScheduler.upload(transportContext, retryCount);
                    }
                } catch (SchedulerException e) {
                    // A SchedulerException schedules a retry with the count raised by one.
                    uploaderScheduler.retryHandler.retry(transportContext, retryCount + 1, false);
                } finally {
                    // runnable runs in every case, including when submission or upload throws.
                    runnable.run();
                }
                break;
            default:
                int flag = ManageLocalStorageActivity.FLAG_NONE;
                ManageLocalStorageActivity localStorageActivity = (ManageLocalStorageActivity) this.first;
                int count = this.retries;
                ProgressBar progressBar = (ProgressBar) this.second;
                TextView textCallback = (TextView) this.callback;
                // Throws NullPointerException early if the activity is null.
                localStorageActivity.getClass();
                progressBar.setVisibility(View.INVISIBLE);
                textCallback.setVisibility(View.VISIBLE);
                // A zero or negative count shows the unknown-size text instead of a number.
                if (count <= 0) {
                    textCallback.setText(localStorageActivity.getString(R.string.cache_size_unknown));
                } else {
                    textCallback.setText(localStorageActivity.getString(R.string.min_otp_length_error, new Object[]{ContactUtils.formatCount((long) count)}));
                }
                break;
        }
    }
}
