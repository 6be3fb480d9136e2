/*
 * Shows connection suggestions in a ContactsListFragment that onCreate configures fully before
 * committing it. The configuration sets its source, endpoint, search bar, cache, empty layout and
 * callbacks. For users who have not yet seen the networking education, it also adds a header built
 * from an EmptyViewModel. The toolbar gets a new title and the vertical dots drawable on its back
 * button. A RESULT_OK for request 23 is routed back to the fragment to update one connection
 * status.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.R;
import com.bravatix.fragments.ContactsListFragment;
import com.bravatix.fragments.ContactListFragment2;
import com.bravatix.models.ConnectionStatus;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.ProfileShareResponse;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;

public class NetworkingActivity extends BaseActivity2
{
    public static final int FLAG_NONE = 0;

    public ContactsListFragment contactsFragment;
    /**
     * Two separate NetworkingFragmentCallback instances become the fragment's connection-select
     * and suggestion-click listeners. emptyAction, a MultiActionClickListener with 5, is the
     * action of the education header.
     */
    public final NetworkingFragmentCallback connectionSelectListener = new NetworkingFragmentCallback(this);
    public final MultiActionClickListener emptyAction = new MultiActionClickListener(this, 5);
    public final NetworkingFragmentCallback suggestionClickListener = new NetworkingFragmentCallback(this);

    public View headerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);
        initToolbar();
        headerView = findViewById(R.id.header);
        // The header starts hidden. Its click goes to NetworkingClickListener with 0, while the
        // toolbar's back-button container uses 1.
        headerView.setOnClickListener(new NetworkingClickListener(this, 0));
        headerView.setVisibility(View.GONE);
        // A new fragment is built on every onCreate. Its fields are all set before commit, and the
        // untagged replace swaps out whatever main_container holds, including a restored instance.
        contactsFragment = new ContactsListFragment();
        ContactsListFragment fragment = contactsFragment;
        fragment.source = "networking_activity";
        fragment.apiEndpoint = "graph/connection_suggestions";
        String tag = AppLogger.TAG;
        fragment.isSearchBarEnabled = false;
        fragment.analyticsSource = "networking";
        fragment.isCacheDisabled = true;
        NetworkingFragmentCallback connectionSelectListener = this.connectionSelectListener;
        NetworkingFragmentCallback clickCallback = this.suggestionClickListener;
        fragment.emptyLayoutId = R.layout.recommended_emptyview;
        fragment.connectionSelectListener = connectionSelectListener;
        fragment.suggestionClickListener = clickCallback;
        fragment.contextName = "networking";
        UserSettings settings = UserSettings.getInstance();
        // This activity only reads the education flag. When it is already set, no custom header or
        // header model is assigned here.
        if (!settings.getHasSeenNetworkingEducationOnce()) {
            ContactListFragment2 fragment1 = contactsFragment;
            fragment1.isCustomHeaderEnabled = true;
            int selectedPosition = 9999;
            fragment1.selectedPosition = selectedPosition;
            EmptyViewModel emptyViewModel = new EmptyViewModel(R.drawable.ic_network, getString(R.string.let_folks_start_networking), getString(R.string.you_can_share_your_profile_with_folks_to_start_building_your_network), emptyAction);
            RecyclerViewHeaderViewModel headerViewModel = new RecyclerViewHeaderViewModel(emptyViewModel);
            contactsFragment.headerViewModel = headerViewModel;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        int fragmentContainerId = R.id.main_container;
        Fragment fragment2 = this.contactsFragment;
        transaction.replace(fragmentContainerId, fragment2, null);
        transaction.commit();
    }

    @Override
    public final void initToolbar() {
        View toolbarView = findViewById(R.id.toolbar1);
        // The cast happens only when the view exists; without a toolbar the method just logs a
        // warning.
        Toolbar toolbar = toolbarView != null ? (Toolbar) toolbarView : null;
        if (toolbar != null) {
            TextView  textView5 = toolbar.findViewById(R.id.toolBarTitle);
            TextView title = textView5;
            String networkingTitle = getString(R.string.networking_title);
            title.setText(networkingTitle);
            View searchButton = toolbar.findViewById(R.id.toolbar_search_button);
            searchButton.setVisibility(View.GONE);
            ImageView imageView3 = toolbar.findViewById(R.id.toolbar_back_button);
            ImageView backButton = imageView3;
            Drawable dotsVertical = ContextCompat.getDrawable(mActivity, R.drawable.ic_dots_vertical);
            backButton.setImageDrawable(dotsVertical);
            // The listener is set on the container around the back button, not on the image, so
            // taps anywhere in the container are handled.
            toolbar.findViewById(R.id.toolbar_back_button_container).setOnClickListener(new NetworkingClickListener(this, 1));
        } else {
            AppLogger.warn("Toolbar is null");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tag = AppLogger.TAG;
        // Only request code 23 with RESULT_OK is handled.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // A missing extras Bundle, apiResponse, connection_status or fragment stops the
            // update; only a null fragment is logged. A null data Intent, or a "data" extra that
            // is absent or not an integer string, throws inside the try and is printed.
            try {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String apiResponseKey = "apiResponse";
                    if (bundle.containsKey(apiResponseKey)) {
                        ProfileShareResponse response = (ProfileShareResponse) bundle.getParcelable(apiResponseKey);
                        if (response != null) {
                            ConnectionStatus connectionStatus = response.connection_status;
                            if (connectionStatus != null) {
                                ContactsListFragment fragment = contactsFragment;
                                if (fragment != null) {
                                    String dataString = bundle.getString("data");
                                    String mci = bundle.getString("shared_with_user_mci");
                                    // The "data" extra is parsed as an int, so "4" becomes 4, and
                                    // passed with the "shared_with_user_mci" string and the new
                                    // status.
                                    fragment.updateConnectionStatus(mci, Integer.parseInt(dataString), connectionStatus);
                                } else {
                                    AppLogger.error("fragment null");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String tag1 = AppLogger.TAG;
            }
        }
    }
}
