/*
 * Base fragment that, each time the options menu is built, clears the menu and resets the host's
 * support action bar: no custom view, no up arrow, no subtitle and a transparent icon.
 */
package com.bravatix.fragments;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Fragment which will change the default action bar. Such fragments should extend this one.
 */
public class ActionBarFragment extends BaseFragment {

    public ActionBar actionBar;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // When the host is not an AppCompatActivity, actionBar keeps whatever value it already
        // held.
        if(mActivity instanceof AppCompatActivity){
            actionBar = ((AppCompatActivity)mActivity).getSupportActionBar();
        }

        if(actionBar!=null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setSubtitle(null);
            actionBar.setIcon(android.R.color.transparent);
        }

    }
}
