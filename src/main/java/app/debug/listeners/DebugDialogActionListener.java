/*
 * Dialog button handler whose action code, fixed at construction, picks one debug maintenance
 * operation. The operations are clearing chat room settings, dropping and recreating the photos
 * table, starting a background maintenance task, cleaning the documents table, or restoring
 * deleted contacts and raw contacts. Most other codes only cancel or dismiss the dialog. The
 * operations run on the thread that delivers the click, except the maintenance task, which gets
 * its own thread.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.scheduling.MaintenanceTask;
import app.session.SessionServices;

import com.bravatix.chat.manager.ChatRoomSettingsManager;
import com.bravatix.contacts.ContactDbHelper;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.DaoMaster;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.RawContactDbManager;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class DebugDialogActionListener implements DialogInterface.OnClickListener {
    public final int action;

    public DebugDialogActionListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(this.action) {
            case 0:
                ChatRoomSettingsManager manager = ChatRoomSettingsManager.INSTANCE;
                manager.deleteAll();
                AppUtils.showToast("Chat room settings DB cleared");
                return;
            case 1:
                AppLogger.info("Dropping table photos, I hope you were sure of this!");

                // Gets the database from the shared write session. The delete and drop run inside
                // a try, so a failure is logged and the method still goes on to recreate the
                // schema.
                SQLiteDatabase database = SessionServices.writeSession.getDatabase();

                try {
                    database.delete("photos", null, null);
                    // Rows are deleted first, then the table is dropped; IF EXISTS keeps a
                    // repeated run from throwing when the table is already gone.
                    database.execSQL("DROP TABLE IF EXISTS photos");
                } catch (Exception exception) {
                    AppLogger.logError("Crash, Reason: " + exception.getMessage());
                }

                AppLogger.info("Dropping table DONE: photos");
                // recreate the schema on a fresh database handle
                database = SessionServices.writeSession.getDatabase();
                boolean occ = true;
                // Recreates the tables through DaoMaster on the handle fetched after the drop,
                // then closes that handle.
                DaoMaster.createAllTables(database, occ);
                database.close();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                // MaintenanceTask runs on a new thread so the click returns at once; the toast
                // reports the start, not the completion.
                Thread thread = new Thread(new MaintenanceTask(7));
                thread.start();
                AppUtils.showToast("Post processing started");
                return;
            case 4:
                DocumentDb.cleanupDocumentsTable();
                AppUtils.showToast("Documents db cleaned up");
                return;
            case 5:
                // Cancel also fires the dialog's cancel listener, if one is set, before
                // dismissing, while dismiss does not. The codes from here on differ only in which
                // of the two they call.
                dialogInterface.cancel();
                return;
            case 6:
                dialogInterface.cancel();
                return;
            case 7:
                dialogInterface.cancel();
                return;
            case 8:
                dialogInterface.cancel();
                return;
            case 9:
                dialogInterface.cancel();
                return;
            case 10:
                dialogInterface.dismiss();
                return;
            case 11:
                dialogInterface.dismiss();
                return;
            case 12:
                // Only this branch, 17 and the default check for null before dismissing.
                if (dialogInterface != null)
                    dialogInterface.dismiss();
                return;
            case 13:
                dialogInterface.cancel();
                return;
            case 14:
                dialogInterface.cancel();
                return;
            case 15:
                String tag = AppLogger.TAG;
                // Fetches the deleted contacts and the deleted raw contacts from the helper and
                // passes each list to its manager's bulk undelete, contacts first.
                ContactDbManager.unDeleteBulk(ContactDbHelper.getDeletedContacts());
                RawContactDbManager.unDeleteBulk(ContactDbHelper.getDeletedRawContacts());
                return;
            case 16:
                tag = AppLogger.TAG;
                return;
            case 17:
                if (dialogInterface != null)
                    dialogInterface.dismiss();
                return;
            case 18:
                dialogInterface.cancel();
                return;
            case 19:
                dialogInterface.cancel();
                return;
            case 20:
                dialogInterface.dismiss();
                return;
            case 21:
                dialogInterface.cancel();
                return;
            case 22:
                dialogInterface.cancel();
                return;
            case 23:
                dialogInterface.cancel();
                return;
            default:
                if (dialogInterface != null)
                    dialogInterface.dismiss();
        }
    }
}
