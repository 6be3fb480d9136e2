/*
 * Hosts a SharingFragment in main_container under the tag icontactsListFragment. On back or the
 * toolbar home button, it checks that the fragment under that tag is a SharingFragment before
 * normal navigation goes ahead; the check only logs.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.R;
import com.bravatix.fragments.SharingFragment;
import com.bravatix.utils.AppLogger;

public class ManageSharingActivity extends BaseActivity2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_activity);
        initToolbar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String fragmentTag = "icontactsListFragment";
        Fragment listFragment1 = fragmentManager.findFragmentByTag(fragmentTag);
        Fragment listFragment = listFragment1 != null ? listFragment1 : null;
        // The fragment is added only when nothing is registered under the tag. After recreation
        // the restored instance is kept rather than a second one being stacked.
        if (listFragment == null) {
            SharingFragment fragment1 = new SharingFragment();
            SharingFragment listFragment2 = fragment1;
            fragmentTransaction.replace(R.id.main_container, listFragment2, fragmentTag);
            fragmentTransaction.commit();
        }
    }

    /**
     * Logs an error when the tagged fragment is missing or of another type. It returns nothing and
     * never stops the back or up action that called it.
     */
    public final void checkContactsFragment() {
        Fragment listFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("icontactsListFragment");
        if (fragment instanceof SharingFragment) {
            listFragment = fragment;
        }
        if (listFragment != null) {
            return;
        }
        AppLogger.error("Expected instance of " + SharingFragment.class.getSimpleName() + " found: " + fragment);
    }

    @Override
    public final void onBackPressed() {
        checkContactsFragment();
        super.onBackPressed();
        String tag = AppLogger.TAG;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home/up item goes to super. Any other item returns false, so the menu system
        // keeps looking for a handler.
        if (id == android.R.id.home) {
            checkContactsFragment();
            return super.onOptionsItemSelected(item);
        }
        return false;
    }
}
