/*
 * Consumer for the critical migration screen that forwards each item to a static screen handler.
 * Kind 0 casts the item to ChatRoomState as a migration event. Any other kind casts it to
 * Throwable as an error, so a wrongly typed item throws ClassCastException.
 */
package app.migration;

import app.chat.observers.ChatRoomState;
import app.util.fn.ValueConsumer;

import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen;

public final class MigrationResultConsumer implements ValueConsumer, io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final CriticalVersionMigratorScreen screen;

    public MigrationResultConsumer(CriticalVersionMigratorScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void accept(Object item) {
        int kind = this.kind;
        CriticalVersionMigratorScreen migrationScreen = screen;

        if (kind == 0) {
            CriticalVersionMigratorScreen.onMigrationEvent(migrationScreen, (ChatRoomState) item);

        } else {
            CriticalVersionMigratorScreen.onMigrationError(migrationScreen, (Throwable) item);
        }

    }
}
