/*
 * Shows the user's starred contacts by hosting a ContactsListFragment2 set up as a favourites
 * list. onCreate sets the fragment's fields before anything runs: starred only, no search bar or
 * subsections, and a custom header whose empty state shows the no-favourites text and icon. It
 * then loads the contacts and commits the fragment into favorites_container. initToolbar fills in
 * the toolbar and attaches FavoritesClickListener with actions 0 and 1.
 */
package com.bravatix.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.R;
import com.bravatix.fragments.ContactsListFragment2;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.utils.AppLogger;

/**
 * To show favorite contacts in an activity
 */
public class FavoritesActivity extends BaseActivity2 {

    public static final int DEFAULT_VALUE = 0;
    /** The request code the favourites screen is opened with. */
    public static final int REQUEST_CODE = 1001;

    /**
     * Created anew in every onCreate and placed with replace, so a recreated activity swaps in a
     * fresh fragment.
     */
    public ContactsListFragment2 favoritesFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set content mView
        setContentView(R.layout.activity_favorites);

        initToolbar();
        favoritesFragment = new ContactsListFragment2();
        // These fields are set before loadContacts and before the transaction, so the fragment
        // already holds them when it first builds its list.
        favoritesFragment.isSearchBarEnabled = false;
        favoritesFragment.queryText = "favorites_activity";
        favoritesFragment.isStarred = true;
        favoritesFragment.isSubsectionEnabled = false;
        favoritesFragment.isCustomHeaderEnabled = true;
        favoritesFragment.selectedPosition = 0;
        // The empty view model inside the header supplies the message and icon shown when there
        // are no starred contacts.
        EmptyViewModel emptyViewModel=new EmptyViewModel(getString(R.string.no_favorite_contacts_yet),R.drawable.ic_no_favorites);
        RecyclerViewHeaderViewModel headerViewModel = new RecyclerViewHeaderViewModel(emptyViewModel);
        favoritesFragment.headerViewModel = headerViewModel;
        // A failure while loading is logged and the fragment is still committed, so the screen
        // opens with whatever the fragment holds.
        try {
            favoritesFragment.loadContacts();
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Exception while setting favorite contacts fragment ");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.favorites_container, favoritesFragment);
        // commit only schedules the transaction; the fragment is attached later on the main
        // thread.
        ft.commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        // If the layout has no toolbar, only a warning is logged and the screen has no title or
        // buttons.
        if(toolbar != null) {
            TextView textView = (TextView) toolbar.findViewById(R.id.title);
            textView.setText(getString(R.string.favorites));

            ImageView menuView = (ImageView) toolbar.findViewById(R.id.add_new_menu);
            // The listener is attached but the view is hidden right after, so action 0 cannot be
            // triggered from here while it stays hidden.
            menuView.setOnClickListener(new FavoritesClickListener(this, 0));
            menuView.setVisibility(View.GONE);

            ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_back);
            backButton.setImageDrawable(drawable);
            // bank_submit_button gets action 1; the back_button view only has its icon set here.
            toolbar.findViewById(R.id.bank_submit_button).setOnClickListener(new FavoritesClickListener(this, 1));
        }
        else{
            AppLogger.logWarning("Toolbar is null");
        }
    }
}
