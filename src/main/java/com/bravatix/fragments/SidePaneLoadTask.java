/*
 * Background loader for two contact screens, with the job chosen by taskType. For
 * ContactsListFragment2 it runs as a two-step chain: type 0 builds the fragment's contact query
 * off the UI thread, and back on that thread starts a new type 1 task, which runs the query and
 * hands the cursor to updateAdapter. For ContactListFragment, type 2 counts contacts for the fixed
 * headers and each tag's members through a raw SQL join, then on the UI thread puts the items into
 * the side-pane adapter and reselects the chosen filter. Fields of the target fragment are written
 * on the background thread and read on the UI thread.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.widget.AbsListView;

import com.bravatix.fragments.AudioPlayer;
import app.callbacks.ClickDispatcher;
import com.bravatix.R;
import com.bravatix.adapters.SidePaneAdapter;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.SidePaneItem;
import com.bravatix.models.TagContactDbDao;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.CursorQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Asynchronous task that builds and runs the contacts query for
 * {@link ContactsListFragment2} and hands the cursor to it, or builds the list of
 * {@link com.bravatix.models.SidePaneItem} headers and tags for
 * {@link ContactListFragment} and updates its {@code SidePaneAdapter}.
 */
public final class SidePaneLoadTask extends AsyncTask {

    /**
     * SidePaneLoadTask asynchronous use taskType variable to decice case for execution .
     */
    public final int taskType;

    /**
     * Builds the contacts query, then starts {@link #TASK_LOAD_CURSOR}.
     */
    private static final int TASK_BUILD_QUERY = 0;
    /**
     * Runs the contacts query and passes the cursor to the fragment.
     */
    private static final int TASK_LOAD_CURSOR = 1;
    /**
     * Builds the side-pane items.
     */
    private static final int TASK_SIDE_PANE = 2;

    /**
     * target is a {@link ContactsListFragment2} or a {@link ContactListFragment}.
     */
    public final BaseFragment target;

    /**
     * Passed on to the adapter update and to the side-pane selection.
     */
    public final boolean forceReload;

    /**
     * Used for types 0 and 1; the flag reaches updateAdapter once the cursor has arrived.
     */
    public SidePaneLoadTask(ContactsListFragment2 contactsListFragment, boolean shouldRestartExisting, int i) {
        this.taskType = i;
        this.target = contactsListFragment;
        this.forceReload = shouldRestartExisting;
    }

    /**
     * {@code SidePane} item load task to build List of {@link com.bravatix.models.SidePaneItem}.
     *
     * @param force boolean param
     */
    public SidePaneLoadTask(ContactListFragment contactListFragment, boolean force) {
        // Always type 2. The selected tag id is supplied later as the first execute parameter, and
        // it must be a Long.
        this.taskType = TASK_SIDE_PANE;
        this.target = contactListFragment;
        this.forceReload = force;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Stays null unless the type 1 query succeeds.
        Cursor mContactListCursor = null;
        switch (taskType) {
            // Restricts the fragment's query builder to contacts not marked deleted, then applies
            // filters and ordering before buildAndShowContacts. Errors are only logged and null is
            // always returned, so onPostExecute checks listQuery itself.
            case TASK_BUILD_QUERY: {
                final ContactsListFragment2 fragment = (ContactsListFragment2) target;
                // Each run starts from a new query builder, so conditions from an earlier run are
                // dropped. The Deleted condition compares the column with the text "false".
                try {
                    (fragment.contactQueryBuilder = fragment.contactDao.queryBuilder())
                            .where(ContactDbDao.Properties.Deleted.eq("false"));
                    fragment.buildQueryFilters();
                    ContactsListFragment2.buildAndShowContacts(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logError("contactUI: Exception while executing query .");
                }
                return null;
            }

            case TASK_LOAD_CURSOR: {
                final ContactsListFragment2 fragment = (ContactsListFragment2) target;
                try {
                    // On the owner thread the query is reused with its initial parameters,
                    // otherwise a query for the current thread is taken
                    final CursorQuery query = fragment.listQuery.forCurrentThread();
                    Cursor cursor = query.query();
                    // getCount makes the cursor actually run its query and fill its window here,
                    // on the background thread, so query errors are caught by this try.
                    cursor.getCount();
                    mContactListCursor = cursor;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // On failure the cursor stays null and the contact table's column names are
                    // reported with the exception, each preceded by a space: columns a and b give
                    // " a b".
                    final String[] allColumns = fragment.daoSession.getContactDbDao().getAllColumns();
                    String s6 = "";
                    for (String s5 : allColumns) {
                        s6 = s6 + " " + s5;
                    }
                    AppUtils.logException(e3, null, s6);
                }
                // The cursor, or null after a failure, reaches onPostExecute, which passes a
                // non-null one to updateAdapter with forceReload.
                return mContactListCursor;
            }

            default: {
                // The task's first parameter is the tag id to select, or -1 for none.
                final long selectedTagId = (Long) params[0];
                final ContactListFragment contactListFragment = (ContactListFragment) target;
                // The items are built into a new list on the background thread. onPostExecute
                // copies them into the fragment's pendingItems.
                final ArrayList pendingItems = new ArrayList();
                final DaoSession daoSession = contactListFragment.daoSession;
                // Collects the fixed header items first and the tag items after them; it is
                // returned through pendingItems.
                ArrayList<SidePaneItem> headers = new ArrayList<>();
                // Without an activity an empty list is returned, which empties the fragment's
                // pendingItems and skips the selection step.
                if (contactListFragment.mActivity == null) {
                    AppLogger.logError("Activity not attached");
                } else {
                    try {
                        ArrayList<SidePaneItem> pendingSidePaneItems = new ArrayList<>();

                        // Three counts over contacts not marked deleted: all of them, those with a
                        // non-null User_mci, and those that are starred.
                        int contactCount = 0;
                        int starredContactCount = 0;
                        int xPlocyContactCount = 0;
                        final AbstractDao dao = daoSession.getContactDbDao();
                        final Property deleted = ContactDbDao.Properties.Deleted;
                        final QueryBuilder queryBuilder = dao.queryBuilder();
                        queryBuilder.where(
                                deleted.notEq("true"), new WhereCondition[0]);
                        contactCount = (int) queryBuilder.count();
                        final QueryBuilder queryBuilder2 = dao.queryBuilder();
                        queryBuilder2.where(
                                deleted.notEq("true"),
                                new WhereCondition[]{ContactDbDao.Properties.User_mci.isNotNull()});
                        xPlocyContactCount = (int) queryBuilder2.count();
                        final QueryBuilder queryBuilder3 = dao.queryBuilder();
                        queryBuilder3.where(
                                deleted.notEq("true"),
                                new WhereCondition[]{ContactDbDao.Properties.Starred.eq("true")});
                        starredContactCount = (int) queryBuilder3.count();

                        // Contacts count
                        final Iterator<SidePaneItem> iterator = ((ArrayList<SidePaneItem>) contactListFragment.sidePaneItems).iterator();
                        // The fragment's own sidePaneItems are changed in place and added to
                        // headers. Header type 0 gets the count of all contacts, 1 the starred
                        // count, 2 the User_mci count, and 3 always 0. Type 4 gets a tag section
                        // title, a background and a divider, and its count is left as it was. Any
                        // other type keeps its title and count but still becomes a header.
                        while (iterator.hasNext()) {
                            final SidePaneItem sidePaneItem = iterator.next();
                            final int headerType = sidePaneItem.getHeaderType();
                            sidePaneItem.setType("header");
                            if (!(headerType == 0)) {
                                if (headerType == 1) {
                                    sidePaneItem.setTitle(contactListFragment.getString(R.string.side_pane_watched_contacts));
                                    sidePaneItem.setCount(starredContactCount);
                                } else if (headerType == 2) {
                                    sidePaneItem.setTitle(contactListFragment.getString(R.string.side_pane_with_x_accounts, contactListFragment.getString(R.string.app_name)));
                                    sidePaneItem.setCount(xPlocyContactCount);
                                } else if (headerType == 3) {
                                    sidePaneItem.setTitle(contactListFragment.getString(R.string.side_pane_recently_added));
                                    sidePaneItem.setCount(0);
                                } else if (headerType == 4) {
                                    sidePaneItem.setTitle(contactListFragment.getString(R.string.side_pane_tag));
                                    sidePaneItem.setBackgroundDrawable(R.drawable.s_tagselectorbackground);
                                    sidePaneItem.setDivider(true);
                                }
                            } else {
                                sidePaneItem.setTitle(contactListFragment.getString(R.string.all_contacts));
                                sidePaneItem.setCount(contactCount);
                            }
                            headers.add(sidePaneItem);
                        }

                        final Context context = contactListFragment.mIntouchAccountManager.context;
                        final String user_mci = AccountDataStore.getMci();
                        // Tags are sorted by name first, so tag items, and the filterType
                        // positions worked out below, follow name order.
                        ArrayList<TagDb> allTags = (ArrayList<TagDb>) TagDb.getAllTags();
                        TagDb.sortByName(allTags);
                        // With no tags, only the headers are returned.
                        if (allTags != null && allTags.size() > 0) {
                            for (TagDb tag : allTags) {
                                String uid = tag.getUid();
                                // Joins each tag to its tag_contact rows on the tag id, and those
                                // rows to icontacts on the contact id, so the row count is the
                                // number of links that meet the where clause.
                                String callString = "tags as t  INNER JOIN tag_contact as tc  on tc." +
                                        TagContactDbDao.Properties.Tag_db_id.columnName + " = t." +
                                        TagDbDao.Properties.Id.columnName +
                                        " JOIN icontacts as ic  on tc." +
                                        TagContactDbDao.Properties.Icontact_id.columnName + " = ic." +
                                        ContactDbDao.Properties.Icontact_id.columnName;
                                SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                                sqLiteQueryBuilder.setTables(callString);
                                // Three equality clauses with ? placeholders, each given its table
                                // alias t, ic or tc, are combined with AND into one where string;
                                // rawQuery binds their values in the same order.
                                AudioPlayer tagNameClause = AudioPlayer.forProperty(TagDbDao.Properties.Name);
                                tagNameClause.tableAlias = "t";
                                tagNameClause.equalTo("?");
                                AudioPlayer contactDeletedClause = AudioPlayer.forProperty(ContactDbDao.Properties.Deleted);
                                contactDeletedClause.tableAlias = "ic";
                                contactDeletedClause.equalTo("?");
                                AudioPlayer tagContactDeletedClause = AudioPlayer.forProperty(TagContactDbDao.Properties.Deleted);
                                tagContactDeletedClause.tableAlias = "tc";
                                tagContactDeletedClause.equalTo("?");
                                String where = (String) AudioPlayer.and(
                                        tagNameClause, contactDeletedClause, tagContactDeletedClause).clause;
                                String selectQuery = sqLiteQueryBuilder.buildQuery(null, where,
                                        null, null, null, null);
                                SQLiteDatabase database = daoSession.getDatabase();
                                // Binds the tag name, then "0" for the contact's Deleted and "0"
                                // for the link's Deleted, so a link counts only when both are "0".
                                Cursor tagCursor = database.rawQuery(
                                        selectQuery,
                                        new String[]{tag.getName(), "0", "0"});
                                // contactCount is reused for the count of each tag; the
                                // all-contacts header already holds its own value.
                                contactCount = tagCursor.getCount();
                                tagCursor.close();
                                // A tag item starts as sub_header with the tag's uid. It becomes
                                // shared_tag when the tag has no owner or an owner other than the
                                // current user's mci, compared without regard to case.
                                SidePaneItem sidePaneItem2 = new SidePaneItem(tag.getName(),
                                        "sub_header", uid);
                                String owner_id = tag.getOwner_id();
                                if (AppUtils.isNullOrEmpty(owner_id) ||
                                        !owner_id.equalsIgnoreCase(user_mci)) {
                                    sidePaneItem2.setType("shared_tag");
                                }
                                sidePaneItem2.setCount(contactCount);
                                pendingSidePaneItems.add(sidePaneItem2);
                                // filterType becomes headers.size() plus the tags added before it.
                                // With 5 headers and the selected tag added second, it is 6.
                                if (selectedTagId != -1L && tag.getId().longValue() == selectedTagId) {
                                    contactListFragment.filterType = headers.size()
                                            + pendingSidePaneItems.size() - 1;
                                }
                            }
                            // Tag items are added only after the loop, so while it runs
                            // headers.size() counts just the fixed headers, which is what the
                            // filterType formula relies on.
                            headers.addAll(pendingSidePaneItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingItems.addAll(headers);
                return pendingItems;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (taskType) {
            case TASK_BUILD_QUERY: {
                super.onPostExecute((Void) obj);
                ContactsListFragment2 fragment = (ContactsListFragment2) target;
                // Runs on the UI thread. The cursor load is chained only while an activity is
                // attached and listQuery has been built.
                if (fragment.mActivity != null) {
                    if(fragment.listQuery != null)
                        new SidePaneLoadTask(fragment, forceReload, TASK_LOAD_CURSOR).execute(new Void[0]);
                } else {
                    AppLogger.logError("contactUI: mActivity in null");
                }
                break;
            }

            case TASK_LOAD_CURSOR: {
                Cursor mContactListCursor = (Cursor) obj;
                super.onPostExecute(mContactListCursor);
                if (mContactListCursor != null) {
                    final ContactsListFragment2 mFragment = (ContactsListFragment2) target;
                    mFragment.updateAdapter(mContactListCursor, forceReload);
                }
                break;
            }

            default: {
                ArrayList items = (ArrayList) obj;
                ContactListFragment contactListFragment = (ContactListFragment) target;
                // pendingItems is cleared and refilled instead of being replaced, because the
                // adapter holds this same list; items then points to it too.
                contactListFragment.pendingItems.clear();
                contactListFragment.pendingItems.addAll(items);
                items = contactListFragment.pendingItems;
                // When the fragment is no longer added, only pendingItems is updated.
                if (contactListFragment.isAdded()) {
                    try {
                        SidePaneAdapter sidePaneAdapter = contactListFragment.sidePaneAdapter;
                        // On the first run the adapter is created over pendingItems with a
                        // ClickDispatcher of type 19 and its state is built. Then it is linked to
                        // sidePaneHost, set not to notify on change, and attached to the side-pane
                        // list.
                        if (sidePaneAdapter == null) {
                            SidePaneAdapter newAdapter =
                                    new SidePaneAdapter(
                                            contactListFragment.mActivity,
                                            -1,
                                            items);
                            newAdapter.clickListener = new ClickDispatcher(newAdapter, 19);
                            newAdapter.items = items;
                            newAdapter.state = newAdapter.buildState();
                            contactListFragment.sidePaneAdapter = newAdapter;
                            newAdapter.hostFragment = contactListFragment.sidePaneHost;
                            newAdapter.setNotifyOnChange(false);
                            contactListFragment.sidePaneList.setAdapter(
                                    contactListFragment.sidePaneAdapter);
                        } else {
                            // On later runs the existing adapter is pointed at the same list and
                            // told that its data changed.
                            sidePaneAdapter.items = items;
                            sidePaneAdapter.notifyDataSetChanged();
                            contactListFragment.sidePaneAdapter.notifyDataSetChanged();
                        }
                        // If there are items, the filterType position is offered to
                        // onSidePaneItemSelected. If it is accepted it becomes the checked and
                        // selected position; if not, it is unchecked and the previous
                        // selectedPosition is checked again.
                        if (!items.isEmpty()) {
                            AbsListView sidePaneList = contactListFragment.sidePaneList;
                            int filterType = contactListFragment.filterType;
                            if (contactListFragment.sidePaneClickListener.owner.onSidePaneItemSelected(
                                    sidePaneList,
                                    filterType,
                                    forceReload)) {
                                contactListFragment.sidePaneClickListener.selectedPosition =
                                        filterType;
                                sidePaneList.setItemChecked(filterType, true);
                            } else {
                                sidePaneList.setItemChecked(filterType, false);
                                sidePaneList.setItemChecked(
                                        contactListFragment.sidePaneClickListener.selectedPosition,
                                        true);
                            }
                        }
                    } catch (Exception e4) {
                        // Errors while updating the side pane are only logged.
                        AppLogger.logError("Exception while updating SidePanel adapter. Reported in Crashlytics.");
                    }
                }
                break;
            }
        }
    }
}
