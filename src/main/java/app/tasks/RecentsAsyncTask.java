/*
 * Builds a recent-search row from a contact on a background thread and writes it through the
 * session's DAO. If an existing row has the same user iuid or icontact id, that row is updated in
 * place. Otherwise the row is inserted, or written over an existing row once the table holds ten.
 * When the contact is absent, the string passed to the constructor is used to look it up.
 * onPostExecute then runs the callback on the calling thread.
 */
package app.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import app.session.SessionServices;

import com.google.gson.Gson;
import com.bravatix.adapters.homescreenv2.adapters.ActionCallback;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.Photo;
import com.bravatix.models.RecentSearchedDb;
import com.bravatix.models.RecentSearchedDbDao;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;


/**
 * Stores a contact the user searched for among the recent searches (mode 2), then tells the
 * callback.
 */
public final class RecentsAsyncTask extends AsyncTask {
  // 2: store a recent search
  public final int mode;
  public final Object target;
  public final Object payload;
  public final Object extra;

  /**
   * The contact may be null. In that case the flag string is used as an icontact id to load it in
   * doInBackground.
   */
  public RecentsAsyncTask(IContact contact, String flag, ActionCallback callback) {
    super();
    this.mode = 2;
    this.payload = contact;
    this.extra = flag;
    this.target = callback;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    int found = 0;
    switch (this.mode) {
      // Reached for mode 2, the only mode the constructor sets.
      default:
        {
          Long timestamp = System.currentTimeMillis();
          RecentSearchedDb item = new RecentSearchedDb();
          IContact contact = (IContact) this.payload;
          // This lookup only runs when no contact was passed. If it finds nothing too, the task
          // only logs, and the callback still runs afterwards.
          if (contact == null) {
            ContactDb contactDb =
                ContactDbManager.getByIContactId(null, (String) this.extra);
            if (contactDb != null) {
              contact = contactDb.toIContactWithRawContacts();
            }
          }
          if (contact != null) {
            Gson gson = new Gson();
            String json = gson.toJson(contact);
            item.setUser_iuid(contact.getUser_iuid());
            item.setType(contact.getType());
            item.setIcontact_json(json);
            item.setName_for_display(contact.getNameForDisplay());
            item.setTime_added(timestamp.longValue());
            item.setIcontact_id(contact.getIcontact_id());
            Photo photo = contact.getPhoto();
            if (photo != null) {
              item.setPhoto_uri(photo.getUrl());
            }
            RecentSearchedDbDao dao =
                SessionServices.writableSession.getRecentSearchedDbDao();
            // The cursor spans all stored rows. A null cursor skips both the matching and the
            // write, so nothing is stored and nothing is logged.
            Cursor cursor = RecentSearchedDb.getCursorOfAllResults(dao);
            contact.getNameForDisplay();
            if (cursor != null) {
              try {
                ArrayList dbList = new ArrayList();
                String refreshedUserIuid = item.getUser_iuid();
                String refreshedIContactId = item.getIcontact_id();
                // an existing entry for the same user or contact is overwritten
                while (cursor.moveToNext()) {
                  RecentSearchedDb old = RecentSearchedDb.readEntity(cursor);
                  dbList.add(old);
                  // The user iuid and icontact id are checked separately. If one row matches on
                  // each, the item is written into the first row and then into the second, and it
                  // keeps the second row's id.
                  if (old.getUser_iuid() != null
                      && refreshedUserIuid != null
                      && old.getUser_iuid().equals(refreshedUserIuid)) {
                    item.setId(old.getId());
                    dao.update(item);
                    found = 1;
                  }
                  if (old.getIcontact_id() != null
                      && refreshedIContactId != null
                      && old.getIcontact_id().equals(refreshedIContactId)) {
                    item.setId(old.getId());
                    dao.update(item);
                    found = 1;
                  }
                }
                if (found == 0) {
                  // with 10 or more entries the last one is replaced instead of adding a new one
                  if (dbList.size() >= 10) {
                    RecentSearchedDb last = (RecentSearchedDb) dbList.get(dbList.size() - 1);
                    last.getName_for_display();
                    item.setId(last.getId());
                    dao.update(item);
                  } else {
                    dao.insert(item);
                  }
                }
              } catch (Exception ex) {
                // Failures while reading or writing are only logged. The finally block still
                // closes the cursor, and the callback still runs.
                AppLogger.log(
                    "exception while adding/updating recents to db: " + ex.getMessage());
              } finally {
                cursor.close();
              }
            }
          } else {
            AppLogger.log("IContact null found. Nothing to store");
          }
          break;
        }
    }
    return null;
  }

  @Override
  public void onPostExecute(Object result) {
    switch (this.mode) {
      case 2:
        {
          ActionCallback callback = (ActionCallback) this.target;
          if (callback != null) {
            callback.execute();
          }
          break;
        }
      default:
        {
          super.onPostExecute(result);
        }
    }
  }
}
