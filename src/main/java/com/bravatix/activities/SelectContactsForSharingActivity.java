/*
 * An activity that puts two fragments in a ViewPager with sliding tabs: a contact search tab and a
 * selected-contacts tab. It returns the chosen contacts to its caller. The selected fragment
 * reports count changes through a callback, which rewrites the second tab's title. The Next menu
 * item is enabled only while the search fragment returns a non-empty selection. Tapping Next
 * stores that set in CacheManager under a fixed key, sets RESULT_OK and finishes. Back and Up both
 * go through confirmExit, which asks before leaving once the search fragment's selectionChanged
 * flag is set.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.models.IContact;
import com.bravatix.views.SlidingTabLayout;

import core.app.adapters.SelectContactsPagerAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.CacheManager;
import core.app.fragments.ContactsSearchFragment;
import core.app.fragments.SelectedContactsFragment;

import java.util.HashSet;

import net.BravaTix.R;

import ui.DialogUtils;

public class SelectContactsForSharingActivity extends BaseActivity{

    public ContactsSearchFragment contactsFragment;
    public SelectedContactsFragment searchFragment;
    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;


    /**
     * Returns true when it has shown the confirm dialog; the caller must then stay put, and the
     * activity finishes only if the user picks the positive button. Returns false when the search
     * fragment is null or nothing has changed, so the caller leaves as usual.
     */
    public final boolean confirmExit(){
        if (null != contactsFragment && contactsFragment.selectionChanged) {
            DialogUtils.showConfirmDialog(mActivity, null, getString(R.string.msg_exit_screen),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                SelectContactsForSharingActivity.this.mActivity.finish();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed(){
        if (confirmExit()){
            //Do-not allow back press.
            String tag = AppLogger.TAG;
        } else {
            super.onBackPressed();
            String tag = AppLogger.TAG;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_contacts_layout);
        initToolbar();

        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.profile_pager);

        contactsFragment = new ContactsSearchFragment();
        searchFragment = new SelectedContactsFragment();

        SelectContactsPagerAdapter tabsAdapter = new SelectContactsPagerAdapter(getSupportFragmentManager(),
                contactsFragment, searchFragment);

        viewPager.setAdapter(tabsAdapter);
        // The second title starts at a count of 0; the count listener below replaces it with the
        // live number.
        String[] titles = new String[] { getString(R.string.label_search), getString(R.string.label_action_mode_selected, Integer.toString(0)) };
        slidingTabs.setTabTitles(titles);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor((R.color.colorPrimaryDesignV4)));
        // Adding custom layout before view pager is set.
        slidingTabs.customTabLayoutId = R.layout.tab_view_text;
        slidingTabs.customTabTextViewId = R.id.tab_text;
        slidingTabs.setTabStripColor(R.color.white);
        slidingTabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        contactsFragment.listener = contactsListener;
        searchFragment.selectionListener = searchListener;

        searchFragment.countListener = new SelectedContactsFragment.CountListener() {
            @Override
            public void onCountChanged(int selectedContacts) {
                if(null != slidingTabs) {
                    // Index 1 is the selected-contacts tab, following the order of the titles
                    // array set above.
                    TextView tabText = (TextView) (slidingTabs.getTabView(1)).findViewById(R.id.tab_text);
                    tabText.setText(getString(R.string.label_action_mode_selected, Integer.toString(selectedContacts)));
                }
            }
        };
    }

    public ContactsSearchFragment.SelectionListener contactsListener = new ContactsSearchFragment.SelectionListener() {
    };

    public SelectedContactsFragment.SelectionListener searchListener = new SelectedContactsFragment.SelectionListener() {
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.next: {
                HashSet<IContact> selected_icontacts = contactsFragment.getSelectedContacts();
                // A null selection consumes the tap but leaves the activity open with no result
                // set.
                if (null != selected_icontacts) {
                    // The tracked value is the number of selected contacts.
                    mAnalytics.trackEvent("select_contacts_for_sharing", "menu_next_tap", (long) selected_icontacts.size(), null);
                    // The set travels through the cache, not through the result Intent, so the
                    // caller must read it back with this same key.
                    CacheManager.put(selected_icontacts, "com.bravatix.key.selected_icontacts");
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
            }

            // Up is consumed only when a confirm dialog was shown; otherwise it falls through to
            // the superclass handler.
            case android.R.id.home: {
                if (confirmExit()) {
                    return true; // Event consumed
                }
                break;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem menuItemNext = menu.findItem(R.id.next);

        if (null != menuItemNext) {
            // A null or empty selection disables Next, so the Next handler normally sees at least
            // one contact.
            if (null == contactsFragment.getSelectedContacts() || contactsFragment.getSelectedContacts().size() == 0) {
                menuItemNext.setEnabled(false);
            } else {
                menuItemNext.setEnabled(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
