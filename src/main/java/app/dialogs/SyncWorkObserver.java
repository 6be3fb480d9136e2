/*
 * Turns the state of the "post_processing_worker" work into calls to the sync sheet's
 * updateProgress. Running work with valid counts shows processing, success shows done and failure
 * shows failed, while every other case, including an empty list, shows waiting.
 */
package app.dialogs;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;

public final class SyncWorkObserver implements Observer {
    public final SyncStatusSheet sheet;

    public SyncWorkObserver(SyncStatusSheet syncStatusSheet) {
        this.sheet = syncStatusSheet;
    }

    @Override
    public final void onChanged(Object obj) {
        WorkInfo workInfo;
        int total;
        List list = (List) obj;
        if (!list.isEmpty()) {
            // Only the first WorkInfo in the unique work's list is read.
            workInfo = (WorkInfo) list.get(0);
            if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
                this.sheet.updateProgress(0, -1, -1);
                return;
            } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                Data progress = workInfo.getProgress();
                total = progress.getInt("contacts_to_process_size", -1);
                int processed = progress.getInt("contacts_processed_count", -1);
                // Example: total 20 with processed 5 shows processing, while total 0 or a missing
                // count still shows waiting.
                if (total <= 0 || processed < 0) {
                    this.sheet.updateProgress(0, -1, -1);
                    return;
                }
                this.sheet.updateProgress(1, processed, total);
                return;
            } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                // The total comes from output data and is -1 if the worker set none, which
                // updateProgress shows as the no-contact message.
                this.sheet.updateProgress(2, -1, workInfo.getOutputData().getInt("contacts_to_process_size", -1));
                return;
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                this.sheet.updateProgress(3, -1, -1);
                return;
            } else {
                this.sheet.updateProgress(0, -1, -1);
                return;
            }
        }
        this.sheet.updateProgress(0, -1, -1);
    }
}
