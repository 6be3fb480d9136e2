/*
 * Lists the user's emergency contacts. The list is a ContactsListFragment loaded from the
 * emergency contacts endpoint, with refresh turned off. Until a user setting records that the
 * education was seen, the fragment also gets a custom header whose two actions use
 * EmergencyClickListener modes 0 and 2. An empty list shows its own layout, and tapping it goes
 * through ActivityFinishListener mode 2.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.fragments.ContactsListFragment;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;

public class EmergencyActivity extends BaseActivity2 {

    public static final int INITIAL_VALUE = 0;

    //Main fragment
    public ContactsListFragment contactsFragment;
    /**
     * Used only by the fragment's empty view, in mode 2.
     */
    public final ActivityFinishListener emptyClickListener = new ActivityFinishListener(this, 2);

    /**
     * backListener and educationListener are the two actions of the education header. The toolbar
     * uses its own mode-1 instance.
     */
    public final EmergencyClickListener backListener = new EmergencyClickListener(this, 0);

    public final EmergencyClickListener educationListener = new EmergencyClickListener(this, 2);

    @Override
    public final void initToolbar() {
        //init toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.emergency));
            toolbar.findViewById(R.id.toolbar_create_grp_button).setVisibility(View.GONE);
            ((ImageView) toolbar.findViewById(R.id.toolbar_navigation_icon)).setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_chevron_left_black_24dp));
            toolbar.findViewById(R.id.toolbar_navigation_button).setOnClickListener(new EmergencyClickListener(this, 1));
        } else {
            AppLogger.logWarning("Toolbar is null");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);

        //1. initToolbar
        initToolbar();

        // Create the contacts list fragment
        ContactsListFragment fragment = new ContactsListFragment();
        contactsFragment = fragment;
        fragment.apiEndpoint = "emergency/contacts";
        fragment.analyticsSource = "emergency_activity";
        String tag = AppLogger.TAG;
        fragment.isRefreshEnabled = false;
        fragment.source = "emergency";
        fragment.emptyLayoutId = R.layout.layout_contact_list_emergency_view;
        fragment.emptyViewClickListener = emptyClickListener;
        fragment.listListener = null;

        // Show the education header until the user has seen it
        if (!UserSettings.getInstance().getBooleanValue("com.bravatix.activities.EmergencyActivity:hasSeenEducation")) {
            contactsFragment.isCustomHeaderEnabled = true;
            contactsFragment.selectedPosition = 9999;
            // The header carries the education text, two icons, secondary text and a
            // call-to-action label, with backListener and educationListener as its two click
            // handlers.
            EmptyViewModel emptyViewModel = new EmptyViewModel(getString(R.string.emergency_education), R.drawable.ic_alert, R.drawable.ic_thank_you, getString(R.string.emergency_education_secondary), getString(R.string.start_adding_contacts), backListener, educationListener);
            RecyclerViewHeaderViewModel headerViewModel = new RecyclerViewHeaderViewModel(emptyViewModel);
            contactsFragment.headerViewModel = headerViewModel;
        }

        // The commit comes after all header settings, so the fragment starts with them in place.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_layout, contactsFragment, null)
                .commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
