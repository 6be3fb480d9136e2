/*
 * Shows the user's profiles in a ViewPager built from three JSON strings stored in the account's
 * user data: elements, profiles and stats. onCreate first asks ApiClient for the latest profile
 * data and then reads the three stored strings. The parsed data fill profileMap and profileList,
 * which the ProfilePagerAdapter reads. A profile whose labels include "All" is also handed to the
 * adapter on its own. If parsing fails, the screen closes with a toast before any layout is set.
 */
package com.eltavik.profiledisplay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import api.ApiClient;

import app.cardprofile.ProfilePagerAdapter;
import app.contacts.connection.GenericTaskHolder;

import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileV2Del extends AppCompatActivity {
    /**
     * Filled by copyJsonToMap and given to the adapter as its elements.
     */
    public final HashMap profileMap = new HashMap();
    /**
     * Filled by parseTagsJson; each entry is later read as a HashMap that may hold a "label" list.
     */
    public final ArrayList profileList = new ArrayList();
    public ApiClient dataLoader;
    public AccountDataStore cacheStore;
    public AppUtils sessionHelper;
    public ViewPager viewPager;
    public ProfilePagerAdapter pagerAdapter;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("ProfileV2Del","Profile v2 loaded");
        sessionHelper = new AppUtils(this);

        // Setup storage of account data.
        cacheStore = new AccountDataStore(this);

        // The access token from AppUtils is passed to the ApiClient.
        dataLoader = new ApiClient(this, sessionHelper.getAccessToken());
        HashMap params = new HashMap();
        // Passes the stored sync token, an empty parameter map, and the cache store.
        dataLoader.getLatestProfile(AccountDataStore.getSyncToken(), params, cacheStore);
        String elementsJsonString = null;
        String profilesJsonString = null;
        String statsJsonString = null;
        {
            // Each string is read only when an account exists; without one, all three stay null.
            if (cacheStore.getAccount() != null) {
                elementsJsonString = cacheStore.accountManager.getUserData(cacheStore.account, "element_json_cache");
                // A missing value is only logged; the parsing below decides what happens next.
                if (elementsJsonString == null) {
                    try {
                        Log.i("d", "#getElementListJSON no value stored using default, true");
                    } catch (Exception e) {
                        Log.i("d", "getElementListJSON is cursed with this error " + e.toString());
                    }
                }
            }
            if (cacheStore.getAccount() != null) {
                profilesJsonString = cacheStore.accountManager.getUserData(cacheStore.account, "profile_json_cache");
                if (profilesJsonString == null) {
                    try {
                        Log.i("d", "#getProfileListJSON no value stored using default, true");
                    } catch (Exception e) {
                        Log.i("d", "getProfileListJSON is cursed with this error " + e.toString());
                    }
                }
            }
            if (cacheStore.getAccount() != null) {
                statsJsonString = cacheStore.accountManager.getUserData(cacheStore.account, AppConstants.KEY_PROFILE_STATS_CACHE);
                if (statsJsonString == null) {
                    try {
                        Log.i("d", "#getProfileStatsJSON no value stored using default, true");
                    } catch (Exception e) {
                        Log.i("d", "getProfileStatsJSON is cursed with this error " + e.toString());
                    }
                }
            }
        }

        // A null or malformed cache string throws here. The catch tells the user and closes the
        // screen, rather than showing a pager with nothing in it.
        try {
            // The profiles cache must hold a JSON array, while the elements and stats caches must
            // each hold a JSON object.
            JSONArray profilesJson = new JSONArray(profilesJsonString);
            JSONObject elementsJson = new JSONObject(elementsJsonString);
            JSONObject statsJson = new JSONObject(statsJsonString);

            // primary is the elements object, secondary the stats object, and tertiary the
            // profiles array.
            GenericTaskHolder loader = new GenericTaskHolder();
            loader.primary = elementsJson;
            loader.tertiary = profilesJson;
            loader.secondary = statsJson;

            loader.copyJsonToMap(profileMap);
            loader.parseTagsJson(profileList);

        } catch (Exception ele) {
            android.util.Log.e("ProfileV2Del","This, this is why people dont want to play with you java "+ele.toString());
            DialogUtils.showToast(this, 1, getString(R.string.something_went_wrong));
            finish();
            return;
        }

        // The layout and pager are set up only once parsing succeeded.
        setContentView(R.layout.activity_profile_viewer);

        pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.elements = profileMap;
        pagerAdapter.profiles = profileList;

        // Find All profile if exists
        for (Object profile : profileList) {
            Object value = null;
            // This local variable shadows the profileMap field inside the loop.
            HashMap profileMap = (HashMap) profile;
            if (profileMap.containsKey("label")) {
                value = profileMap.get("label");
            }
            // "label" is expected to be a list of strings; a profile without the key gives null
            // and is skipped.
            ArrayList labels = (ArrayList) value;
            if (labels == null) {
                continue;
            }
            for (Object object : labels) {
                String label = (String) object;
                if (label != null && label.equalsIgnoreCase("All")) {
                    android.util.Log.i("ProfileV2Del", "Found all profile");
                    pagerAdapter.allProfiles = (HashMap)profile;
                    // break leaves only the inner label loop, so if several profiles carry "All",
                    // the last one in profileList is kept.
                    break;
                }
            }
        }

        viewPager = (ViewPager)findViewById(R.id.vpProfilePager);
        // The adapter is attached only after allProfiles has been chosen.
        viewPager.setAdapter(pagerAdapter);

        ActionBar actionBar = getSupportActionBar();
        // Shows the Up arrow, whose android.R.id.home selection closes the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Items other than Up are still reported as handled after super runs.
        return true;
    }
}
