/*
 * Abstract base for contact list screens: it inflates one shared layout, wires up the toolbar,
 * search field, recycler list, fast scroller and empty-view container, and leaves loading and row
 * handling to subclasses through refreshList and bindHeader. Display flags go out through
 * saveState and come back through restoreState under matching keys. Sort field and order are read
 * from UserSettings when the view is created and are written back before each refresh. A local
 * "contact_deleted" receiver is registered between onStart and onStop, and multi-selection keeps
 * contact uids in the ContactAdapter's selected set while an action mode shows the count.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.AppEventReceiver;
import logging.Logger2;

import com.bravatix.adapters.ContactAdapter;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.views.RecyclerViewFastScroller;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * Super class for contact list fragments
 */
public abstract class ContactListFragment2 extends ResourceFreeingFragment {

    // -------------------------------------------------
    // View members
    // -------------------------------------------------

    public TextView titleText;

    public View searchButton;
    public EditText searchEditText;

    public Toolbar toolbar;
    public View progressView;
    public View headerView;
    public View dividerView;

    public FrameLayout emptyViewContainer;

    /**
     * SuperRecyclerView to show list of contacts.
     */
    public SuperRecyclerView recyclerView;
    public RecyclerViewFastScroller fastScroller;
    /**
     * Told the new empty-view state before setEmptyView changes the container, and told false if
     * that change throws.
     */
    public OnResultListener emptyViewListener;


    // -------------------------------------------------
    // Working members
    // -------------------------------------------------

    public final ArrayList items = new ArrayList<>();
    /**
     * toggleItemSelection does anything only when this is a ContactAdapter.
     */
    public RecyclerView.Adapter adapter;
    public PullToRefreshListener3 sectionHelper;
    public ExportContactsCallback searchMenuHelper;

    /**
     * Query scope's label for search field.
     */
    public String searchLabelText;

    public boolean isStarred = false;
    public boolean isSearchBarEnabled = false;

    /**
     * Feature flag for drawing toolbar
     */
    public boolean isToolbarEnabled = false;

    /**
     * Feature flag for displaying only Intouch users's contacts
     */
    public boolean showIntouchUsersOnly = false;
    public boolean showGroupsOnly = false;
    public boolean showPeopleOnly = false;

    /**
     * Variable to handle indexer balloon visibility.
     */
    public boolean isIndexerBalloonEnabled = true;
    public boolean isSubsectionEnabled = true;
    /**
     * Saved and restored with the other flags; nothing else in this class reads it.
     */
    public boolean isFastScrollerVisible = true;
    /**
     * Overwritten from UserSettings in onViewCreated and written back by setSortOptions and
     * setSortOrder2, so it is not part of the saved bundle.
     */
    public int sortOrder = 0;
    public int sortBy = 0;
    public boolean isCustomHeaderEnabled = false;
    public final String customHeaderEnabledKey = "is_custom_header_enabled";

    public boolean isCustomHeaderAlwaysEnabled = false;
    public final String customHeaderAlwaysEnabledKey = "is_custom_header_always_enabled";

    public EmptyViewModel emptyViewModel;

    public int selectedPosition = -1;

    public RecyclerViewHeaderViewModel headerViewModel = null;
    public final String headerViewKey = "header_view_key";

    /**
     * Position of the custom header, -1 if there is none.
     */
    public int customHeaderPosition = -1;

    /**
     * Dialogs
     */
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog alertDialog;

    public OnIndexChangedListener sectionListener = null;

    /**
     * Must be set before toggleItemSelection runs with a ContactAdapter, because that method
     * finishes or retitles it without a null check.
     */
    public ActionMode actionMode;

    // toolbar menu items
    public MenuItem menuItem;

    /**
     * Restores only keys that are present, so a missing key leaves the field at its current value,
     * and a null bundle changes nothing. Key strings must match saveState exactly as spelled
     * there.
     */
    public void restoreState(Bundle savedInstanceState) {
        String logTag = AppLogger.TAG;
        if ( savedInstanceState != null ) {
            if ( savedInstanceState.containsKey("isstarred") ) {
                isStarred = savedInstanceState.getBoolean("isstarred", isStarred);
            }
            if ( savedInstanceState.containsKey("issearchbarenabled") ) {
                isSearchBarEnabled = savedInstanceState.getBoolean("issearchbarenabled", isSearchBarEnabled);
            }
            if ( savedInstanceState.containsKey("search_in_label_text") ) {
                searchLabelText = savedInstanceState.getString("search_in_label_text");
            }
            if ( savedInstanceState.containsKey("istoolbarbarenabled") ) {
                isToolbarEnabled = savedInstanceState.getBoolean("istoolbarbarenabled", isToolbarEnabled);
            }
            if ( savedInstanceState.containsKey("isfastscrollervisible") ) {
                isFastScrollerVisible = savedInstanceState.getBoolean("isfastscrollervisible", isFastScrollerVisible);
            }
            if ( savedInstanceState.containsKey("isindexerballonenabled") ) {
                isIndexerBalloonEnabled = savedInstanceState.getBoolean("isindexerballonenabled", isIndexerBalloonEnabled);
            }
            if ( savedInstanceState.containsKey("showintouchusersonly") ) {
                showIntouchUsersOnly = savedInstanceState.getBoolean("showintouchusersonly", showIntouchUsersOnly);
            }
            if ( savedInstanceState.containsKey("showgroupsonly") ) {
                showGroupsOnly = savedInstanceState.getBoolean("showgroupsonly", showGroupsOnly);
            }
            if ( savedInstanceState.containsKey("showpeopleonly") ) {
                showPeopleOnly = savedInstanceState.getBoolean("showpeopleonly", showPeopleOnly);
            }
            if ( savedInstanceState.containsKey("issubsectionenabled") ) {
                isSubsectionEnabled = savedInstanceState.getBoolean("issubsectionenabled", isSubsectionEnabled);
            }
        }
    }

    /**
     * With the instance retained, field values survive configuration changes, and restoreState
     * covers the case where the fragment is rebuilt from a bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //retain across config changes (Ex: orientation change)
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // Safe to call with the null bundle of a first creation, because restoreState checks for
        // null.
        restoreState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes ten entries into the given bundle and returns that same bundle so onSaveInstanceState
     * can pass it on. Sort settings and custom-header values are not included.
     */
    public Bundle saveState(Bundle state) {
        String logTag = AppLogger.TAG;
        state.putBoolean("isstarred", isStarred);
        state.putBoolean("issubsectionenabled", isSubsectionEnabled);
        state.putBoolean("showintouchusersonly", showIntouchUsersOnly);
        state.putBoolean("showgroupsonly", showGroupsOnly);
        state.putBoolean("showpeopleonly", showPeopleOnly);
        state.putBoolean("issearchbarenabled", isSearchBarEnabled);
        state.putString("search_in_label_text", searchLabelText);
        state.putBoolean("istoolbarbarenabled", isToolbarEnabled);
        state.putBoolean("isindexerballonenabled", isIndexerBalloonEnabled);
        state.putBoolean("isfastscrollervisible", isFastScrollerVisible);
        return state;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(saveState(outState));
    }

    /**
     * Registration here is paired with unregistration in onStop, so deletion broadcasts reach the
     * fragment only while it is started. Failures are logged and not rethrown.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            LocalBroadcastManager.getInstance(BravaTix.instance).registerReceiver(contactDeletedReceiver, new IntentFilter("contact_deleted"));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError("contactUI: Exception while registering broadcast receiver. ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(BravaTix.instance).unregisterReceiver(contactDeletedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError("contactUI: Exception while unregistering broadcast receiver. ");
        }
    }

    /**
     * Runs after onCreateView, so every id looked up here comes from the shared layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null) {
            AppLogger.logError("contactUI: View is null");
            return;
        }

        // Reading UserSettings on every view creation picks up sort choices made by setSortOptions
        // on earlier views.
        sortOrder = UserSettings.getInstance().getSortOrder();
        sortBy = UserSettings.getInstance().getSortBy();
        String logTag = AppLogger.TAG;

        titleText = (TextView) view.findViewById(R.id.title_text_toolbar);
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.contacts_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        fastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fast_scroller);

        headerView = view.findViewById(R.id.loading_spinner_wrapper);
        toolbar = (Toolbar) view.findViewById(R.id.home_screen_toolbar);
        searchEditText = (EditText) view.findViewById(R.id.contacts_search_bar_edit_text);
        if (searchEditText != null) {
            searchEditText.clearFocus();
            final Activity activity = mActivity;
            // The label is captured now, so the runnable applies the value held at view creation
            // even if searchLabelText changes later.
            final String text = searchLabelText;
            if (activity != null) {
                activity.runOnUiThread(new TaskRunnable(2, this, text));
            }
        }
        dividerView = view.findViewById(R.id.horizontal_divider);
        progressView = view.findViewById(R.id.progress_container);
        searchButton = view.findViewById(R.id.search_contacts_button);
        searchButton.setOnClickListener(new ContactsToolbarClickListener(this, 0));

        emptyViewContainer = (FrameLayout)view.findViewById(R.id.empty_view_container);

        //hide title when a custom header is set
        if(customHeaderPosition!=-1){
            // Any custom header position other than -1 removes the title from layout and clears
            // its text.
            titleText.setVisibility(View.GONE);
            titleText.setText(null);
        }

        //set layout manager for the recyclerview
        recyclerView.getRecyclerView().setLayoutManager(new EmptyViewLayoutManager(this, mActivity));

        // When enabled, the balloon layout is attached inside the scroller, and the scroller is
        // given the balloon and handle views found in it. The balloon starts INVISIBLE until the
        // scroller shows it.
        if (isIndexerBalloonEnabled) {
            // inflate the custom balloon into the fast scroller
            RecyclerViewFastScroller scroller = fastScroller;
            LayoutInflater.from(scroller.getContext()).inflate(R.layout.fast_scroller_balloon, scroller, true);
            TextView balloon = (TextView) scroller.findViewById(R.id.fast_scroller_balloon);
            scroller.balloonView = balloon;
            if (balloon != null) {
                balloon.setVisibility(View.INVISIBLE);
            }
            scroller.handle = scroller.findViewById(R.id.fast_scroller_handle_view);
        } else {
            fastScroller.hideBalloon();
        }
        // The scroller tracks the inner RecyclerView, the same one that received the layout
        // manager above.
        fastScroller.setRecyclerView(recyclerView.getRecyclerView());
        fastScroller.getVisibility();
    }

    /**
     * Detaches the adapter and drops the list reference. Any later code that reads recyclerView
     * must allow for null. Errors are logged, never thrown.
     */
    @Override
    public void freeUpResources() {
        try {
            String logTag = AppLogger.TAG;
            if (recyclerView != null) {
                recyclerView.getRecyclerView().setAdapter(null);
                recyclerView = null;
            }
        } catch (Exception e) {
            AppLogger.logError("contactUI: Exception while trying to free up resources. reason : " + e.getMessage());
        }
    }

    /**
     * Final, so every subclass uses the same layout and the view ids expected by onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_screen_contact_list_supershell, container, false);
    }

    // -------------------------------------------------
    // Abstract methods
    // -------------------------------------------------
    public abstract void refreshList();
    public abstract void bindHeader(View headerItem2);

    /** A tap on a list row (MultiCallback kind 5, ClickDispatcher kind 17): the row's bindHeader opens it. */
    public void onItemClicked(View view) {
        bindHeader(view);
    }

    // -------------------------------------------------
    // Helper methods
    // -------------------------------------------------
    /**
     * Shows the given view in the empty view container, or hides the container
     * when showIt is false.
     */
    public final void setEmptyView(boolean showIt, ViewGroup view, boolean handleTouches) {
        // The listener hears of the change first. When showIt is true, the given view replaces the
        // container's contents only while a custom header is set (position not -1); otherwise the
        // container just becomes visible with whatever it already holds. Example: showIt true with
        // customHeaderPosition -1 shows the old contents and ignores view and handleTouches.
        try {
            if(emptyViewListener != null) {
                emptyViewListener.onResult(showIt);
            }
            if(showIt) {
                emptyViewContainer.setVisibility(View.VISIBLE);
                if(customHeaderPosition!=-1){
                    String logTag = AppLogger.TAG;
                    emptyViewContainer.removeAllViews();
                    emptyViewContainer.addView(view);
                    // Only direct children of the given view get click listeners; deeper
                    // descendants do not.
                    if(handleTouches) {
                        for (int i = 0; i < view.getChildCount(); i++) {
                            view.getChildAt(i).setOnClickListener(new ContactsToolbarClickListener(this, 1));
                        }
                    }
                    emptyViewContainer.setOnClickListener(new MultiActionClickListener(this, 2));
                }
            }else{
                emptyViewContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Reports false on failure, so the listener does not go on thinking an empty view is
            // shown.
            if(emptyViewListener != null) {
                emptyViewListener.onResult(false);
            }
            AppLogger.logError("contactUI: exception while setting empty view");
            e.printStackTrace();
        }
    }

    /**
     * Toggles one uid in the adapter's selected set and redraws that row, then updates the action
     * mode. Example: selected {a}, toggling a leaves it empty and finishes the action mode;
     * toggling b gives {a, b} and the title "2".
     */
    public final void toggleItemSelection(int position, String contactUid ) {
        if(adapter instanceof ContactAdapter) {
            ContactAdapter contactAdapter = (ContactAdapter)adapter;
            final HashSet<String> selectedIds = contactAdapter.selectedIds;
            if ( selectedIds.contains(contactUid) ) {
                selectedIds.remove(contactUid);
            } else {
                selectedIds.add(contactUid);
            }
            contactAdapter.notifyItemChanged(position);

            int count = contactAdapter.selectedIds.size();
            if (count == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate();
            }
        }
    }

    /**
     * Stores both values in UserSettings before refreshList, so the refresh and any later
     * onViewCreated see the new sort.
     */
    public final void setSortOptions(final int orderby, final int sortorder) {
        this.sortBy = orderby;
        UserSettings.getInstance().setSortBy(this.sortBy);

        this.sortOrder = sortorder;
        UserSettings.getInstance().setSortOrder(this.sortOrder);
        refreshList();
    }

    /**
     * Same as setSortOptions but leaves the sort field unchanged.
     */
    public final void setSortOrder2(final int sortorder) {
        this.sortOrder = sortorder;
        UserSettings.getInstance().setSortOrder(this.sortOrder);
        refreshList();
    }

    /**
     * The flag is stored even without a scroller and is read at the next onViewCreated. Enabling
     * only sets the scroller's balloonVisibility field and redraws, while disabling also hides the
     * balloon view at once if it exists.
     */
    public final void setFastScrollerEnabled(boolean isEnabled){
        isIndexerBalloonEnabled = isEnabled;
        if(fastScroller!=null){
            if(isEnabled){
                try {
                    String logTag = AppLogger.TAG;
                    if(fastScroller.balloonView != null){
                        fastScroller.balloonVisibility = View.VISIBLE;
                    }else{
                        AppLogger.logError("babble is null");
                    }
                }catch (Exception e){
                    AppLogger.logError("error");
                    e.printStackTrace();
                }
                fastScroller.invalidate();
            }else{
                if(fastScroller.balloonView!=null){
                    fastScroller.balloonView.setVisibility(View.GONE);
                    fastScroller.balloonVisibility = View.GONE;
                }
            }
        }
    }

    /**
     * Each listener gets this fragment at construction and is a separate instance, even where the
     * type and arguments match.
     */
    public final TagSelectionListener sortOrderListener = new TagSelectionListener(this);

    public final TagSelectionListener sortByListener = new TagSelectionListener(this);

    public final SortOrderDialogClickListener searchPanelListener = new SortOrderDialogClickListener(this, 2);
    public final SortMenuItemClickListener fastScrollerListener = new SortMenuItemClickListener(this);

    /**
     * Registered in onStart and unregistered in onStop for the "contact_deleted" action.
     */
    public final AppEventReceiver contactDeletedReceiver = new AppEventReceiver(3);


    public ContactListFragment2() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Swaps menuItem between the enable and disable fast-scroller icons by comparing drawable
     * constant states. An unknown icon, or one without a constant state, becomes the disable icon,
     * and a null icon is left as it is. fragment.menuItem must already be set.
     */
    public static void toggleMenuIcon(ContactListFragment2 fragment) {
        Drawable currentIcon = fragment.menuItem.getIcon();
        if(currentIcon!=null){
            if(currentIcon.getConstantState()!=null){
                if(currentIcon.getConstantState().equals(fragment.getResources().getDrawable(R.drawable.ic_disable_fast_scroller).getConstantState())){
                    fragment.menuItem.setIcon(R.drawable.ic_enable_fast_scroller);
                }else {
                    if (currentIcon.getConstantState().equals(fragment.getResources().getDrawable(R.drawable.ic_enable_fast_scroller).getConstantState())) {
                        fragment.menuItem.setIcon(R.drawable.ic_disable_fast_scroller);
                    } else {
                        fragment.menuItem.setIcon(R.drawable.ic_disable_fast_scroller);
                    }
                }
            }else {
                fragment.menuItem.setIcon(R.drawable.ic_disable_fast_scroller);
            }
            currentIcon.toString();
            String logTag = AppLogger.TAG;
        }
    }
}
