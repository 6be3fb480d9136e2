/*
 * Shows a tabbed pager of features for either a contact or an identity. Callers go through
 * startForContact or startForIdentity, which put the object in CacheManager under a fresh key and
 * send only that key as an intent extra. onCreate reads the key, fetches the object back, checks
 * its type and then fills in the name, the title, the pager and the tabs. A null intent, a blank
 * key or an object of the wrong type goes to AppUtils.handleUnexpectedState instead.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;

import features.FeatureFlags;

/**
 * To show features that are available for a contact
 */
public class FeaturesActivity extends BaseActivity2 {

    /**
     * Bound in onCreate after setContentView and only filled in once the cached object is found.
     */
    public TextView titleView;
    public TextView nameView;
    public View contactActionView;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public static final int UNSET_TAB=0;

    /**
     * Offscreen page count for the pager: 3 by default and 4 when the extra tab flag is on, so the
     * pager keeps that many pages around the current one.
     */
    public int pageLimit=3;

    /**
     * The contact travels through CacheManager rather than the intent, so only a string key is
     * parcelled.
     */
    public static void startForContact(@NonNull Activity activity,
                                       @NonNull IContact icontact) {
        // The object is checked first, so a call with both arguments null throws
        // IllegalArgumentException.
        if (icontact == null) throw new IllegalArgumentException("IContact can not be null.");
        if (activity == null)
            throw new IllegalStateException("Both fragment and activity instance can not be null");
        String key = AppUtils.createUniqueKey();
        CacheManager.getInstance().put(icontact, key);
        if (activity != null) {
            Intent intent = new Intent(activity, FeaturesActivity.class);
            intent.putExtra("extra_icontact_features", key);
            // Both starters use 1104, so the caller cannot tell a contact launch from an identity
            // launch by request code.
            activity.startActivityForResult(intent, 1104);//we will use same code
        }
    }

    /**
     * Same flow as startForContact but with the "extra_identity_features" extra, which onCreate
     * routes to the Identity check.
     */
    public static void startForIdentity(@NonNull Identity identity,
                                       @NonNull Activity activity) {
        if (identity == null) throw new IllegalArgumentException("Identity can not be null.");
        if (activity == null)
            throw new IllegalStateException("Both fragment and activity instance can not be null");
        String key = AppUtils.createUniqueKey();
        CacheManager.getInstance().put(identity, key);
        if (activity != null) {
            Intent intent = new Intent(activity, FeaturesActivity.class);
            intent.putExtra("extra_identity_features", key);
            activity.startActivityForResult(intent, 1104);//we will use same code
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set content mView
        setContentView(R.layout.activity_features);
        // Must run before either branch calls setOffscreenPageLimit, or the extra tab would not be
        // counted.
        if(FeatureFlags.isExtraTabEnabled()) pageLimit=4;

        titleView=(TextView)findViewById(R.id.title_text);
        nameView=findViewById(R.id.name_text);
        contactActionView=(View)findViewById(R.id.back_button);
        viewPager=(ViewPager)findViewById(R.id.features_view_pager);
        // ActivityClickListener with action 4 is attached to the back_button view.
        contactActionView.setOnClickListener(new ActivityClickListener(this, 4));
        tabLayout=(TabLayout)findViewById(R.id.tabLayout);

        Intent intent = getIntent();
        if(intent != null){
            // The contact extra is checked first, so an intent carrying both keys is treated as a
            // contact and the identity key is ignored.
            if(intent.hasExtra("extra_icontact_features")) {
                String key = intent.getStringExtra("extra_icontact_features");
                if (!AppUtils.isBlank(key)) {
                    boolean keepInCache = false;
                    Object object = com.bravatix.utils.CacheManager.get(key, keepInCache);
                    if (object instanceof IContact) {
                        IContact icontact = (IContact) object;
                        nameView.setText(icontact.getNameForDisplay());
                        titleView.setText(getString(R.string.features_small));
                        viewPager.setOffscreenPageLimit(pageLimit);
                        // The adapter is given this activity and the fragment manager, not the
                        // looked-up object.
                        viewPager.setAdapter(new FeaturesPagerAdapter(this,getSupportFragmentManager()));
                        tabLayout.setupWithViewPager(viewPager);
                    }
                    else {
                        AppLogger.logDebug("Object found but not is instance of icontact");
                        AppUtils.handleUnexpectedState();
                    }
                }
                else {
                    AppUtils.handleUnexpectedState();
                }
            }
            else if(intent.hasExtra("extra_identity_features")) {
                String key = intent.getStringExtra("extra_identity_features");
                if (!AppUtils.isBlank(key)) {
                    boolean keepInCache = false;
                    Object object = com.bravatix.utils.CacheManager.get(key, keepInCache);
                    if (object instanceof Identity) {
                        // Identity is used through IContact, so both branches call the same
                        // getNameForDisplay.
                        IContact icontact = (Identity) object;
                        nameView.setText(icontact.getNameForDisplay());
                        titleView.setText(getString(R.string.features_small));
                        viewPager.setOffscreenPageLimit(pageLimit);
                        viewPager.setAdapter(new FeaturesPagerAdapter(this,getSupportFragmentManager()));
                        tabLayout.setupWithViewPager(viewPager);
                    }
                    else {
                        AppLogger.logDebug("Object found but not is instance of identity");
                        AppUtils.handleUnexpectedState();
                    }
                }
                else {
                    AppUtils.handleUnexpectedState();
                }
            }
        }
        else{
            // Only a missing intent reaches here; unexpected-state handling runs before the debug
            // log.
            AppUtils.handleUnexpectedState();
            AppLogger.logDebug("Incoming intent is null");
        }
    }
}
