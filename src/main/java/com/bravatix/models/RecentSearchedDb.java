/*
 * Holds one recent_search row and adds static helpers that work on that table directly.
 * deleteContact removes every row for a contact on a background thread and then sends a local
 * change broadcast. getCursorOfAllResults returns a grouped, newest-first cursor, and readEntity
 * turns its current row into an object by looking columns up by name. All column names come from
 * RecentSearchedDbDao.Properties, so the two classes must agree on them.
 */
package com.bravatix.models;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;

import net.BravaTix.BravaTix;

public class RecentSearchedDb {

    /**
     * Primary key; it stays null until the DAO sets it from the new row id after an insert.
     */
    private Long id;
    /** Not-null value. */
    private String name_for_display;
    private String photo_uri;
    /** Not-null value. */
    private String icontact_json;
    /**
     * Sort key for getCursorOfAllResults, newest first.
     */
    private Long time_added;
    private String icontact_id;
    private String type;
    private String user_iuid;

    /**
     * Action of the local broadcast sent after deleteContact, with the contact's id in the
     * iContactId extra.
     */
    private static final String INTENT_RECENT_SEARCH_CHANGE="recent_search_changed";

    public RecentSearchedDb() {
        super();
    }

    /**
     * Deletes all rows whose ICONTACT_ID equals iContactId on the thread pool, so the caller
     * returns at once and several deletes may run in parallel. The broadcast is then sent on the
     * main thread whether or not the delete worked, since doInBackground returns true even after
     * an exception.
     */
    public static void deleteContact(final String iContactId){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                try {
                    RecentSearchedDbDao recentSearchedDbDao = SessionServices.writableSession.getRecentSearchedDbDao();
                    String sql = "delete from recent_search where "+ RecentSearchedDbDao.Properties.Icontact_id.columnName+" = ?";
                    // The DELETE goes through rawQuery, whose cursor only runs the statement when
                    // it is first moved; moveToFirst triggers the delete, and the finally block
                    // closes the cursor.
                    Cursor c = recentSearchedDbDao.getDatabase().rawQuery(sql, new String[]{String.valueOf(iContactId)});
                    try {
                        c.moveToFirst();
                    } finally {
                        c.close();
                    }

                }catch (Exception e){
                    AppLogger.error("exception in deleting");
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                Intent intent = new Intent(INTENT_RECENT_SEARCH_CHANGE);
                intent.putExtra("iContactId",iContactId);
                LocalBroadcastManager.getInstance(BravaTix.instance).sendBroadcast(intent);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns column positions in the order of the eight-argument constructor's parameters. Lookup
     * is by name, so the cursor's column order doesn't matter, and a column the cursor lacks gives
     * -1.
     */
    private static int[] getColumnIndices(Cursor cursor) {
        String id = RecentSearchedDbDao.Properties.Id.columnName;
        String name_for_display = RecentSearchedDbDao.Properties.Name_for_display.columnName;
        String photo_uri = RecentSearchedDbDao.Properties.Photo_uri.columnName;
        String icontact_json = RecentSearchedDbDao.Properties.Icontact_json.columnName;
        String time_added = RecentSearchedDbDao.Properties.Time_added.columnName;
        String icontact_id = RecentSearchedDbDao.Properties.Icontact_id.columnName;
        String type = RecentSearchedDbDao.Properties.Type.columnName;
        String user_iuid = RecentSearchedDbDao.Properties.User_iuid.columnName;

        int[] indices={
                cursor.getColumnIndex(id)
                ,cursor.getColumnIndex(name_for_display)
                ,cursor.getColumnIndex(photo_uri)
                ,cursor.getColumnIndex(icontact_json)
                ,cursor.getColumnIndex(time_added)
                ,cursor.getColumnIndex(icontact_id)
                ,cursor.getColumnIndex(type)
                ,cursor.getColumnIndex(user_iuid)
        };
        return indices;
    }

    /**
     * Opens a cursor with one row per ICONTACT_ID and USER_IUID pair, newest TIME_ADDED first;
     * SQLite decides which row of each group supplies the other columns. A null DAO falls back to
     * the readable session. The caller owns and must close the cursor, and gets null if the query
     * throws.
     */
    public static @Nullable Cursor getCursorOfAllResults(@Nullable RecentSearchedDbDao recentSearchedDbDao){
        Cursor resultSet=null;
        try {
            if(recentSearchedDbDao==null) {
                DaoSession readableSession = SessionServices.readableSession;
                recentSearchedDbDao = readableSession.getRecentSearchedDbDao();
            }
            SQLiteDatabase database=recentSearchedDbDao.getDatabase();
            String tableName=RecentSearchedDbDao.TABLENAME;
            String[] columns=null;
            String selection=null;
            String[] selectionArgs=null;
            String groupBy=RecentSearchedDbDao.Properties.Icontact_id.columnName+", "+RecentSearchedDbDao.Properties.User_iuid.columnName;
            String having=null;
            String sortColum= RecentSearchedDbDao.Properties.Time_added.columnName+ " DESC";
            String limitCount=null;
            boolean DISTINCT=true;

            resultSet=database.query(DISTINCT
                    , tableName
                    , columns
                    , selection
                    , selectionArgs
                    , groupBy
                    , having
                    , sortColum
                    , limitCount );

            if(resultSet!=null){
                return resultSet;
            }
        } catch (Exception e){
            AppLogger.error("Exception querying RecentSearchDb");
        }
        return resultSet;
    }

    /**
     * Builds an entity from the cursor's current row by column name, so it works on cursors from
     * getCursorOfAllResults. Every column, the two marked not-null included, becomes null when its
     * value is NULL. Indices are looked up again on each call.
     */
    public static RecentSearchedDb readEntity(Cursor cursor) {
        RecentSearchedDb entity;
        int[] indices=getColumnIndices(cursor);
        entity=new RecentSearchedDb(
                cursor.isNull(indices[0]) ? null : cursor.getLong(indices[0]),
                cursor.isNull(indices[1]) ? null : cursor.getString(indices[1]),
                cursor.isNull(indices[2]) ? null : cursor.getString(indices[2]),
                cursor.isNull(indices[3]) ? null : cursor.getString(indices[3]),
                cursor.isNull(indices[4]) ? null : Long.valueOf(cursor.getLong(indices[4])),
                cursor.isNull(indices[5]) ? null : cursor.getString(indices[5]),
                cursor.isNull(indices[6]) ? null : cursor.getString(indices[6]),
                cursor.isNull(indices[7]) ? null : cursor.getString(indices[7])
        );
        return entity;
    }

    /**
     * Sets all eight fields in column order; both this class's readEntity and the DAO's
     * constructing readEntity use it.
     */
    public RecentSearchedDb(Long id, String name_for_display, String photo_uri, String icontact_json, Long time_added, String icontact_id, String type, String user_iuid) {
        this.id = id;
        this.name_for_display = name_for_display;
        this.photo_uri = photo_uri;
        this.icontact_json = icontact_json;
        this.time_added = time_added;
        this.icontact_id = icontact_id;
        this.type = type;
        this.user_iuid = user_iuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getName_for_display() {
        return name_for_display;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName_for_display(String name_for_display) {
        this.name_for_display = name_for_display;
    }

    public String getPhoto_uri() {
        return photo_uri;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    /** Not-null value. */
    public String getIcontact_json() {
        return icontact_json;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setIcontact_json(String icontact_json) {
        this.icontact_json = icontact_json;
    }

    public Long getTime_added() {
        return time_added;
    }

    public void setTime_added(Long time_added) {
        this.time_added = time_added;
    }

    public String getIcontact_id() {
        return icontact_id;
    }

    public void setIcontact_id(String icontact_id) {
        this.icontact_id = icontact_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_iuid() {
        return user_iuid;
    }

    public void setUser_iuid(String user_iuid) {
        this.user_iuid = user_iuid;
    }

    /**
     * Key-only constructor; all other fields stay null, including the two that must be set before
     * the row is saved.
     */
    public RecentSearchedDb(Long id) {
        this.id = id;
    }

}
