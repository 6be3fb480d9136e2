/*
 * Handles clicks for several unrelated activities, choosing what to do from the action code fixed
 * at construction. Most codes simply close or step back from the stored activity. Code 0 copies
 * the edited contact's name and organization onto its raw contact, hands the contact back through
 * an in-memory cache key and finishes the activity. Code 1 either looks up the tapped contact on
 * the server or sends it an invitation. Each branch casts the stored activity to the one type that
 * code expects.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Organization;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import app.network.ApiClientManager;
import ui.DialogUtils;

public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Picks the onClick branch and the type the stored activity must have: 0
     * AddNewInMemoryContactActivity, 1 ShowCommonContactsActivity, 2 CommonActivity, 3
     * ExoplayerActivity, 4 FeaturesActivity, 5 LoginWithMobile, 6 SetOwnRoleActivity, 7
     * SetRoleActivity, and any other value SettingsActivity. If the activity is of another type,
     * the cast throws ClassCastException on click.
     */
    public final int clickAction;

    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity activity , int clickAction) {

        this.clickAction = clickAction;

        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        Name name =null;

        AppCompatActivity _activity = this.activity;

        switch (this.clickAction) {

            case 0:

                int i = AddNewInMemoryContactActivity.DEFAULT_FLAG;

                // This cast sits outside every try block, so an activity of the wrong type escapes
                // onClick.
                AddNewInMemoryContactActivity addNewInMemoryContactActivity = (AddNewInMemoryContactActivity) _activity;

                addNewInMemoryContactActivity.getClass();

                // Refreshes the name's display cache before the name is copied to the raw contact
                // below. A missing contact or name just skips this step.
                try {

                    Name name22 = null;

                    if (addNewInMemoryContactActivity.iContact != null) name22 = addNewInMemoryContactActivity.iContact.getName();

                    if (name22 != null) name22.updateNameForDisplayCache();
                }
                catch (Exception e) {

                    try {

                        e.printStackTrace();
                    }
                    catch (Exception e2) {

                        e = e2;

                        e.printStackTrace();

                        break;
                    }
                }

                // Each step below has its own try, so an exception in one still lets the later
                // steps and the final save run.
                try {

                    try {

                        if (addNewInMemoryContactActivity.iContact != null) {

                            // Replaces the contact's raw contact list with a one-element list
                            // holding the activity's raw contact. Arrays.asList is fixed-size, so
                            // it is wrapped in an ArrayList to give a list that can grow.
                            addNewInMemoryContactActivity.iContact.setIRawContacts(new java.util.ArrayList<>(java.util.Arrays.asList(addNewInMemoryContactActivity.rawContact)));
                        }
                    }
                    catch (Exception e22) {

                        e22.printStackTrace();
                    }

                    try {

                        // The raw contact gets the contact's name, or null when there is no
                        // contact. The check further down reads this copy.
                        addNewInMemoryContactActivity.rawContact.setName(addNewInMemoryContactActivity.iContact != null ? addNewInMemoryContactActivity.iContact.getName() : null);

                        // The raw contact holds organizations as a list. It gets either the
                        // contact's single organization or an empty list, never null.
                        ArrayList<Organization> arrayList = new ArrayList<Organization>();

                        if (addNewInMemoryContactActivity.iContact != null) {

                            Organization organization = addNewInMemoryContactActivity.iContact.getOrganization();

                            if (organization != null) {

                                arrayList.add(organization);
                            }
                        }

                        addNewInMemoryContactActivity.rawContact.setOrganization(arrayList);
                    }
                    catch (Exception e222) {

                        e222.printStackTrace();
                    }

                    try {

                        IRawContact iRawContact = addNewInMemoryContactActivity.rawContact;

                        name = iRawContact != null ? iRawContact.getName() : null;

                        if (name==null || name.isDirty()) {

                            // Empty entries are dropped before the contact is put in the cache.
                            addNewInMemoryContactActivity.removeEmptyEntries();

                            if (addNewInMemoryContactActivity.iContact != null) {

                                Intent intent = new Intent();

                                // The result carries only a fresh unique key under
                                // INTENT_EXTRA_CONTACT_CACHE_KEY. The contact object stays in
                                // IContactsCache under that key for the caller to fetch.
                                String iUniqueId = AppUtils.generateUniqueId();

                                IContactsCache.getInstance().put(iUniqueId, addNewInMemoryContactActivity.iContact);

                                intent.putExtra(AppConstants.INTENT_EXTRA_CONTACT_CACHE_KEY, iUniqueId);

                                addNewInMemoryContactActivity.mActivity.setResult(Activity.RESULT_OK, intent);
                            }

                            // The activity finishes even when there is no contact, and in that
                            // case no result is set.
                            addNewInMemoryContactActivity.finish();
                        }
                        else {

                            String tag = AppLogger.TAG;

                            DialogUtils.showToast(addNewInMemoryContactActivity.mActivity, Toast.LENGTH_LONG, "Please enter name to continue.");
                        }

                    }
                    catch (Exception e2222) {

                        e2222.printStackTrace();
                    }
                }
                catch (Exception e3) {

                    e3.printStackTrace();
                }

                break;

            case 1:

                int i2 = ShowCommonContactsActivity.DEFAULT_STATE;

                ShowCommonContactsActivity showCommonContactsActivity = (ShowCommonContactsActivity) _activity;

                showCommonContactsActivity.getClass();

                try {

                    // The clicked view's tag must hold that row's IContact. Any other tag,
                    // including null, does nothing.
                    Object tagObject = view.getTag();

                    if (tagObject instanceof IContact) {

                        IContact fContact = (IContact) tagObject;

                        // Without network, or when the contact's iid is blank, the invitation is
                        // sent right away and the server search is skipped.
                        if (DialogUtils.isNetworkAvailable(showCommonContactsActivity.mActivity)) {

                            BravaTixApiClient2 apiClient = ApiClientManager.getShortInstance().plainClient;

                            JsonObject jsonObject = new JsonObject();

                            if (!AppUtils.isBlank(fContact.getIid())) {

                                // The search body is a JSON object with one "input" property
                                // holding the contact's iid.
                                jsonObject.addProperty("input", fContact.getIid());

                                DialogUtils.showProgressDialog(showCommonContactsActivity.mActivity, null, showCommonContactsActivity.getString(R.string.plz_wait), false);

                                // Retrofit's enqueue runs the request asynchronously. Its outcome
                                // goes to a MultiCallbackHandler built with this activity, the
                                // contact and code 7.
                                apiClient.searchIntouchUser(jsonObject).enqueue((retrofit2.Callback) new MultiCallbackHandler(showCommonContactsActivity, fContact, 7));
                            }
                            else showCommonContactsActivity.sendInvitation(fContact);
                        }
                        else showCommonContactsActivity.sendInvitation(fContact);
                    }
                    else {

                        String tag2 = AppLogger.TAG;
                    }
                }
                catch (Exception e32) {

                    e32.printStackTrace();
                }

                break;

            case 2:

                int i3 = CommonActivity.DEFAULT_FLAG;

                CommonActivity commonActivity = (CommonActivity) _activity;

                commonActivity.finish();

                break;

            case 3:

                int i4=ExoplayerActivity.DEFAULT_FLAG;

                ExoplayerActivity exoplayerActivity= (ExoplayerActivity) _activity;

                exoplayerActivity.finish();

                break;

            case 4:

                int i5 = FeaturesActivity.UNSET_TAB;

                FeaturesActivity featuresActivity = (FeaturesActivity) _activity;

                featuresActivity.finish();

                break;

            case 5:

                int i6 = LoginWithMobile.DEFAULT_FLAG4;

                LoginWithMobile loginWithMobile = (LoginWithMobile) _activity;

                // Defers to the activity's own back handling rather than finishing it directly.
                loginWithMobile.onBackPressed();

                break;

            case 6:

                int i7 = SetOwnRoleActivity.DEFAULT_ROLE;

                SetOwnRoleActivity setOwnRoleActivity = (SetOwnRoleActivity) _activity;

                setOwnRoleActivity.showSectionPicker();

                break;

            case 7:

                int i8 = SetRoleActivity.DEFAULT_FLAG;

                SetRoleActivity setRoleActivity = (SetRoleActivity) _activity;

                setRoleActivity.completeAndClose();

                break;

            default:

                // Any clickAction not matched above ends up here, so the stored activity must then
                // be a SettingsActivity.
                int i9=SettingsActivity.RESERVED_CODE;

                SettingsActivity settingsActivity = (SettingsActivity) _activity;

                settingsActivity.finish();

                break;
        }
    }
}
