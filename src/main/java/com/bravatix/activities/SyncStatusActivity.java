/*
 * An activity shown as a full-width sheet pinned to the bottom of the window that displays contact
 * sync progress in two panels. The upload panel shows change detection or contact upload. The
 * download panel shows contact download or processing. A SyncStatus is read from the account
 * manager once in onCreate, and again on each local "syncstatus_changed" broadcast received
 * between onStart and onStop. Each read is drawn by showSyncStatus and followed by a
 * TotalCountTask on the thread pool. Drawing is delegated to ContactNavigator, which is also given
 * the counts kept from the previous update. When an active stage is in error, a bottom bar with
 * retry and report buttons is shown.
 */
package com.bravatix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.models.ChangeDetectorStatus;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.SyncStatus;
import com.eltavik.helperclasses.IAccountManager;

import core.app.activities.ReportClickListener;
import core.app.activities.TotalCountTask;
import core.app.activities.RetryClickListener;
import app.jalvirix.ContactNavigator;
import app.session.SessionServices;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

public class SyncStatusActivity extends BaseActivity {
    public ContactNavigator progressUpdater = ContactNavigator.getInstance();
    public LinearLayout downloadedContainer;
    public LinearLayout bottomContainer;
    public LinearLayout uploadedContainer;
    public TextView totalCountText,uploadTotalText,downloadTotalText,downloadProcessedText,uploadProcessedText,uploadHeaderText,downloadHeaderText;
    public ProgressBar downloadProgressBar,uploadProgressBar,uploadSpinner,downloadSpinner;
    public Button retryButton,reportButton;
    public IAccountManager accountManager;
    public ImageView uploadSyncImage,downloadSyncImage,uploadStatusImage,downloadStatusImage;
    public View uploadDivider,downloadDivider;
    public SyncStatus syncStatus;
    /**
     * The previous upload count, passed to bindBackupProgress on the next update; it starts at 0
     * and is reset to 0 when a sync finishes.
     */
    public int lastUploadedCount;
    public int lastDownloadedCount;
    /**
     * Starts at -1, like the receiver's reset value, unlike the other two counters, which start at
     * 0.
     */
    public int lastProcessedCount = -1;
    public ContactDbDao contactDbDao;
    /**
     * Always holds text: either the status's own non-empty message or this default, which is
     * restored whenever no error is shown.
     */
    @NonNull
    public String errorMessage = "Something went wrong in sync";

    /**
     * This runs before onCreate, so SessionServices.daoSession must already be set when the
     * activity is created, or this line throws a NullPointerException.
     */
    public SyncStatusActivity() {
        contactDbDao = SessionServices.daoSession.getContactDbDao();
    }

    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = AppLogger.TAG;
            // The intent's contents are ignored; the status is re-read from the account manager on
            // each broadcast.
            SyncStatus status = SyncStatus.fromAccountManager(SyncStatusActivity.this.mIntouchAccountManager, null);
            // Once a sync has finished, the stored counts go back to their start values, so the
            // next run is not compared with the previous one.
            if (status != null && status.ismIsFinished()){
                lastUploadedCount = 0;
                lastDownloadedCount = 0;
                lastProcessedCount = -1;
            }
            showSyncStatus(status);
            try {
                // The total is refreshed after every status change. If starting the task throws,
                // it is only logged; the status already drawn stays.
                new TotalCountTask(SyncStatusActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logError("SYNC: Exception while getting total count of contacts.");
            }
        }
    };


    /**
     * The debug logs tie status codes to stages: 1 change detector, 2 uploader, 3 processor, 4
     * downloader. The upload panel is filled by code 1, or by code 2 or a finished uploader. The
     * download panel is filled by code 4 or 3, and otherwise shows a waiting state. Because these
     * are two separate if chains, one update can fill both panels.
     */
    public final void showSyncStatus(SyncStatus syncStatus) {
        // null check is required.
        if (null == syncStatus){
            // Any exception while resetting the views to the empty state is logged and ignored.
            try {
                String waitingText = getString(R.string.label_waiting);
                uploadHeaderText.setText(waitingText);
                uploadHeaderText.setVisibility(View.VISIBLE);
                downloadHeaderText.setText(waitingText);
                downloadHeaderText.setVisibility(View.VISIBLE);
                uploadDivider.setVisibility(View.GONE);
                downloadDivider.setVisibility(View.GONE);
                uploadSyncImage.setImageResource(net.BravaTix.R.drawable.in_ic_cloud_upload_secondary_grey);
                downloadSyncImage.setImageResource(net.BravaTix.R.drawable.in_ic_cloud_download_secondary_grey);
                bottomContainer.setVisibility(View.GONE);
                errorMessage = "Something went wrong in sync";
            }
            catch (Exception e) {
                e.printStackTrace();
                AppLogger.logError("SYNC: Exception while setting empty view.");
            }
        } else {
            // Means there is some sync status.

            boolean hasAnyErrors = false;

            if(syncStatus.getmCurrentStatus() == 1){
                AppLogger.logDebug("SYNC: CD running : " + "");
                int total = syncStatus.mChangeDetectorStatus.getmTotalIRawsToBeProcessed();
                int processed = syncStatus.mChangeDetectorStatus.getmTotalIRawsProcessed();
                boolean isError = syncStatus.mChangeDetectorStatus.isInErrorState();
                boolean isFinished = syncStatus.mChangeDetectorStatus.isFinished();
                String legend = "";
                // The restorer state gets the restoring-deleted-contacts label; every other
                // change-detector state reads as reading contacts.
                if(syncStatus.mChangeDetectorStatus.getmCdState() == ChangeDetectorStatus.STATE_IRAWSRESTORER)
                    legend = getString(R.string.label_restoring_deleted_contacts);
                else
                    legend = getString(R.string.label_reading_contacts);
                // Change detection always passes -1 as the previous count; its processed count is
                // not kept between updates.
                progressUpdater.bindBackupProgress(uploadHeaderText,uploadTotalText,total,processed,uploadProcessedText,uploadProgressBar,uploadSpinner,isError,-1,legend,isFinished,uploadDivider);
                progressUpdater.bindBackupStatus(uploadHeaderText,1,uploadSyncImage,uploadStatusImage,isError,isFinished,uploadDivider);
                if(isError){hasAnyErrors = true;}
            } else if(syncStatus.getmCurrentStatus() == 2 || syncStatus.mContactsUploaderStatus.isFinished()){
                AppLogger.logDebug("SYNC: Contacts uploader running : " + "");
                int total = syncStatus.mContactsUploaderStatus.getmTotalContactsToBeUploaded();
                int processed = syncStatus.mContactsUploaderStatus.getmTotalContactsUploaded();
                boolean isError = syncStatus.mContactsUploaderStatus.isInErrorState();
                boolean isFinished = syncStatus.mContactsUploaderStatus.isFinished();
                progressUpdater.bindBackupProgress(uploadHeaderText,uploadTotalText,total,processed,uploadProcessedText,uploadProgressBar,uploadSpinner,isError,lastUploadedCount,getString(R.string.label_uploading_contacts),isFinished,uploadDivider);
                progressUpdater.bindBackupStatus(uploadHeaderText,2,uploadSyncImage,uploadStatusImage,isError,isFinished,uploadDivider);
                // Remembered so the next update can pass it as the previous upload count.
                lastUploadedCount = processed;

                if(isError){hasAnyErrors = true;}
            }

            // This is a new if, not an else branch, so it runs whatever the upload panel showed.
            if (syncStatus.getmCurrentStatus() == 4){
                AppLogger.logDebug("SYNC: Contacts downloader running : " + "");
                int total = syncStatus.mContactsDownloaderStatus.getmTotalContactsToBeDownloaded();
                int processed = syncStatus.mContactsDownloaderStatus.getmTotalContactsDownloaded();
                boolean isError = syncStatus.mContactsDownloaderStatus.isInErrorState();
                if(isError){hasAnyErrors = true;}
                boolean isFinished = syncStatus.mContactsDownloaderStatus.isFinished();
                progressUpdater.bindBackupProgress(downloadHeaderText,downloadTotalText,total,processed,downloadProcessedText,downloadProgressBar,downloadSpinner,isError,lastDownloadedCount,getString(R.string.label_downloading_contacts_basic),isFinished,downloadDivider);
                progressUpdater.bindBackupStatus(downloadHeaderText,4,downloadSyncImage,downloadStatusImage,isError,isFinished,downloadDivider);
                lastDownloadedCount = processed;
            } else if(syncStatus.getmCurrentStatus() == 3) {
                AppLogger.logDebug("SYNC: Contacts Processor running : " + "");
                int total = syncStatus.mProcessedContactsStatus.getmTotalContactsToBeProcessed();
                int processed = syncStatus.mProcessedContactsStatus.getmTotalContactsProcessed();
                boolean isError = syncStatus.mProcessedContactsStatus.isInErrorState();
                if(isError){hasAnyErrors = true;}
                boolean isFinished = syncStatus.mProcessedContactsStatus.isFinished();
                // Here lastProcessedCount is passed as the previous count; after a finished sync
                // it is back to -1.
                progressUpdater.bindBackupProgress(downloadHeaderText,downloadTotalText,total,processed,downloadProcessedText,downloadProgressBar,downloadSpinner,isError,lastProcessedCount,getString(R.string.label_preparing_contacts),isFinished,downloadDivider);
                progressUpdater.bindBackupStatus(downloadHeaderText,3,downloadSyncImage,downloadStatusImage,isError,isFinished,downloadDivider);
                lastProcessedCount = processed;
            } else {
                // When no download or processing stage is running, totals of -1, no error and the
                // waiting label are drawn, with code 4 used to choose the icon.
                progressUpdater.bindBackupProgress(downloadHeaderText,downloadProcessedText,-1,-1,downloadTotalText,downloadProgressBar,downloadSpinner,false,-1,getString(R.string.label_waiting),false,downloadDivider);
                progressUpdater.bindBackupStatus(downloadHeaderText,4,downloadSyncImage,downloadStatusImage,false,false,downloadDivider);
            }

            // Whether to enable/hide error option at bottom.
            if (hasAnyErrors){
                // The status's own message is used when it is non-empty; otherwise the default
                // text is restored.
                if (AppUtils.isNotEmpty(syncStatus.getmErrorMessage())) {
                    errorMessage = syncStatus.getmErrorMessage();
                } else {
                    errorMessage = "Something went wrong in sync";
                }
                // The retry and report buttons in this bar become reachable only while an error is
                // shown.
                bottomContainer.setVisibility(View.VISIBLE);
            } else {
                errorMessage = "Something went wrong in sync";
                bottomContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window is pinned to the bottom here and then sized to full width and content height
        // after the layout is set, so it sits as a bottom sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sync_status_bottomsheet);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Built here but not used in this class; status is always read through the inherited
        // mIntouchAccountManager.
        accountManager = new IAccountManager(mActivity);
        // Can be null before any sync has run; showSyncStatus then draws the waiting state.
        syncStatus = SyncStatus.fromAccountManager(mIntouchAccountManager, null);

        downloadedContainer = (LinearLayout)findViewById(R.id.status_downloaded);
        bottomContainer = (LinearLayout)findViewById(R.id.bottom_container);
        reportButton = (Button)findViewById(R.id.btn_report);
        retryButton = (Button)findViewById(R.id.btn_retry);
        uploadedContainer = (LinearLayout)findViewById(R.id.status_uplaoded);
        totalCountText = (TextView)findViewById(R.id.total_count_view);
        // Both panels use the same child ids, so each lookup is scoped to its own container to get
        // that panel's view.
        downloadHeaderText = (TextView)downloadedContainer.findViewById(R.id.header_text_sync);
        downloadTotalText = (TextView)downloadedContainer.findViewById(R.id.progress_total);
        uploadTotalText = (TextView)uploadedContainer.findViewById(R.id.progress_total);
        downloadProcessedText = (TextView)downloadedContainer.findViewById(R.id.progress_processed);
        uploadProcessedText = (TextView)uploadedContainer.findViewById(R.id.progress_processed);
        uploadHeaderText = (TextView)uploadedContainer.findViewById(R.id.header_text_sync);
        downloadProgressBar = (ProgressBar)downloadedContainer.findViewById(R.id.progressBar);
        uploadProgressBar = (ProgressBar)uploadedContainer.findViewById(R.id.progressBar);
        uploadSpinner = (ProgressBar)uploadedContainer.findViewById(R.id.progressBarSpinner);
        downloadSpinner = (ProgressBar)downloadedContainer.findViewById(R.id.progressBarSpinner);
        uploadSyncImage = (ImageView)uploadedContainer.findViewById(R.id.sync_image);
        downloadSyncImage = (ImageView)downloadedContainer.findViewById(R.id.sync_image);
        uploadStatusImage = (ImageView)uploadedContainer.findViewById(R.id.status_image);
        downloadStatusImage = (ImageView)downloadedContainer.findViewById(R.id.status_image);
        uploadDivider = (View)uploadedContainer.findViewById(R.id.count_devider_view);
        downloadDivider = (View)downloadedContainer.findViewById(R.id.count_devider_view);

        retryButton.setOnClickListener(new RetryClickListener(this));
        reportButton.setOnClickListener(new ReportClickListener(this));

        // executeOnExecutor with the thread pool lets the count task run alongside other
        // AsyncTasks instead of queuing serially.
        new TotalCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showSyncStatus(syncStatus);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // If registering fails, the error is printed and ignored, and the screen then stays on
            // the status read in onCreate.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(statusReceiver, new IntentFilter("syncstatus_changed"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with onStart, so broadcasts do not update views while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(statusReceiver);
    }
}
