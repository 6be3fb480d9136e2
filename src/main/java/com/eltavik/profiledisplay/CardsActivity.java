package com.eltavik.profiledisplay;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.bravatix.activities.BaseActivity2;
import com.bravatix.fragments.ProfileListFragment;

/**
 * The user's cards (profiles) on a screen of their own, to pick and manage them: the profile list
 * with the up arrow, synced when it opens.
 */
public class CardsActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        if (savedInstanceState == null) {
            ProfileListFragment fragment = new ProfileListFragment();
            Bundle args = new Bundle();
            args.putBoolean("show_home", true);
            args.putBoolean("do_init", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
