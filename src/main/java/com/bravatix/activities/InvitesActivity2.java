/*
 * Shows a ContactsListFragment in this activity's fragment holder below the toolbar set up by
 * initToolbar, adding it under a fixed tag.
 */
package com.bravatix.activities;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.fragments.ContactsListFragment;

import net.BravaTix.R;

/**
 * Hosts the contacts list fragment.
 */
public class InvitesActivity2 extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_fragment);
		initToolbar();
		FragmentManager fragmentManager = getSupportFragmentManager();			
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		String TAG = "icontactsListFragment";
		Fragment babyFragment = fragmentManager.findFragmentByTag(TAG);
		// The tag lookup stops a fragment restored by the fragment manager after recreation from
		// being replaced by a second, new one.
		if(babyFragment == null) {
			fragmentTransaction.replace(R.id.fragment_holder, new ContactsListFragment(), TAG);
			fragmentTransaction.commit();
		}
	}
	
}
