/*
 * Hosts a ContactShareBackFragment that shares the profile back to the id or number passed in the
 * "ID_TO_ADD" extra. The fragment is added only on a fresh start; after recreation, the fragment
 * manager restores the one it already has. The activity shows no menu of its own and gives no
 * contact as a ContactPhotoHost.
 */
package com.eltavik.profiledisplay;

import hosts.ContactPhotoHost;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cardprofile.ContactShareBackFragment;

import com.bravatix.activities.BaseActivity2;
import com.bravatix.models.IContact;

public class Profile extends BaseActivity2 implements ContactPhotoHost{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ContactShareBackFragment details = new ContactShareBackFragment();
        Bundle fragmentArgs = new Bundle();

        // Passed to the fragment through its arguments.
        fragmentArgs.putBoolean("has_options_menu",true);
        // The id or number typed in Add contact, to which the profile is shared back.
        fragmentArgs.putString("ID_TO_ADD", getIntent().getStringExtra("ID_TO_ADD"));

        details.setArguments(fragmentArgs);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On recreation the restored fragment is already in share_back_holder, so adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            ft.add(R.id.share_back_holder, details).commit();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the activity's own options menu from being shown.
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public final IContact getContact() {
        // As a ContactPhotoHost, this activity always supplies a null contact.
        return null;
    }
}
