/*
 * Shows contact backup sync progress in a bottom sheet. onViewCreated binds the views and
 * registers a local broadcast receiver for "syncstatus_changed". It also subscribes to
 * ChatRoomState events, observes the "post_processing_worker" unique work through SyncWorkObserver
 * and starts ContactCountTask, then draws the current SyncStatus and runs the poll runnable once.
 * updateStatus fills two progress sections from the sync phases and toggles an error panel, while
 * updateProgress fills the summary row from post-processing work state. Both dereference view
 * fields, so they may run only after onViewCreated has bound them.
 */
package app.dialogs;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.bravatix.models.ChangeDetectorStatus;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.SyncStatus;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import app.background.work.LoadContactTask;
import app.callbacks.DispatchReceiver;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.jalvirix.ContactNavigator;
import app.contacts.sync.ContactSyncManager;
import app.contacts.sync.SyncConstants;
import app.media.upstream.TaskRunnable;
import app.session.SessionServices;

public class SyncStatusSheet extends BottomSheetDialogFragment {
    /**
     * Posted on handler: onResume schedules it 30 seconds ahead, onPause removes it, and
     * onViewCreated runs it once directly.
     */
    public final TaskRunnable pollRunnable;
    public final ContactNavigator viewBinder;
    public final DispatchReceiver receiver;
    public final Handler handler;

    public TextView downloadTitle, downloadSubtitle, downloadSummary, uploadTitle, uploadSubtitle, uploadSummary,
            uploadCount;
    public LinearLayout uploadSection, downloadSection, errorLayout;
    public View contentView, emptyView, downloadDivider, uploadDivider, summaryBar, summaryRow, summaryFooter;
    public ImageView downloadIcon, uploadIcon, uploadIconOn, processIcon;
    public Button cancelButton, retryButton;
    public ProgressBar downloadProgress, uploadProgress, downloadBar, processBar;
    public LinearProgressIndicator summaryProgress;
    public TextView summaryText;

    /**
     * Status drawn at creation, taken from ContactSyncManager.syncStatus or rebuilt from the
     * account store when that is null.
     */
    public SyncStatus syncStatus;
    public AccountDataStore helper;
    /**
     * Kept in step with the error panel; it falls back to the default sentence whenever there is
     * no error or the status carries no message.
     */
    public String errorMessage;

    /**
     * Previous counts passed into ContactNavigator.bindBackupProgress and replaced after each bind
     * of the uploader, downloader and processor phases; processedCount starts at -1, while the
     * other two start at 0.
     */
    public int downloadedCount, uploadedCount, processedCount;
    /**
     * Disposed in onDestroyView, so event bus deliveries stop once the view is gone.
     */
    public io.reactivex.rxjava3.disposables.Disposable syncSubscription;

    /**
     * Fetched in the constructor, so SessionServices.writableSession must already exist when the
     * sheet is built; ContactCountTask queries it off the main thread.
     */
    public final ContactDbDao contactDao;

    /**
     * The "sync_status" tag lets callers find the shown sheet through the fragment manager.
     */
    public static void showSyncStatus(FragmentManager fragmentManager) {
        (new SyncStatusSheet()).show(fragmentManager, "sync_status");
    }

    public SyncStatusSheet() {
        super();
        this.pollRunnable = new TaskRunnable(this, 11);
        this.viewBinder = new ContactNavigator();
        this.errorMessage = "Something went wrong in sync";
        this.receiver = new DispatchReceiver(this, 3);
        this.processedCount = -1;
        // Bound to the main looper, so the poll runnable runs on the UI thread wherever the sheet
        // was constructed.
        this.handler = new Handler(Looper.getMainLooper());
        this.contactDao = SessionServices.writableSession.getContactDbDao();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_backup_status_v2, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // requireContext throws when the fragment has no context; catching lets the subscription
        // disposal below still run.
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.receiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        io.reactivex.rxjava3.disposables.Disposable subscription = this.syncSubscription;
        // The subscription is still null if onViewCreated never ran, hence the check.
        if (subscription != null && !subscription.isDisposed()) {
            this.syncSubscription.dispose();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.handler.removeCallbacks(this.pollRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing first keeps at most one pending copy when onResume runs repeatedly.
        this.handler.removeCallbacks(this.pollRunnable);
        this.handler.postDelayed(this.pollRunnable, 30000);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A failure here does not stop the rest of the setup; onDestroyView unregisters the same
        // receiver.
        try {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.receiver, new IntentFilter("syncstatus_changed"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each ChatRoomState published on RxEventBus is handed to a LoadContactTask built with
        // this sheet.
        this.syncSubscription = RxEventBus.eventsOfType(ChatRoomState.class).subscribe(new LoadContactTask(this, 23)::accept);
        this.helper = new AccountDataStore(this.requireContext());
        int syncState = SyncConstants.syncState;
        // The status is read once here, and the sections are drawn from it by the updateStatus
        // call at the end of this method.
        SyncStatus syncStatus = ContactSyncManager.syncStatus;
        if (syncStatus == null) {
            syncStatus = SyncStatus.fromAccountManager(this.helper, null);
        }
        this.syncStatus = syncStatus;
        this.contentView = view.findViewById(R.id.layout_content);
        this.uploadSection = view.findViewById(R.id.layout_upload);
        this.errorLayout = view.findViewById(R.id.layout_error);
        this.retryButton = view.findViewById(R.id.btnRetry);
        this.cancelButton = view.findViewById(R.id.btnCancel);
        this.downloadSection = view.findViewById(R.id.layout_download);
        this.uploadCount = view.findViewById(R.id.uploadCount);
        // Both sections hold views with the same ids, so each lookup is scoped to one section. The
        // download* title, subtitle, summary and bars, plus uploadIconOn, uploadIcon and
        // uploadDivider, come from layout_download. The upload* views, processBar, downloadIcon,
        // processIcon, downloadDivider and summaryFooter come from layout_upload.
        this.uploadTitle = this.uploadSection.findViewById(R.id.tv_backup_progress_title);
        this.uploadSubtitle = this.uploadSection.findViewById(R.id.tv_backup_progress_label);
        this.downloadSubtitle = this.downloadSection.findViewById(R.id.tv_backup_progress_label);
        this.uploadSummary = this.uploadSection.findViewById(R.id.tv_backup_progress_summary);
        this.downloadSummary = this.downloadSection.findViewById(R.id.tv_backup_progress_summary);
        this.downloadTitle = this.downloadSection.findViewById(R.id.tv_backup_progress_title);
        this.uploadProgress = this.uploadSection.findViewById(R.id.pb_backup_progress_bar);
        this.downloadProgress = this.downloadSection.findViewById(R.id.pb_backup_progress_bar);
        this.downloadBar = this.downloadSection.findViewById(R.id.pb_backup_inner_progress_bar);
        this.processBar = this.uploadSection.findViewById(R.id.pb_backup_inner_progress_bar);
        this.uploadIconOn = this.downloadSection.findViewById(R.id.iv_backup_progress_ok_icon);
        this.downloadIcon = this.uploadSection.findViewById(R.id.iv_backup_progress_ok_icon);
        this.uploadIcon = this.downloadSection.findViewById(R.id.imgBackupProgressUploading);
        this.processIcon = this.uploadSection.findViewById(R.id.imgBackupProgressUploading);
        this.uploadDivider = this.downloadSection.findViewById(R.id.v_backup_divider);
        this.downloadDivider = this.uploadSection.findViewById(R.id.v_backup_divider);
        this.emptyView = view.findViewById(R.id.networkError);
        this.summaryFooter = this.uploadSection.findViewById(R.id.bottomSummary);
        // Cancel, retry and summary-row clicks go to SyncClickListener instances told apart by the
        // indices 0, 1 and 2.
        this.cancelButton.setOnClickListener(new SyncClickListener(this, 0));
        this.retryButton.setOnClickListener(new SyncClickListener(this, 1));
        ((TextView) this.emptyView.findViewById(R.id.tvEmptyView)).setText(R.string.backup_status_title_no_data);
        // These summary views must be bound before updateProgress below, which dereferences them.
        this.summaryText = view.findViewById(R.id.summary_text);
        this.summaryBar = view.findViewById(R.id.summary_progress_track);
        this.summaryProgress = view.findViewById(R.id.summary_progress_bar);
        this.summaryRow = view.findViewById(R.id.summary_row);
        // Starts the summary in the waiting state, with the preparing text in black and the
        // md_orange_600 track color.
        this.updateProgress(0, -1, -1);
        // Overrides the visibility chosen by updateProgress, so only the colored track shows at
        // first.
        this.summaryBar.setVisibility(View.VISIBLE);
        this.summaryProgress.setVisibility(View.GONE);
        this.summaryFooter.setVisibility(View.GONE);
        this.summaryRow.setOnClickListener(new SyncClickListener(this, 2));

        // Tied to the view lifecycle owner, so LiveData stops delivering work updates once the
        // view is destroyed.
        WorkManager.getInstance(this.requireContext()).getWorkInfosForUniqueWorkLiveData("post_processing_worker")
                .observe(this.getViewLifecycleOwner(), new SyncWorkObserver(this));

        (new ContactCountTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.updateStatus(this.syncStatus);
        // Calls run() directly on the main thread, so the first poll happens now rather than after
        // the 30-second delay that onResume schedules.
        this.pollRunnable.run();
    }

    // status: 0 = waiting, 1 = processing, 2 = done, anything else = failed
    public final void updateProgress(int status, int processed, int total) {
        // A visible summaryText swaps the footer in for both the track and the indicator;
        // otherwise the indicator shows while processing and the colored track in every other
        // status.
        if (this.summaryText.getVisibility() == View.VISIBLE) {
            this.summaryBar.setVisibility(View.GONE);
            this.summaryProgress.setVisibility(View.GONE);
            this.summaryFooter.setVisibility(View.VISIBLE);
        } else {
            this.summaryFooter.setVisibility(View.GONE);
            if (status == 1) {
                this.summaryBar.setVisibility(View.GONE);
                this.summaryProgress.setVisibility(View.VISIBLE);
            } else {
                this.summaryBar.setVisibility(View.VISIBLE);
                this.summaryProgress.setVisibility(View.GONE);
            }
        }

        if (status == 0) {
            this.summaryProgress.setProgress(0);
            this.summaryText.setText(getString(R.string.preparing_to_upload));
            this.summaryText.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.black));
            this.summaryBar.setBackgroundColor(ContextCompat.getColor(this.requireContext(), R.color.md_orange_600));
        } else if (status == 1) {
            // Example: processed 40 of total 200 sets max 200 and progress 40, filling one fifth
            // of the indicator, and formats the text with 40 and 200.
            this.summaryProgress.setMax(total);
            this.summaryProgress.setProgress(processed);
            this.summaryText.setText(getString(R.string.processing_backup_file, processed, total));
            this.summaryText.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.black));
            this.summaryBar.setBackgroundColor(ContextCompat.getColor(this.requireContext(), R.color.md_orange_600));
        } else if (status == 2) {
            this.summaryProgress.setProgress(0);
            this.summaryText.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.material_green));
            this.summaryBar.setBackgroundColor(ContextCompat.getColor(this.requireContext(), R.color.material_green));
            // total comes from the worker's output data and is -1 when the key is missing, so both
            // 0 and -1 select the no-contact message.
            if (total <= 0) {
                this.summaryText.setText(getString(R.string.backup_has_been_uploaded_no_contact));
            } else {
                this.summaryText.setText(getString(R.string.backup_has_been_uploaded, total));
            }
        } else {
            // Status 3 from a failed work run lands here, as does any other value, giving red text
            // and a red track.
            this.summaryProgress.setProgress(0);
            this.summaryText.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.holo_red));
            this.summaryBar.setBackgroundColor(ContextCompat.getColor(this.requireContext(), R.color.holo_red));
            this.summaryText.setText(getString(R.string.backup_has_not_been_uploaded_please_wait));
        }
    }

    /**
     * Redraws both sections from one SyncStatus. The download-section views show the change
     * detector while the current status is 1, or else the contacts uploader when the status is 2
     * or the uploader has finished. The upload-section views show the downloader for status 4, the
     * processor for status 3 and a not-started state otherwise. A null status resets both sections
     * to not-started.
     */
    public final void updateStatus(SyncStatus syncStatus) {
        SyncStatus syncStatus2 = syncStatus;
        if (syncStatus2 == null) {
            // With no status the screen may turn off, and both sections show the not-started text
            // with placeholder icons, no dividers and no error panel.
            this.contentView.setKeepScreenOn(false);
            try {
                String text = getString(R.string.backup_process_not_started);
                this.downloadTitle.setText(text);
                this.downloadTitle.setVisibility(View.VISIBLE);
                this.uploadTitle.setText(text);
                this.uploadTitle.setVisibility(View.VISIBLE);
                this.uploadDivider.setVisibility(View.GONE);
                this.downloadDivider.setVisibility(View.GONE);
                this.uploadIconOn.setImageResource(R.drawable.progress_placeholder);
                this.downloadIcon.setImageResource(R.drawable.upload_placeholder);
                this.errorLayout.setVisibility(View.GONE);
                this.errorMessage = "Something went wrong in sync";
            } catch (Exception exception) {
                exception.printStackTrace();
                AppLogger.logError("SYNC: Exception while setting empty view.");
            }
            return;
        }
        // Provisional; it is set again from ismIsFinished after both sections are drawn.
        this.contentView.setKeepScreenOn(true);
        int cstatus = syncStatus.getmCurrentStatus();
        boolean hasError = false;
        if (cstatus != 1) {
            if (syncStatus.getmCurrentStatus() == 2 || syncStatus.mContactsUploaderStatus.isFinished()) {
                AppLogger.logDebug("SYNC: Contacts uploader running : ");
                int totalContactsToBeUploaded = syncStatus.mContactsUploaderStatus.getmTotalContactsToBeUploaded();
                int totalContactsUploaded = syncStatus.mContactsUploaderStatus.getmTotalContactsUploaded();
                hasError = syncStatus.mContactsUploaderStatus.isInErrorState();
                boolean finished = syncStatus.mContactsUploaderStatus.isFinished();

                TextView textView = this.downloadTitle;
                TextView textView2 = this.downloadSubtitle;
                TextView textView3 = this.downloadSummary;
                ProgressBar progressBar = this.downloadProgress;
                ProgressBar progressBar2 = this.downloadBar;
                int previousUploaded = this.uploadedCount;
                String text2 = getString(R.string.backup_upload_process);
                View view = this.uploadDivider;
                ContactNavigator.bindBackupProgress(textView, textView2, totalContactsToBeUploaded, totalContactsUploaded, textView3, progressBar, progressBar2, hasError, previousUploaded, text2, finished, view);

                TextView textView6 = this.downloadTitle;
                ImageView imageView = this.uploadIconOn;
                ImageView imageView2 = this.uploadIcon;
                View view2 = this.uploadDivider;
                // The phase number given to bindBackupStatus is 2 for the uploader, 1 for the
                // change detector, 4 for the downloader and 3 for the processor, and the
                // not-started state reuses 4.
                ContactNavigator.bindBackupStatus(textView6, 2, imageView, imageView2, hasError, finished, view2);
                this.uploadedCount = totalContactsUploaded;
            } else {
                // The download section keeps whatever an earlier call bound, and only the
                // upload-section checks below can raise the error.
                hasError = false;
            }

        } else {
                AppLogger.logDebug("SYNC: CD running : ");
                int totalIRawsToBeProcessed = syncStatus.mChangeDetectorStatus.getmTotalIRawsToBeProcessed();
                int totalIRawsProcessed = syncStatus.mChangeDetectorStatus.getmTotalIRawsProcessed();
                hasError = syncStatus.mChangeDetectorStatus.isInErrorState();
                boolean finished = syncStatus.mChangeDetectorStatus.isFinished();
                // The change detector's restorer sub-state gets the download text, and any other
                // sub-state gets the upload info text.
                String text2 = syncStatus.mChangeDetectorStatus.getmCdState() == ChangeDetectorStatus.STATE_IRAWSRESTORER ?
                        getString(R.string.backup_download_process) : getString(R.string.backup_contacts_upload_info);

                TextView textView = this.downloadTitle;
                TextView textView2 = this.downloadSubtitle;
                TextView textView3 = this.downloadSummary;
                ProgressBar progressBar = this.downloadProgress;
                ProgressBar progressBar2 = this.downloadBar;
                View view = this.uploadDivider;
                // The change detector has no stored previous count, so -1 is passed in its place.
                ContactNavigator.bindBackupProgress(textView, textView2, totalIRawsToBeProcessed, totalIRawsProcessed, textView3, progressBar, progressBar2, hasError, -1, text2, finished, view);

                TextView textView6 = this.downloadTitle;
                ImageView imageView = this.uploadIconOn;
                ImageView imageView2 = this.uploadIcon;
                View view2 = this.uploadDivider;
                ContactNavigator.bindBackupStatus(textView6, 1, imageView, imageView2, hasError, finished, view2);
        }

        if (syncStatus.getmCurrentStatus() == 4) {
            AppLogger.logDebug("SYNC: Contacts downloader running : ");
            int totalContactsToBeDownloaded = syncStatus.mContactsDownloaderStatus.getmTotalContactsToBeDownloaded();
            int totalContactsDownloaded = syncStatus.mContactsDownloaderStatus.getmTotalContactsDownloaded();
            boolean inErrorState = syncStatus.mContactsDownloaderStatus.isInErrorState();
            // These checks only ever set hasError to true, so an error found in the download
            // section above still shows the panel.
            if (inErrorState) {
                hasError = true;
            }
            boolean finished = syncStatus.mContactsDownloaderStatus.isFinished();

            TextView textView = this.uploadTitle;
            TextView textView2 = this.uploadSubtitle;
            TextView textView3 = this.uploadSummary;
            ProgressBar progressBar = this.uploadProgress;
            ProgressBar progressBar2 = this.processBar;
            int previousDownloaded = this.downloadedCount;
            String text2 = getString(R.string.backup_processing_process);
            View view = this.downloadDivider;
            ContactNavigator.bindBackupProgress(textView, textView2, totalContactsToBeDownloaded, totalContactsDownloaded, textView3, progressBar, progressBar2, inErrorState, previousDownloaded, text2, finished, view);

            TextView textView6 = this.uploadTitle;
            ImageView imageView = this.downloadIcon;
            ImageView imageView2 = this.processIcon;
            View view2 = this.downloadDivider;
            ContactNavigator.bindBackupStatus(textView6, 4, imageView, imageView2, inErrorState, finished, view2);
            this.downloadedCount = totalContactsDownloaded;
        } else if (syncStatus.getmCurrentStatus() == 3) {
            AppLogger.logDebug("SYNC: Contacts Processor running : ");
            int totalContactsToBeProcessed = syncStatus.mProcessedContactsStatus.getmTotalContactsToBeProcessed();
            int totalContactsProcessed = syncStatus.mProcessedContactsStatus.getmTotalContactsProcessed();
            boolean inErrorState = syncStatus.mProcessedContactsStatus.isInErrorState();
            boolean isProcessingTakingTime = syncStatus.mProcessedContactsStatus.isProcessingTakingTime();
            // Slow processing counts as an error for the panel and the status icon and switches
            // the subtitle to the taking-time text, but bindBackupProgress receives only
            // inErrorState.
            if (inErrorState || isProcessingTakingTime) {
                hasError = true;
            }
            String text = getString(R.string.backup_initializing_process);
            if (isProcessingTakingTime) {
                text = getString(R.string.backup_processing_taking_time);
            }
            boolean finished = syncStatus.mProcessedContactsStatus.isFinished();
            int previousProcessed = this.processedCount;
            TextView titleView = this.uploadTitle;
            TextView subtitleView = this.uploadSubtitle;
            TextView summaryView = this.uploadSummary;
            ProgressBar progressView = this.uploadProgress;
            ProgressBar barView = this.processBar;
            View dividerView = this.downloadDivider;
            ContactNavigator.bindBackupProgress(titleView, subtitleView, totalContactsToBeProcessed, totalContactsProcessed, summaryView, progressView, barView, inErrorState, previousProcessed, text, finished, dividerView);

            TextView textView6 = this.uploadTitle;
            ImageView downloadIconView = this.downloadIcon;
            ImageView processIconView = this.processIcon;
            boolean statusError = inErrorState || isProcessingTakingTime;
            View dividerView2 = this.downloadDivider;
            ContactNavigator.bindBackupStatus(textView6, 3, downloadIconView, processIconView, statusError, finished, dividerView2);
            this.processedCount = totalContactsProcessed;
        } else {
            TextView textView = this.uploadTitle;
            TextView textView2 = this.uploadSubtitle;
            TextView textView3 = this.uploadSummary;
            ProgressBar progressBar = this.uploadProgress;
            ProgressBar progressBar2 = this.processBar;
            String text2 = getString(R.string.backup_process_not_started);
            View view = this.downloadDivider;

            // Counts of -1, with no error and not finished, draw an empty not-started state;
            // downloadedCount and processedCount are left unchanged.
            ContactNavigator.bindBackupProgress(textView, textView2, -1, -1, textView3, progressBar, progressBar2, false, -1, text2, false, view);

            TextView textView6 = this.uploadTitle;
            ImageView imageView = this.downloadIcon;
            ImageView imageView2 = this.processIcon;
            View view2 = this.downloadDivider;
            ContactNavigator.bindBackupStatus(textView6, 4, imageView, imageView2, false, false, view2);
        }
        // Keeps the screen on only while the whole sync is unfinished, overriding the earlier
        // setting.
        if (syncStatus.ismIsFinished()) {
            this.contentView.setKeepScreenOn(false);
        } else {
            this.contentView.setKeepScreenOn(true);
        }
        // Example: status 4 with the downloader in error sets hasError, so the panel shows.
        // errorMessage takes the status message when AppUtils.hasText accepts it, and the default
        // sentence otherwise.
        if (hasError) {
            if (AppUtils.hasText(syncStatus.getmErrorMessage())) {
                this.errorMessage = syncStatus.getmErrorMessage();
            } else {
                this.errorMessage = "Something went wrong in sync";
            }
            this.errorLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.errorMessage = "Something went wrong in sync";
        this.errorLayout.setVisibility(View.GONE);
    }
}
