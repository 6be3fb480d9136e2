/*
 * Shows the contact list taken from the HomeScreen host's item lists, with section pinning,
 * pull-to-refresh and text filtering, and switches between the list and an empty-state message.
 * onCreateView wires the list and calls applyListState, which rebuilds the adapter through
 * reloadAdapter and then either re-runs the stored query through filterList or updates the message
 * through updateEmptyState. The fragment is retained across configuration changes, and a
 * phone-state receiver is registered only between onStart and onStop.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.DispatchReceiver;
import app.calllog.ContactFilter;
import app.calllog.ContactListAdapter;
import com.bravatix.R;
import com.bravatix.activities.HomeScreen;
import com.bravatix.adapters.ContactCursorAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.bravatix.views.SectionPinner;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TreeMap;

public class LocalSearchFragment extends SearchFragment {
    /**
     * The host activity cast in onAttach; reloadAdapter later treats the same object as a
     * HomeScreen.
     */
    public PlanFragmentMarker listener;
    public final DispatchReceiver phoneStateReceiver = new DispatchReceiver(this, 9);
    /**
     * The list the current adapter was built from; replaced by each reloadAdapter call.
     */
    public ArrayList items;
    public LocalSearchFragment() {
        // Overwritten with another name in onCreate, so analytics sent after creation use that
        // one.
        screenName = "interaction_log";
        gestureDetector = new GestureDetector(mActivity, new TapGestureListener(this, 0));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Fails at attach time, not at first use, when the host lacks the callback interface.
            listener = (PlanFragmentMarker) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DisplayRFFListInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The retained instance keeps fields such as items, listIndex and scrollPosition across
        // configuration changes.
        setRetainInstance(true);
        screenName = "cbook";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.contact_list_options, menu);
        super.setupSearchView(false);
        searchView.setQueryHint(getString(R.string.local_search_hint));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_search, container, false);

        if(savedInstanceState != null){
            // Restores the saved first visible index and its pixel offset, which reloadAdapter
            // uses in place of the live scroll position when both are non-zero.
            scrollPosition = savedInstanceState.getInt("scroll");
            listIndex = savedInstanceState.getInt("index");
        }

        // Force the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(getActivity());
            // Clears the framework's private permanent-menu-key flag by reflection so the overflow
            // menu is used; any failure is printed and view setup goes on.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sectionPinner = (SectionPinner) rootView.findViewById(R.id.contactPlan_listView);
        sectionPinner.setOnScrollListener(searchWatcher);
        setupGestures();
        sectionPinner.setOnTouchListener(touchListenerPrimary);
        sectionPinner.setOnItemClickListener(new ListItemClickListener(this, 1));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new PullToRefreshListener2(this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnTouchListener(touchListenerSecondary);

        final View msgContainer = rootView.findViewById(R.id.empty_list_txt_box);
        // Starts with the message hidden and the list shown; applyListState then decides which
        // stays visible.
        if (msgContainer != null) msgContainer.setVisibility(View.INVISIBLE);

        final View listView = rootView.findViewById(R.id.contactPlan_listView);
        if (listView != null) listView.setVisibility(View.VISIBLE);
        applyListState(false, false);

        return rootView;
    }

    /** The base's list reload is this fragment's applyListState. */
    @Override
    public final void reloadContactList(boolean showHidden, boolean resetScroll) {
        applyListState(showHidden, resetScroll);
    }

    /** The base's search filter is this fragment's filterList. */
    @Override
    public final void applySearchFilter(String search) {
        filterList(search);
    }

    public final void applyListState(boolean hasPermission, boolean hasSearchText) {
        // While a filter is active the list is hidden behind a wait message, and the rebuilt
        // adapter is filtered again with the stored query.
        if (filtering) {
            final View listView = rootView.findViewById(R.id.contactPlan_listView);
            if (listView != null) listView.setVisibility(View.INVISIBLE);
            showEmptyText(R.string.progress_please_wait);
            reloadAdapter();
            AppLogger.debug("searchInput => " + (currentQuery == null ? "null" : currentQuery));
            if (currentQuery != null) filterList(currentQuery);
        } else {
            reloadAdapter();
            final Activity activity = mActivity;
            // The empty-state message resource comes from the HomeScreen host; other hosts skip
            // the empty-state update.
            if (activity instanceof HomeScreen) {
                updateEmptyState(((HomeScreen) activity).emptyMessageRes);
            }
        }
        // Reapplies a saved list state after the adapter swap, replacing the scroll position set
        // in reloadAdapter.
        if(listState != null) sectionPinner.onRestoreInstanceState(listState);
    }

    public final void filterList(String query) {
        // Only a ContactListAdapter can be filtered; with any other adapter or none the query is
        // ignored. The filter result is delivered to FilterCompleteListener.
        final ListAdapter adapter = sectionPinner.getAdapter();
        if (adapter != null) {
            if (adapter instanceof ContactListAdapter) {
                ((ContactListAdapter) adapter).filter.filter(query, new FilterCompleteListener(this, 0));
            }
        }
    }

    public final void updateEmptyState(int titleRes) {
        // A missing or unknown adapter counts as zero items, so the empty message shows.
        int count = 0;
        final ListAdapter adapter = sectionPinner.getAdapter();
        if (adapter != null) {
            if (adapter instanceof ContactCursorAdapter) {
                count = ((ContactCursorAdapter) adapter).getCount();
            } else if (adapter instanceof ContactListAdapter) {
                count = ((ContactListAdapter) adapter).getCount();
            }
        }
        if (count <= 0) {
            final View listView = rootView.findViewById(R.id.contactPlan_listView);
            if (listView != null) listView.setVisibility(View.INVISIBLE);
            showEmptyText(titleRes);
        } else {
            final View msgContainer = rootView.findViewById(R.id.empty_list_txt_box);
            if (msgContainer != null) msgContainer.setVisibility(View.INVISIBLE);
            final View listView = rootView.findViewById(R.id.contactPlan_listView);
            if (listView != null) listView.setVisibility(View.VISIBLE);
        }
    }

    public final void showEmptyText(int titleRes){
        LinearLayout msgContainer = (LinearLayout) rootView.findViewById(R.id.empty_list_txt_box);
        // Assumes the layout holds the message box; its text view is optional.
        TextView textView = (TextView) msgContainer.findViewById(R.id.emptyText);
        if (textView != null) {
            final Activity activity = mActivity;
            // Missing call log permissions replace the given message with a permission prompt
            // naming the app; without an activity the text is left unchanged but the box still
            // shows.
            if (activity != null && !AppUtils2.hasPermissions(activity, AppUtils2.callLogPermissions)) {
                textView.setText(getString(R.string.call_log_permission_needed, getString(R.string.app_name)));
            } else if (activity != null) {
                textView.setText(activity.getText(titleRes));
            }
        }
        msgContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            isActive = false;
        } catch (Exception ex) {
            AppLogger.logError("Exception: " + ex.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws, which is only logged here.
            mActivity.unregisterReceiver(phoneStateReceiver);
        } catch (Exception ex) {
            AppLogger.error("Receiver not registered.");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // An analytics event is sent each time the menu is prepared, then the dialer and home
        // entries are hidden on this screen.
        mAnalytics.sendEvent(screenName, "menu_visible", null, null);
        final MenuItem itemDialer = menu.findItem(R.id.rff_menu_dialer);
        final MenuItem itemContacts = menu.findItem(R.id.menu_home);
        if (itemDialer != null) itemDialer.setVisible(false);
        if (itemContacts != null) itemContacts.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.finish();
                return true;
            default:
                // Other items go to the base handler, but every item is reported as handled
                // whatever the base returns.
                super.onOptionsItemSelected(item);
                return true;
        }
    }

    public final void reloadAdapter(){
        // Does nothing before attach; afterwards the host must be a HomeScreen, or the cast
        // throws.
        if(mActivity == null)
            return;
        HomeScreen homeScreen = (HomeScreen)mActivity;
        ArrayList items = homeScreen.items;
        // Starts from the host's extraItems; when the host's items list exists it wins and is also
        // stored as extraItems, so a later call without items reuses it. With no items the empty
        // message is updated first, against the adapter still set.
        this.items = homeScreen.extraItems;

        if (items != null){
            this.items = items;
            ((HomeScreen) listener).extraItems = items;
        }else {
            updateEmptyState(R.string.search_no_results);
        }

        Context context = getActivity();
        ArrayList adapterItems = this.items;
        ContactListAdapter adapter = new ContactListAdapter(context, -1, adapterItems);
        ContactFilter filter = adapter.filter = new ContactFilter(adapter);
        adapter.mHighlightMatches = false;
        // A null source becomes an empty list so the adapter and its filter never hold null.
        if (adapterItems == null) {
            adapterItems = new ArrayList<>();
        }
        adapter.items = adapterItems;
        // The filter keeps a shallow copy of the full list, so later changes to adapter.items
        // leave its membership and order unchanged.
        filter.allItems = (ArrayList) adapterItems.clone();
        adapter.contactHelper = new ContactProviderHelper(context);
        adapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.sectionHeaders = new TreeMap<>();
        adapter.buildSectionIndex();

        // An empty result keeps the previous adapter on the list; nothing is swapped in.
        if (adapter.getCount() > 0) {
            // scroll at the same position as before the refresh
            int position = sectionPinner.getFirstVisiblePosition();
            int y1 = 0;
            View v = sectionPinner.getChildAt(0);
            if (v != null) y1 = v.getTop();
            sectionPinner.setAdapter(adapter);
            // Index and offset saved in onCreateView win only when both are non-zero; otherwise
            // the position captured before setAdapter is restored, e.g. first visible row 10 with
            // its top at -24 px goes back to row 10 with 24 px scrolled off.
            if(scrollPosition != 0 && listIndex != 0) {
                sectionPinner.setSelectionFromTop(listIndex, scrollPosition);
            } else {
                sectionPinner.setSelectionFromTop(position, y1);
            }
        }

    }
}
