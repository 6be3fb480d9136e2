/*
 * Shows contacts in a multi-choice SectionPinner list in one of two modes, picked by the
 * show_selection argument. In selection mode, the ids from selected_ids are loaded one by one from
 * the contact DAO, sorted and shown through a SectionedContactAdapter, and search is hidden.
 * Otherwise, the non-deleted rows of icontacts are queried into a CheckableContactAdapter,
 * preselected ids are checked and a search listener is attached. Both paths end in
 * updateEmptyState, which switches between the list and an empty-text view. onCreate must read the
 * arguments before onViewCreated builds the list.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.bravatix.R;
import com.bravatix.activities.ActivityFinishListener;
import com.bravatix.adapters.CheckableContactAdapter;
import com.bravatix.adapters.SectionedContactAdapter;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.utils.AppLogger;
import com.bravatix.views.SectionPinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import preferences.PreferenceStore;
import app.session.SessionServices;
import app.util.comparators.AreaComparator;

public class SelectContactsFragment extends BaseFragment {

    public final String tag = "select_contacts_tag";
    public ActivityFinishListener selectionListener;
    public boolean showSelection = false;
    public long[] selectedIds;
    public SectionPinner listView;
    public SectionedContactAdapter contactsAdapter;
    public PreferenceStore contactHelper;
    public boolean pendingFlag = false;
    public SelectContactsFragment() {

    }

    /**
     * Uses the list's current adapter: any rows show the list and hide the empty text, while a
     * null or empty adapter hides the list and shows the text for resid. Needs getView() to be
     * non-null, with interactable_emptytext in the layout.
     */
    public final void updateEmptyState(int resid) {
        String emptyText = getString(resid);
        Adapter adapter = listView.getAdapter();
        TextView emptyView = (TextView) getView().findViewById(R.id.interactable_emptytext);
        if (adapter != null && adapter.getCount() != 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setText(emptyText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactHelper = new PreferenceStore(this.mActivity);
        Bundle bundle = this.getArguments();
        if(bundle != null){
            this.showSelection = bundle.getBoolean("show_selection", false);
            // selected_ids may be absent, which leaves selectedIds null; onViewCreated and
            // loadContacts check for that.
            this.selectedIds = bundle.getLongArray("selected_ids");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout. select_contacts_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listView = (SectionPinner)this.getView().findViewById(R.id.multiselectlist);
        this.listView.setChoiceMode(SectionPinner.CHOICE_MODE_MULTIPLE);
        SearchView searchView = (SearchView) this.getView().findViewById(R.id.contactsearch);
        // In selection mode the search view is hidden and gets no query listener.
        if(showSelection){
            searchView.setVisibility(View.GONE);
        }else {
            if (searchView != null) {
                searchView.setOnQueryTextListener(new ContactSearchQueryListener(this));
            }
        }
        // The query hint is set in both modes.
        searchView = (SearchView) this.getView().findViewById(R.id.contactsearch);
        searchView.setQueryHint(getString(R.string.feed_select_your_intouch_user_hint_one));
        if (this.showSelection) {
            if(selectedIds != null) {

                // The long ids are boxed into a HashSet, so a duplicate id in the argument
                // collapses to one entry.
                HashSet ids = new HashSet();
                for (long id : this.selectedIds)
                    ids.add(id);

                showSelectedContacts(ids);

                // checkedIds is set only if the adapter that showSelectedContacts installed is a
                // CheckableContactAdapter.
                ListAdapter adapter = this.listView.getAdapter();
                if(adapter instanceof CheckableContactAdapter)
                {
                    ((CheckableContactAdapter)adapter).checkedIds = ids;
                }
            }else{
                // With no ids in selection mode no adapter is set, so the filter empty text is
                // shown.
                updateEmptyState(R.string.select_contacts_filter_emptytext);
            }
            // Selection mode and browse mode use TagSelectionClickListener codes 0 and 1.
            listView.setOnItemClickListener(new TagSelectionClickListener(this, 0));
        } else {
            loadContacts();
            listView.setOnItemClickListener(new TagSelectionClickListener(this, 1));
            updateEmptyState(R.string.select_contacts_user_emptytext);
        }
    }
    public static String[] getProjection(){
        String[] columns = {ContactDbDao.Properties.Name_given.columnName, ContactDbDao.Properties.Name_middle.columnName,
                ContactDbDao.Properties.Name_family.columnName, ContactDbDao.Properties.Name_nickname.columnName, "\"#\""};
        String[] projection = new String[1];
        ProjectionBuilder builder = new ProjectionBuilder();
        builder.columns = columns;
        // columnCount 5 matches the five names in columns, and build(0, null, null) yields the
        // single projection string.
        builder.columnCount = 5;
        projection[0] = builder.build(0, null, null);
        return projection;
    }
    public final void loadContacts(){

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("icontacts");
        // Only rows whose Deleted column is '0' are kept. Rows with AUX equal to "#" sort after
        // all others, then rows sort by AUX and family name, ignoring case; for example, AUX
        // values "#", "b" and "A" come out as A, b, #.
        String query = queryBuilder.buildQuery(getProjection(), ContactDbDao.Properties.Deleted.columnName+" == '0' " , null, null, " CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ASC, "+ContactDbDao.Properties.Name_family.columnName+" COLLATE NOCASE ASC", null);
        // The cursor is handed to the adapter and is not closed here.
        Cursor cursor = SessionServices.daoSession.getDatabase().rawQuery(query, null);
        ListAdapter adapter = (ListAdapter) this.listView.getAdapter();
        // The first load creates the adapter; later loads swap the new cursor into an existing
        // CheckableContactAdapter.
        if(adapter == null)
        {
            CheckableContactAdapter contactAdapter = new CheckableContactAdapter(this.mActivity, cursor);
            contactAdapter.setSortColumn(null, false);
            contactAdapter.notifyDataSetChanged();

            // mark preselected ids as checked
            HashSet ids = new HashSet();
            listView.setAdapter(contactAdapter);
            // Preselected ids are applied only when the adapter is first created, and the listener
            // is told once about that set.
            if(selectedIds != null)
            {
                for (long id :this.selectedIds)
                    ids.add(id);

                contactAdapter.checkedIds = ids;
                contactAdapter.notifyDataSetChanged();
                if(this.selectionListener != null)
                    this.selectionListener.onSelectionChanged(ids);

            }
        }else if(adapter instanceof CheckableContactAdapter){
            ((CheckableContactAdapter) adapter).changeCursor(cursor);
        }
        updateEmptyState(R.string.select_contacts_user_emptytext);
    }
    /**
     * Loads each id by primary key, logging and skipping ids that have no row, then sorts the
     * found contacts with AreaComparator(24).
     */
    public final void showSelectedContacts(HashSet selectedIds){
        DaoSession session = SessionServices.daoSession;
        ArrayList selectedContacts = new ArrayList();
        for (Long id : (HashSet<Long>) selectedIds) {

            ContactDb cContact = session.getContactDbDao().load(id);
            if(cContact != null) {
                selectedContacts.add(cContact.toIContact());
            }else{
                AppLogger.info("ContactDb null for row id " +id);
            }
        }
        Collections.sort(selectedContacts, new AreaComparator(24));
        if(this.listView != null) {
            // With no adapter on the list, the cached contactsAdapter is reused if present, or
            // else built once with its section map and name order. If the list already has an
            // adapter, contactsAdapter is refreshed in place and notified, which relies on it
            // being the adapter that is attached.
            if( this.listView.getAdapter() == null )
            {

                if(this.contactsAdapter == null) {
                    SectionedContactAdapter adapter = new SectionedContactAdapter(this.mActivity, -1, selectedContacts);
                    adapter.title = ContactDbDao.Properties.Name_given.columnName;
                    new SimpleDateFormat("MMM yyyy");
                    new HashSet();
                    adapter.items = selectedContacts;
                    adapter.sectionMap = adapter.buildSectionMap(selectedContacts);
                    this.contactsAdapter = adapter;
                    // familyNameFirst follows the last_name_first preference and is false when the
                    // preference is unset.
                    adapter.familyNameFirst = this.contactHelper.preferences.getBoolean("com.bravatix.preferences.last_name_first", false);
                    this.listView.setAdapter(this.contactsAdapter);
                } else {
                    this.contactsAdapter.items = selectedContacts;
                    this.contactsAdapter.sectionMap = this.contactsAdapter.buildSectionMap(selectedContacts);
                    this.listView.setAdapter(this.contactsAdapter);
                }

            }else{

                SectionedContactAdapter adapter = this.contactsAdapter;
                adapter.items = selectedContacts;
                // The old section map is cleared before a new one is built from the new list.
                if (adapter.sectionMap != null) adapter.sectionMap.clear();
                adapter.sectionMap = adapter.buildSectionMap(selectedContacts);
                adapter.notifyDataSetChanged();
            }
            // Shows the filter empty text if no selected contact could be loaded.
            updateEmptyState(R.string.select_contacts_filter_emptytext);
        }
    }
}
