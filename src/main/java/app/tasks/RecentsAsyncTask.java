package app.tasks;

import U7.d;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import app.session.DaoRegistry;

import com.google.gson.Gson;
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter;
import com.bravatix.adapters.homescreenv2.adapters.ActionCallback;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.Photo;
import com.bravatix.models.RecentSearchedDb;
import com.bravatix.models.RecentSearchedDbDao;
import com.bravatix.utils.AppLogger;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.attachment2.MultiRoleHolder;

/**
 * Each constructor fixes one of three jobs. What target, payload and extra hold depends on mode.
 */
public final class RecentsAsyncTask extends AsyncTask {
  // 0: parse the change log, 1: update the logs of a contact, 2: store a recent search
  public final int mode;
  public final Object target;
  public final Object payload;
  public final Object extra;

  /**
   * Mode 0: the parsed result is handed to the callback's list on the UI thread.
   */
  public RecentsAsyncTask(ChangeLogRecyclerView view, d callback, V7.a_2 extra) {
    super();
    this.mode = 0;
    this.target = view;
    this.payload = callback;
    this.extra = extra;
  }

  /**
   * Mode 2: contact may be null. It is then looked up by the id in flag.
   */
  public RecentsAsyncTask(IContact contact, String flag, ActionCallback callback) {
    super();
    this.mode = 2;
    this.payload = contact;
    this.extra = flag;
    this.target = callback;
  }

  /**
   * Mode 1: works in the background only and delivers nothing afterwards.
   */
  public RecentsAsyncTask(ActivityLogAdapter adapter, String phone, IContact contact) {
    super();
    this.mode = 1;
    this.target = adapter;
    this.payload = phone;
    this.extra = contact;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    // Set to 1 once an existing row has been overwritten, which rules out an insert or a
    // replacement.
    int found = 0;
    U7.a_2 result = null;
    switch (this.mode) {
      case 0:
        {
          try {
            V7.a_2 data = (V7.a_2) this.extra;
            if (data != null) {
              result = data.d();
            }
          } catch (Exception ex) {
            int unused = ChangeLogRecyclerView.f;
            Resources res = ((ChangeLogRecyclerView) this.target).getResources();
            Log.e("ChangeLogRecyclerView", res.getString(2131951729), ex);
          }
          return result;
        }
      case 1:
        {
          MultiRoleHolder manager =
              new MultiRoleHolder(ActivityLogAdapter.getContextOf((ActivityLogAdapter) this.target));
          IContact contact = (IContact) this.extra;
          manager.updateLogsForContact((String) this.payload, contact, false, null);
          break;
        }
      // Reached for mode 2, since the constructors set only 0, 1 or 2.
      default:
        {
          Long timestamp = System.currentTimeMillis();
          RecentSearchedDb item = new RecentSearchedDb();
          IContact contact = (IContact) this.payload;
          if (contact == null) {
            ContactDb contactDb =
                ContactDbManager.getByIContactId(null, (String) this.extra);
            if (contactDb != null) {
              contact = contactDb.toIContactWithRawContacts();
            }
          }
          // If no contact comes from either source, nothing is written.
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
                DaoRegistry.writableSession.getRecentSearchedDbDao();
            Cursor cursor = RecentSearchedDb.getCursorOfAllResults(dao);
            contact.getNameForDisplay();
            // A null cursor skips storing silently, with no log entry.
            if (cursor != null) {
              try {
                ArrayList dbList = new ArrayList();
                String refreshedUserIuid = item.getUser_iuid();
                String refreshedIContactId = item.getIcontact_id();
                // an existing entry for the same user or contact is overwritten
                while (cursor.moveToNext()) {
                  RecentSearchedDb old = RecentSearchedDb.readEntity(cursor);
                  dbList.add(old);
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
                // Example: with 10 stored rows and no match, the last row in cursor order takes
                // the new item's content. The count stays at 10.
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
                AppLogger.log(
                    "exception while adding/updating recents to db: " + ex.getMessage());
              } finally {
                // The cursor is closed on both success and failure.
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
      case 0:
        {
          U7.a_2 data = (U7.a_2) result;
          if (data != null) {
            LinkedList results = data.a;
            d callback = (d) this.payload;
            List users = callback.e;
            int itemCount = users.size();
            // itemCount is taken before addAll, so new rows start there. Example: 5 existing and 3
            // new means insertion starts at 5.
            users.addAll(results);
            callback.notifyItemRangeInserted(itemCount, results.size() + itemCount);
          }
          break;
        }
      case 2:
        {
          ActionCallback callback = (ActionCallback) this.target;
          // A null callback is allowed and skipped.
          if (callback != null) {
            callback.execute2();
          }
          break;
        }
      default:
        {
          // Mode 1 has nothing to deliver.
          super.onPostExecute(result);
        }
    }
  }
}
