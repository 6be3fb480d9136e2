/*
 * Shows a blocking screen while critical updates run, switching between a progress layout and an
 * error layout with retry and report buttons. On create it reads an error code from preferences to
 * choose the first layout, subscribes to ChatRoomState events on the RxEventBus, and posts a
 * timeout task on a main-thread handler; onDestroy undoes both. Events named
 * critical_migration_event carry a MigrationStatus, which onMigrationStatus turns into UI tasks
 * posted with runOnUiThread. Retrying logs analytics, raises a static failure counter, returns to
 * the progress layout and restarts the updates. Every path that chooses the error layout reads the
 * same preferences key for the code.
 */
package com.bravatix.activities.versionmigration;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;

import features.FeatureFlags;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.activities.BaseActivity;
import com.bravatix.adapters.DispatchingRunnable;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.ClickDismissListener;
import com.bravatix.utils.AppUtils2;

import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;

import app.group.edit.DialogActionListener;

import app.migration.CriticalUpdates;
import app.migration.MigrationClickListener;
import app.migration.MigrationResultConsumer;
import app.migration.MigrationStatus;
import app.migration.MigrationTask;

import net.BravaTix.BravaTix;

import io.reactivex.rxjava3.disposables.Disposable;
import net.BravaTix.R;

public class CriticalVersionMigratorScreen extends BaseActivity {
    public static final int INITIAL_STATE = 0;
    public AccountDataStore helper;
    public Button retryButton;
    public Disposable subscription;

    /**
     * Matches the event name without regard to case; events with other names are ignored. Any
     * exception here, such as a ClassCastException when the status attribute is not a
     * MigrationStatus, switches to the error layout using the stored code, which may be null, and
     * logs an unknown-code failure event.
     */
    public static void onBusEvent(CriticalVersionMigratorScreen criticalVersionMigratorScreen, ChatRoomState chatRoomState) {
        criticalVersionMigratorScreen.getClass();
        String tag = AppLogger.tag;
        try {
            if (chatRoomState.name.equalsIgnoreCase("critical_migration_event")) {
                criticalVersionMigratorScreen.onMigrationStatus((MigrationStatus) chatRoomState.attributes.get("critical_migration_status"));
            }
        } catch (Exception ex) {
            criticalVersionMigratorScreen.showErrorState(criticalVersionMigratorScreen.prefs.preferences.getString("com.bravatix.activity.versionmigration:VersionMigrator:errorcodekey", null));
            app.videocompression.ErrorLogger.logException(ex, "RxBus error : ");
            criticalVersionMigratorScreen.mAnalytics.logEventWithParam(criticalVersionMigratorScreen.screenName, "failure", null, "field_error_code", "unknown");
        }
    }

    /**
     * Switches to the error layout even when ex is null; the stack trace, log line and
     * unknown-code analytics event happen only for a non-null throwable.
     */
    public static void onBusError(CriticalVersionMigratorScreen criticalVersionMigratorScreen, Throwable ex) {
        criticalVersionMigratorScreen.showErrorState(criticalVersionMigratorScreen.prefs.preferences.getString("com.bravatix.activity.versionmigration:VersionMigrator:errorcodekey", null));
        if (ex != null) {
            ex.printStackTrace();
            AppLogger.error("RxBus error : " + ex.getMessage());
            criticalVersionMigratorScreen.mAnalytics.logEventWithParam(criticalVersionMigratorScreen.screenName, "failure", null, "field_error_code", "unknown");
        }
    }

    /** The names app/migration's retry listener and result consumer call these three by. */
    public static void onRetryClicked(CriticalVersionMigratorScreen screen, String str) { retryUpdates(screen, str); }
    public static void onMigrationEvent(CriticalVersionMigratorScreen screen, ChatRoomState state) { onBusEvent(screen, state); }
    public static void onMigrationError(CriticalVersionMigratorScreen screen, Throwable ex) { onBusError(screen, ex); }

    /**
     * The progress layout is shown before startCriticalUpdates is called, so the retry button is
     * already disabled and hidden while the run is going. str only reaches analytics as
     * field_error_code. The helper and prefs passed on are the ones created in onCreate, so this
     * needs onCreate to have run.
     */
    public static void retryUpdates(CriticalVersionMigratorScreen criticalVersionMigratorScreen, String str) {
        criticalVersionMigratorScreen.mAnalytics.logEventWithParam(criticalVersionMigratorScreen.screenName, "retry_btn_clicked", null, "field_error_code", str);
        // The counter is a static field on CriticalUpdates, so it keeps counting across instances
        // of this screen within the same process.
        CriticalUpdates.testFailureCount++;
        criticalVersionMigratorScreen.showProgressState();
        int currentVersionCode = DialogUtils.getCurrentVersionCode(criticalVersionMigratorScreen.mActivity);
        BravaTix app = BravaTix.instance;
        FeatureFlags.getInstance().isEnabled("is_test_user");
        String tag = AppLogger.tag;
        CriticalUpdates.startCriticalUpdates(BravaTix.instance, currentVersionCode, criticalVersionMigratorScreen.helper, criticalVersionMigratorScreen.prefs);
    }

    public AppPreferences prefs;
    public TextView supportLink, progressText, hintText, errorText, titleText;
    public LinearLayout buttonContainer;
    /**
     * Used as the screen name for every analytics event this class logs.
     */
    public final String screenName = "critical_updates";
    /**
     * Bound to the main looper, so the timeout task posted in onCreate runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so that onDestroy can remove the same instance it posted.
     */
    public final MigrationTask timeoutRunnable = new MigrationTask(this, 0);
    public TextView messageText;
    public ProgressBar progressBar;
    public ImageView errorImage;

    /**
     * Order matters: prefs and all views must be assigned before the first layout is chosen,
     * because showErrorState and showProgressState read both. The subscription is kept so
     * onDestroy can dispose it. The timeout task runs 5000 ms after creation unless onDestroy
     * removes it first.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_critical_version_migrator);
        this.prefs = new AppPreferences(this.mActivity);
        this.helper = new AccountDataStore(this.mActivity);

        // Initialize views

        this.supportLink = this.findViewById(R.id.critical_update_report);
        this.progressBar = this.findViewById(R.id.critical_update_progress_bar);
        this.messageText = this.findViewById(R.id.critical_update_message);
        this.progressText = this.findViewById(R.id.critical_update_progress_text);
        this.hintText = this.findViewById(R.id.critical_update_wait_hint);
        this.retryButton = this.findViewById(R.id.critical_update_retry);
        this.buttonContainer = this.findViewById(R.id.critical_update_buttons);
        this.errorText = this.findViewById(R.id.critical_update_error);
        this.titleText = this.findViewById(R.id.critical_update_title);
        this.errorImage = this.findViewById(R.id.critical_update_error_image);

        // Check for existing error state

        String errorCode = this.prefs.preferences.getString("com.bravatix.activity.versionmigration:VersionMigrator:errorcodekey", null);
        // A stored code opens the screen straight into the error layout with that code; when no
        // code is stored, the progress layout is shown.
        if (errorCode != null) {
            this.showErrorState(errorCode);
        } else {
            this.showProgressState();
        }

        // Subscribe to RxBus
        this.subscription = RxEventBus.eventsOfType(ChatRoomState.class)
                .subscribe(
                        // onNext
                        new MigrationResultConsumer(this, 0),
                        // onError
                        new MigrationResultConsumer(this, 1)
                );

        // Start timeout
        this.handler.postDelayed(this.timeoutRunnable, 5000);
        this.prefs.preferences.getInt("pref_status_dome_namechanger_dialog", -1);
    }

    /**
     * Back does not leave the screen directly. It shows a confirmation dialog, where OK goes to
     * DialogActionListener code 4 and Cancel to ClickDismissListener code 24.
     */
    @Override
    public final void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.critical_update_exit_message));
        builder.setPositiveButton(this.getString(R.string.OK), new DialogActionListener(this, 4));
        builder.setNegativeButton(this.getString(R.string.doc_action_cancel), new ClickDismissListener(24));
        builder.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate reached the subscribe call.
        // Disposing stops bus events from reaching this destroyed activity.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
        // Removing the callback keeps the timeout task from running after the screen is gone.
        this.handler.removeCallbacks(this.timeoutRunnable);
    }

    /**
     * UI work is posted with runOnUiThread instead of run here, so this may be called from a
     * thread other than the main one. Statuses other than ONGOING and FINISHED, including null,
     * only touch the log tag.
     */
    public final void onMigrationStatus(MigrationStatus status) {
        if (status == MigrationStatus.ONGOING) {
            String tag = AppLogger.tag;
            this.runOnUiThread(new MigrationTask(this, 1));
        } else if (status == MigrationStatus.FINISHED) {
            // The stored code decides the outcome: FINISHED with no code posts MigrationTask 2,
            // while FINISHED with a code posts a DispatchingRunnable carrying that code.
            String errorCode = this.prefs.preferences.getString("com.bravatix.activity.versionmigration:VersionMigrator:errorcodekey", null);
            if (errorCode == null) {
                String tag = AppLogger.tag;
                this.runOnUiThread(new MigrationTask(this, 2));
            } else {
                String tag = AppLogger.tag;
                this.runOnUiThread(new DispatchingRunnable(22, this, errorCode));
            }
        } else {
            String tag = AppLogger.tag;
        }
    }

    /**
     * Turns every progress view off and every error view on, mirroring showProgressState; a view
     * added to one layout must be toggled in the other too. Both buttons are bound again with this
     * errorCode, so retry and report always carry the code currently on screen.
     */
    public final void showErrorState(String errorCode) {
        this.progressBar.setVisibility(View.GONE);
        this.buttonContainer.setVisibility(View.VISIBLE);
        this.errorText.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.VISIBLE);
        this.retryButton.setEnabled(true);
        this.progressText.setVisibility(View.GONE);
        this.titleText.setText(this.getResources().getString(R.string.critical_update_failed_title));
        this.hintText.setVisibility(View.GONE);
        // The code is formatted into the error-code string resource. A null code is formatted as
        // the text null.
        this.errorText.setText(this.getResources().getString(R.string.critical_update_error_code, errorCode));
        this.messageText.setText(this.getResources().getString(R.string.critical_update_failed_message));
        this.retryButton.setOnClickListener(new MigrationClickListener(this, errorCode, 0));
        this.supportLink.setOnClickListener(new MigrationClickListener(this, errorCode, 1));
    }

    /**
     * Leaves the click listeners from showErrorState in place; the retry button is disabled and
     * hidden instead of unbound.
     */
    public final void showProgressState() {
        this.retryButton.setEnabled(false);
        this.titleText.setText(this.getResources().getString(R.string.critical_update_title));
        this.progressBar.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.GONE);
        this.progressText.setVisibility(View.VISIBLE);
        this.messageText.setText(this.getResources().getString(R.string.critical_update_progress_message));
        this.progressText.setText(this.getResources().getString(R.string.critical_update_progress_text));
        this.hintText.setVisibility(View.VISIBLE);
        this.hintText.setText(this.getResources().getString(R.string.critical_update_keep_open_hint));
        this.errorText.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        this.buttonContainer.setVisibility(View.GONE);
    }

    /**
     * Logs the report click with the code, then sends a problem report whose message embeds it.
     * For example, code E1 gives "Failed to perform critical updates, error code: E1" under the
     * group critical_update_screen. No callback is passed, so nothing on this screen reacts to the
     * report's result.
     */
    public static void reportError(CriticalVersionMigratorScreen migratorScreen, String errorCode) {
        migratorScreen.mAnalytics.logEventWithParam(
                migratorScreen.screenName,
                "report_btn_clicked",
                null,
                "field_error_code",
                errorCode
        );

        String message = "Failed to perform critical updates, error code: " + errorCode;

        // Get activity from the current context
        Activity activity = migratorScreen.mActivity;

        // Call LogReporter with activity
        AppUtils2.reportProblem(
                activity,
                message,
                null,          // No callback
                true,
                true,
                true,
                "critical_update_screen"
        );
    }

}
