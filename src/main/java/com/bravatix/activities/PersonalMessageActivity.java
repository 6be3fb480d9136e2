/*
 * Shows the share-contacts screen by placing a ShareContactsFragment in the personal message
 * container under a fixed tag.
 */
package com.bravatix.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.fragments.ShareContactsFragment;

public class PersonalMessageActivity extends BaseActivity2 {

    public final String fragmentTag = "fragment_finalize_sharing";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        initToolbar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On recreation the fragment manager may already hold a fragment with this tag; the new
        // one is added only when none is found, so the screen never gets two. When one exists, the
        // transaction is begun but never committed.
        Fragment shareContactsFragment = fragmentManager.findFragmentByTag(fragmentTag);

        if(shareContactsFragment == null){
            transaction.replace(R.id.personal_message_container, new ShareContactsFragment(), fragmentTag);
            transaction.commit();
        }

    }
}
