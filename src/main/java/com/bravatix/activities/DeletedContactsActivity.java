/*
 * Shows the user's deleted contacts and lets them restore them. A read-only ContactsListFragment
 * loads the list from the deleted-contacts endpoint, and a horizontal list offers four restore
 * periods. restoreContacts sends the chosen value to the server behind a progress dialog and hands
 * the reply to DeletedContactsRestoreObserver on the main thread. An education note is shown until
 * the user settings record that it has been seen.
 */
package com.bravatix.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravatix.R;
import com.bravatix.adapters.StringListAdapter2;
import com.bravatix.fragments.ContactsListFragment;
import com.bravatix.models.RestoreContactsRequestPostModel;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

import app.network.ApiClientFactory;
import ui.DialogUtils;

/**
 * Deleted Contacts
 */
public class DeletedContactsActivity extends BaseActivity2 {

    public static final int INITIAL_VALUE = 0;

    /**
     * Listener given to the contacts fragment; the restore-period adapter gets its own, separate
     * DeletedContactsListener instance.
     */
    public final DeletedContactsListener fragmentListener = new DeletedContactsListener(this);

    /**
     * Main Content View
     */
    public View contentView;

    /**
     * Button dismissing the education note.
     */
    public View educationDismissView;

    /**
     * Contacts fragment display
     */
    public ContactsListFragment contactsFragment;

    //region: Horizontal Recycler view

    /**
     * RecyclerView
     */
    public SuperRecyclerView recyclerView;

    /**
     * Status options List
     */
    public ArrayList<String> statusOptions;

    /**
     * Adapter
     */
    public StringListAdapter2 adapter;

    //endregion

    @Override
    public final void initToolbar() {
        //init toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout, the title and navigation are skipped and only a warning
        // is logged.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.deleted_contacts));
            toolbar.findViewById(R.id.toolbar_create_grp_button).setVisibility(View.GONE);
            ((ImageView) toolbar.findViewById(R.id.toolbar_navigation_icon)).setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_chevron_left_black_24dp));
            // Mode 0 of DeletedContactsClickListener is the toolbar navigation action.
            toolbar.findViewById(R.id.toolbar_navigation_button).setOnClickListener(new DeletedContactsClickListener(this, 0));
        } else {
            AppLogger.logWarning("Toolbar is null");
        }
    }

    /**
     * Restore Contacts
     *
     * @param value value sent in the restore request
     */
    public final void restoreContacts(Integer value) {
        String tag = AppLogger.TAG;
        // The progress dialog stays up until DeletedContactsRestoreObserver deals with the reply.
        DialogUtils.showProgressDialog(mActivity, "Please Wait...", "Restoring your contacts...", false);
        Context context = mIntouchAccountManager.context;
        // The client is built with the stored sync token. The request runs on the io scheduler and
        // the result is delivered on the Android main thread, so the observer can update views and
        // dialogs directly.
        ApiClientFactory.createApiClient(mActivity, AccountDataStore.getSyncToken(), true, false)
                .restoreDeletedContacts(new RestoreContactsRequestPostModel(value))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeletedContactsRestoreObserver(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_deleted_contacts);

        // 1. Init Views
        contentView = findViewById(R.id.content_view);
        educationDismissView = findViewById(R.id.button_dismiss);

        //2. Init toolbar
        initToolbar();

        // 3. contacts fragment
        ContactsListFragment fragment = new ContactsListFragment();
        contactsFragment = fragment;
        // All fragment fields are set before the transaction commits, so the fragment reads its
        // final settings when it starts.
        fragment.apiEndpoint = "contacts/by_status/deleted";
        fragment.listName = "deleted_contacts_list";
        String tag = AppLogger.TAG;
        fragment.isRefreshEnabled = false;
        fragment.source = "deleted_contacts";
        // Read-only, with pull-to-refresh off and no empty-view click action: this list can only
        // be viewed, and restoring is done through the period options.
        fragment.isReadOnly = true;
        fragment.emptyLayoutId = R.layout.layout_contact_list_deleted_view;
        fragment.emptyViewClickListener = null;
        fragment.listListener = fragmentListener;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_layout, contactsFragment, null)
                .commit();

        // 4. ListView Data
        //4.1 status options
        statusOptions = new ArrayList<>();
        // The restore periods DeletedContactsListener matches: last day, week, month and all.
        statusOptions.add(getString(R.string.restore_contacts_last_day));
        statusOptions.add(getString(R.string.restore_contacts_last_week));
        statusOptions.add(getString(R.string.restore_contacts_last_month));
        statusOptions.add(getString(R.string.restore_contacts_total));
        //4.2 linear layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        //4.3 init ui
        recyclerView = findViewById(R.id.rec_view_status_options);
        recyclerView.setLayoutManager(layoutManager);
        //4.4 init adapter
        if (adapter == null) {
            adapter = new StringListAdapter2(mActivity, statusOptions, new DeletedContactsListener(this));
            recyclerView.setAdapter(adapter);
        }

        // 5. dismiss button
        if (!UserSettings.getInstance().getHasSeenDeletedContactsEducationOnce()) {
            educationDismissView.setOnClickListener(new DeletedContactsClickListener(this, 1));
        } else {
            contentView.findViewById(R.id.note_icon_container).setVisibility(View.GONE);
        }
    }

}
