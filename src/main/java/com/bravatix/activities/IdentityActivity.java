/*
 * Shows the identity list screen: it sets the base layout, hooks the back and settings buttons to
 * IdentityClickListener with actions 1 and 0, and adds IdentityListFragment to the fragment
 * container on first creation only.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.bravatix.R;
import com.bravatix.fragments.IdentityListFragment;
import com.bravatix.utils.AppLogger;

public class IdentityActivity extends BaseActivity2 {

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_base_app);

        // Setting up back button click listeners.
        ImageView backButton = (ImageView) findViewById(R.id.snackbar_ok_button);
        // The back control is the image view with id snackbar_ok_button.
        backButton.setOnClickListener(new IdentityClickListener(this, 1));

        // Setting up settings button click listeners
        try {
            // If the layout has no settings button, findViewById returns null and the call below
            // throws; the catch prints the trace and onCreate goes on.
            View settingsButton = findViewById(R.id.settings_button);
            settingsButton.setOnClickListener(new IdentityClickListener(this, 0));
        } catch(Exception e) {
            e.printStackTrace();
        }



        // Load data into the fragment
        if (savedInstanceState == null) {
            IdentityListFragment identityFragment = new IdentityListFragment();
            try{
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, identityFragment);
                transaction.commit();
            }catch (Exception e){
                AppLogger.error("exception while transacting fragment");
                e.printStackTrace();
            }
        }


    }
}
