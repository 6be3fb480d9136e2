/*
 * Supplies the features screen's pager with a new FeatureCardsFragment and a title for each page.
 * The page count is read from the activity's pageLimit on every call. The position selects the
 * handle_features argument: 0 all, 1 self, 2 org, 3 internal.
 */
package com.bravatix.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravatix.R;
import com.bravatix.fragments.FeatureCardsFragment;

import app.pager.SimpleFragmentPagerAdapter;

public final class FeaturesPagerAdapter extends SimpleFragmentPagerAdapter {
    public final FeaturesActivity activity;

    @Override
    public int getCount() {
        return this.activity.pageLimit;
    }

    @Override
    public Fragment getItem(int position) {
        FeatureCardsFragment featureCardsFragment = new FeatureCardsFragment();
        Bundle bundle = new Bundle();
        // Positions above 3 get an empty bundle with no handle_features key, while getPageTitle
        // still labels them internal.
        if (position == 0) {
            bundle.putString("handle_features", "all");
        } else if (position == 1) {
            bundle.putString("handle_features", "self");
        } else if (position == 2) {
            bundle.putString("handle_features", "org");
        } else if (position == 3) {
            bundle.putString("handle_features", "internal");
        }
        featureCardsFragment.setArguments(bundle);
        return featureCardsFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 to 2, negatives included, gets the _internal string.
        return position == 0 ? this.activity.getString(R.string.title_overview) : position == 1 ? this.activity.getString(R.string.self) : position == 2 ? this.activity.getString(R.string.org) : this.activity.getString(R.string._internal);
    }

    public FeaturesPagerAdapter(FeaturesActivity featuresActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = featuresActivity;
    }
}
