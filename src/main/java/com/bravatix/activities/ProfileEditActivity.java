package com.bravatix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.network.ApiClientManager;
import app.pager.AddressElementsView;
import app.pager.EmailElementsView;
import app.pager.EventElementsView;
import app.pager.OrganizationsListView;
import app.pager.PhoneListView;
import app.pager.PlankContainerLayout;
import app.pager.SocialListView;
import app.pager.WebsiteListView;

import com.bravatix.models.ApiError;
import com.bravatix.models.UserProfile;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.BravaTix.R;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * Edits one card profile of the user (extra "profile_uid"; "profile_label" for a new card): its
 * label and, per field type, which of the user's elements it shows. Save uploads the whole user
 * profile (uploadProfile). Planks report to ActivityCallback2 (section emptied, element removed,
 * field added).
 */
public class ProfileEditActivity extends BaseActivity2 {

    /** The user's whole profile: all elements and all card profiles. */
    public UserProfile profileContact;
    /** The edited card as it is saved. */
    public UserProfile.Profile updatedContact;
    /** The edited card as it was shown. */
    public UserProfile.Profile displayedContact;
    public final ArrayList<View> fieldViews = new ArrayList<>();
    public String profileUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        initToolbar();
        profileUid = getIntent().getStringExtra("profile_uid");
        String json = mIntouchAccountManager.getUserProfile();
        if (profileUid == null || json == null) {
            AppLogger.error("ProfileEdit: no profile uid or stored profile");
            finish();
            return;
        }
        Gson gson = new Gson();
        profileContact = gson.fromJson(json, UserProfile.class);
        HashMap<String, UserProfile.Profile> shown = profileContact.getUidProfileMap();
        HashMap<String, UserProfile.Profile> edited = gson.fromJson(json, UserProfile.class).getUidProfileMap();
        displayedContact = shown != null ? shown.get(profileUid) : null;
        updatedContact = edited != null ? edited.get(profileUid) : null;
        if (displayedContact == null || updatedContact == null) {
            AppLogger.error("ProfileEdit: profile not found: " + profileUid);
            finish();
            return;
        }
        String label = getIntent().getStringExtra("profile_label");
        ((EditText) findViewById(R.id.et_profile_label)).setText(label != null ? label : displayedContact.getLabel());

        LinearLayout container = findViewById(R.id.custom_fields_container);
        addSection(container, new PhoneListView(this, true), displayedContact.getPhones(), displayedContact.getPhoneElements());
        addSection(container, new EmailElementsView(this, true), displayedContact.getEmails(), displayedContact.getEmailElements());
        addSection(container, new AddressElementsView(this, true), displayedContact.getAddresses(), displayedContact.getAddressElements());
        addSection(container, new OrganizationsListView(this, true), displayedContact.getOrganizations(), displayedContact.getOrganizationElements());
        addSection(container, new EventElementsView(this, true), displayedContact.getEvents(), displayedContact.getEventElements());
        addSection(container, new SocialListView(this, true), displayedContact.getSocialIds(), displayedContact.getSocialElements());
        addSection(container, new WebsiteListView(this, true), displayedContact.getWebsites(), displayedContact.getWebsiteElements());
    }

    private void addSection(LinearLayout container, PlankContainerLayout section, HashMap values, ArrayList<String> keys) {
        section.setOnPlankRemovedListener(new ActivityCallback2(this, 0));
        section.restoreState(values != null ? values : new HashMap(), keys, keys != null && !keys.isEmpty());
        container.addView(section);
        registerFieldView(section);
    }

    /** Keeps the section views whose elements collectElementsFromViews reads. */
    public void registerFieldView(View view) {
        if (view instanceof PlankContainerLayout && !fieldViews.contains(view)) {
            fieldViews.add(view);
        }
    }

    /** Reads every section still in the form into updatedContact (elements and their keys). */
    public void collectElementsFromViews() {
        LinearLayout container = findViewById(R.id.custom_fields_container);
        for (View view : fieldViews) {
            if (view.getParent() != container) {
                continue;
            }
            if (view instanceof PhoneListView) {
                HashMap map = ((PhoneListView) view).getPhoneElementsInProfile();
                UserProfile.Profile.setPhones(updatedContact, map);
                updatedContact.setPhoneElements(new ArrayList<String>(map.keySet()));
            } else if (view instanceof EmailElementsView) {
                HashMap map = ((EmailElementsView) view).getEmailElementsInProfile();
                updatedContact.setEmails(map);
                updatedContact.setEmailElements(new ArrayList<String>(map.keySet()));
            } else if (view instanceof AddressElementsView) {
                HashMap map = ((AddressElementsView) view).getAddressElementsInProfile();
                updatedContact.setAddresses(map);
                updatedContact.setAddressElements(new ArrayList<String>(map.keySet()));
            } else if (view instanceof OrganizationsListView) {
                HashMap map = ((OrganizationsListView) view).getOrgElementsInProfile();
                updatedContact.setOrganizations(map);
                updatedContact.setOrganizationElements(new ArrayList<String>(map.keySet()));
            } else if (view instanceof EventElementsView) {
                HashMap map = ((EventElementsView) view).getEventElementsInProfile();
                updatedContact.setEvents(map);
                updatedContact.setEventElements(new ArrayList<String>(map.keySet()));
            } else if (view instanceof SocialListView) {
                HashMap map = ((SocialListView) view).getSocialElementsInProfile();
                updatedContact.setSocialIds(map);
                updatedContact.setSocialElements(new ArrayList<String>(map.keySet()));
            } else if (view instanceof WebsiteListView) {
                HashMap map = ((WebsiteListView) view).getWebsiteElementsInProfile();
                updatedContact.setWebsites(map);
                updatedContact.setWebsiteElements(new ArrayList<String>(map.keySet()));
            }
        }
    }

    /** Logs the removal of a field section, as the contact editor does. */
    public final void logRemoveAction(PlankContainerLayout child) {
        mAnalytics.sendEvent("profile_edit", "remove_" + child.getClass().getSimpleName() + "_confirm", null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addcontact_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The edited card replaces its stored copy; its elements join the user's elements; all is uploaded. */
    private void save() {
        collectElementsFromViews();
        String label = ((EditText) findViewById(R.id.et_profile_label)).getText().toString().trim();
        if (!AppUtils.isEmpty(label)) {
            updatedContact.setLabel(label);
        }
        Gson gson = new Gson();
        JsonObject elements = new JsonObject();
        for (Map.Entry<String, String> entry : profileContact.getElementsMap().entrySet()) {
            elements.add(entry.getKey(), JsonParser.parseString(entry.getValue()));
        }
        HashMap[] maps = {updatedContact.getPhones(), updatedContact.getEmails(), updatedContact.getAddresses(),
                updatedContact.getOrganizations(), updatedContact.getEvents(), updatedContact.getSocialIds(), updatedContact.getWebsites()};
        for (HashMap map : maps) {
            if (map == null) {
                continue;
            }
            for (Object key : map.keySet()) {
                elements.add((String) key, gson.toJsonTree(map.get(key)));
            }
        }
        profileContact.setElements(elements);
        ArrayList<UserProfile.Profile> profiles = profileContact.getProfiles();
        for (int i = 0; i < profiles.size(); i++) {
            if (profileUid.equals(profiles.get(i).getUid())) {
                profiles.set(i, updatedContact);
            }
        }
        uploadProfile(this, mIntouchAccountManager, profileContact, profileUid, true, false);
    }

    /**
     * Stores the user profile (dirty until the server has it) and uploads it. On success the stored
     * copy is clean again; the activity finishes with RESULT_OK when [closeWhenDone] or when the
     * profile was deleted.
     */
    public static void uploadProfile(final Activity activity, final AccountDataStore accountDataStore, final UserProfile userProfile,
                                     final String profileUid, final boolean closeWhenDone, final boolean deleted) {
        final Gson gson = new Gson();
        userProfile.setDirty(true);
        accountDataStore.setUserProfile(gson.toJson(userProfile));
        DialogUtils.showProgress(activity);
        ApiClientManager.getInstance().plainClient.updateUserProfile(userProfile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.hideProgressDialog();
                if (!response.isSuccessful()) {
                    AppLogger.error("uploadProfile " + profileUid + ": response code " + response.code());
                    AppUtils.showToast(new ApiError(response).getMessage());
                    return;
                }
                userProfile.setDirty(false);
                accountDataStore.setUserProfile(gson.toJson(userProfile));
                if (closeWhenDone || deleted) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.hideProgressDialog();
                AppLogger.error("uploadProfile " + profileUid + ": " + t);
                AppUtils.showToast(new ApiError(t).getMessage());
            }
        });
    }
}
