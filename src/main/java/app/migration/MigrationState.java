/*
 * Process-wide migration flag. isMigrating is true while the flag is set or while
 * BravaTix.migrationErrorCode is non-null, so reset, which clears only the flag, leaves it true
 * while an error code remains.
 */
package app.migration;

import java.util.concurrent.atomic.AtomicBoolean;

import net.BravaTix.BravaTix;

public abstract class MigrationState {
    public static final AtomicBoolean migrating = new AtomicBoolean();


    public static boolean isMigrating() {
        String code = BravaTix.migrationErrorCode;
        AtomicBoolean reference = migrating;
        return (reference != null ? reference.get() : false) || code != null;
    }

    public static void reset() {
        try {
            migrating.set(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
