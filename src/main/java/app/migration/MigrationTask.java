package app.migration;

import android.app.Activity;
import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen;

public final class MigrationTask implements Runnable {
    public final int kind;
    public final CriticalVersionMigratorScreen screen;

    public MigrationTask(CriticalVersionMigratorScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void run() {
        CriticalVersionMigratorScreen migrationScreen = screen;

        // Kind 0 polls, kind 1 shows the running migration, and any other kind closes the screen.
        switch (this.kind) {
        case 0: {
            // Poll again in five seconds; mark finished once no migration is running.
            if (!MigrationState.isMigrating()) {
                migrationScreen.onMigrationStatus(MigrationStatus.FINISHED);
            }
            migrationScreen.handler.postDelayed(migrationScreen.timeoutRunnable, 5000L);
            return;
        }

        case 1: {
            migrationScreen.showProgressState();
            return;
        }

        default: {
            // A result of RESULT_OK with the original intent is set only when one of these
            // extras is true. Otherwise no result is set before finish.
            if (migrationScreen.getIntent().getBooleanExtra("key_critical_update_deeplinkdispatcher", false)) {
                migrationScreen.setResult(Activity.RESULT_OK, migrationScreen.getIntent());
            } else if (migrationScreen.getIntent().getBooleanExtra("key_critical_update_handleexternalshare", false)) {
                migrationScreen.setResult(Activity.RESULT_OK, migrationScreen.getIntent());
            }
            migrationScreen.finish();
            return;
        }
        }

    }
}
