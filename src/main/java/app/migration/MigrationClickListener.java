/*
 * Click listener for the critical migration screen that forwards its label to one of two static
 * screen handlers. Kind 0 sends the label to retry handling, and any other kind sends it to error
 * reporting, so one class serves both buttons.
 */
package app.migration;

import android.view.View;

import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen;

public final class MigrationClickListener implements View.OnClickListener {
    public final int kind;
    public final String label;
    public final CriticalVersionMigratorScreen screen;

    public MigrationClickListener(CriticalVersionMigratorScreen screen, String label, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        CriticalVersionMigratorScreen migrationScreen = screen;
        String label = this.label;

        if (kind == 0) {
            CriticalVersionMigratorScreen.onRetryClicked(migrationScreen, label);

        } else {
            CriticalVersionMigratorScreen.reportError(migrationScreen, label);
        }

    }
}
