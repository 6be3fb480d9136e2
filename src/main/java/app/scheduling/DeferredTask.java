/*
 * Runnable that finishes the cache-size display on the local storage screen by swapping a progress
 * bar for a text view and filling in the size. The only constructor fixes kind at 1, and run's
 * switch has only a default branch, so every instance takes that path.
 */
package app.scheduling;


import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.activities.ManageLocalStorageActivity;
import com.bravatix.utils.ContactUtils;


import net.BravaTix.R;

/**
 * Shows the measured cache size of the local storage screen: hides the progress bar and fills the
 * size text (kind 1).
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Holds the size to show, not a retry count; 0 or less is shown as unknown.
     */
    public final int retries;
    public final Object callback;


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
            default:
                int flag = ManageLocalStorageActivity.FLAG_NONE;
                ManageLocalStorageActivity localStorageActivity = (ManageLocalStorageActivity) this.first;
                int count = this.retries;
                ProgressBar progressBar = (ProgressBar) this.second;
                TextView textCallback = (TextView) this.callback;
                localStorageActivity.getClass();
                // These calls change views, so the task must run on the UI thread.
                progressBar.setVisibility(View.INVISIBLE);
                textCallback.setVisibility(View.VISIBLE);
                if (count <= 0) {
                    textCallback.setText(localStorageActivity.getString(R.string.cache_size_unknown));
                } else {
                    // A count of 2048 is passed as 2048L to formatCount, and String.valueOf turns
                    // its result into the text.
                    textCallback.setText(String.valueOf(ContactUtils.formatCount((long) count)));
                }
                break;
        }
    }
}
