/*
 * Acts as one listener object for several fragments at once: a Retrofit callback, a dialog text
 * callback and a dismiss listener. In onText, kinds 2 and 3 rename the tag whose id is held in
 * callback and then refresh the owning list. Any other kind hands the typed text and the uid of
 * the TagDb in callback to SmsSenderService. In onResponse and onFailure, kind 0 handles a profile
 * fetch for ProfileListFragment, and any other kind handles a shared-contact search for
 * SearchFragment. onDismissed ignores kind and always treats the pair as a preference fragment and
 * its checkbox.
 */
package com.bravatix.fragments;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;

import app.dialogs.DialogCallbacks;
import app.dialogs.DismissListener;
import app.contacts.connection.GenericTaskHolder;
import ui.DialogUtils;

import com.google.gson.Gson;
import com.bravatix.R;
import com.bravatix.models.ApiError;
import com.bravatix.models.SharedContactResult;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;
import com.bravatix.models.UserProfile;
import com.bravatix.services.SmsSenderService;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.AbstractMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Shared callback for several fragments; "kind" decides to which fragment
// and payload types "activity" and "callback" are cast.
public final class FragmentCallback implements
    Callback,
    DialogCallbacks,
    DismissListener
{
    /**
     * Values 0, 2 and 3 have branches of their own. Any other value, including the 5 set by the
     * preference constructor, takes the default branches.
     */
    public final int kind;
    /**
     * Payload type depends on the branch: a tag id String for kinds 2 and 3, a TagDb for the SMS
     * branch, a GenericTaskHolder for kind 0, the String query key for the search response, and a
     * CheckBoxPreference in onDismissed.
     */
    public final Object callback;
    public final Fragment activity;

    /**
     * The id becomes kind, so the caller must pair it with a matching fragment and payload;
     * otherwise the casts inside the branches throw ClassCastException.
     */
    public FragmentCallback(final BaseFragment activity, final Object callback, final int id) {
        this.kind = id;
        this.activity = activity;
        this.callback = callback;
    } 

    /**
     * Preference variant: onDismissed reads callback as this checkbox and activity as this
     * preference fragment.
     */
    public FragmentCallback(final CheckBoxPreference callback, final IntouchPreferenceFragment activity) {
        this.kind = 5;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onDone() {
    }
    
    @Override
    public final void onCancel () {
    }

    @Override
    public final void onText(String text) {
        switch (kind) {
            case 2: {
                final ContactListFragment lfragment = (ContactListFragment) activity;
                boolean tagUpdated = false;
                // The rename runs only when both the new name and the tag id are non-empty.
                // Otherwise tagUpdated stays false and the error dialog is shown.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty((String) callback)) {
                    final List<TagDb> tagsToUpdate = lfragment
                        .daoSession.getTagDbDao().queryBuilder()
                        .where(TagDbDao.Properties.Tag_id.eq((String) callback)).list();
                    // The tag is looked up by equality on its id, and only the first match is
                    // renamed. When nothing matches, tagUpdated stays false.
                    final TagDb tagDb = (tagsToUpdate != null && !tagsToUpdate.isEmpty()) ? tagsToUpdate.get(0) : null;
                    tagUpdated = (tagDb != null ? tagDb.updateTagInDb(lfragment.mActivity, text) : false);
                    if (tagUpdated) TagContactManager.resetTagTableVersion(lfragment.mActivity);
                }

                if (tagUpdated) {
                    // The checked position is read before reloadSidePane rebuilds the side pane,
                    // then passed back to onSidePaneItemSelected so the same row is selected
                    // again.
                    final int checkedItemPoisiton = lfragment.sidePaneList.getCheckedItemPosition();
                    lfragment.reloadSidePane(-1L, false);
                    lfragment.onSidePaneItemSelected(
                        lfragment.sidePaneList, checkedItemPoisiton, false
                    );
                } else DialogUtils.showErrorDialog(
                        lfragment.mActivity, 1,
                        lfragment.getString(R.string.tag_rename_error)
                );
            }
            break;
            // Does the same rename as kind 2, but for ContactsListFragment2. On success it reloads
            // contacts in the background and retitles the view with the new name. Exceptions from
            // that refresh go to AppUtils.handleException instead of propagating.
            case 3: {
                final ContactsListFragment2 lfragment = (ContactsListFragment2) activity;
                boolean tagUpdated = false;

                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty((String) callback)) {
                    final List<TagDb> tagsToUpdate = lfragment
                        .daoSession.getTagDbDao().queryBuilder()
                        .where(TagDbDao.Properties.Tag_id.eq((String) callback)).list();
                    final TagDb tagDb = (tagsToUpdate != null && !tagsToUpdate.isEmpty()) ? tagsToUpdate.get(0) : null;
                    tagUpdated = (tagDb != null ? tagDb.updateTagInDb(lfragment.mActivity, text) : false);
                    if (tagUpdated) TagContactManager.resetTagTableVersion(lfragment.mActivity);
                }

                if (tagUpdated) {
                    try {
                        lfragment.loadContactsInBackground(true);
                        lfragment.setTagTitle(lfragment.getString(R.string.update_view_by, text));
                    } catch (Exception e) {
                        AppUtils.handleException(lfragment. mIntouchAccountManager, e);
                    }
                } else DialogUtils.showErrorDialog(
                        lfragment.mActivity, 1,
                        lfragment.getString(R.string.tag_rename_error)
                );
            }
            break;
            default: 
                // Whitespace-only text sends nothing; for example "  " trims to empty and is
                // skipped.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    final String tagid = ((TagDb) callback).getUid();
                    final ContactsListFragment2 lfragment = (ContactsListFragment2) activity;
                    // The message, the TagDb's uid and a fixed caller-source label travel to
                    // SmsSenderService as intent extras. startService returns without waiting for
                    // the send.
                    final Intent intent = new Intent(lfragment. mActivity, SmsSenderService.class);
                    intent.putExtra("com.bravatix.intent.extras.sms_message", text);
                    intent.putExtra("com.bravatix.intent.extras.tag_id", tagid);
                    intent.putExtra(
                        "com.bravatix.intent.extras.caller_source", "send_message_to_contacts_list"
                    );
                    lfragment. mActivity. startService(intent);
                }
        }
    } 

    @Override
    public final void onCancelled () {
    } 

    // ======== BEGIN: FOR FAILED/SUCCESS APIS ACTIONS ========
    
    @Override
    public final void onFailure(final Call call, final Throwable t) {
        // Kind 0 stops the pull-to-refresh indicator before logging, just as onResponse does.
        // Every other kind only logs the error.
        switch (kind) {
            case 0: 
                // Hide the swipe to refresh if shown
                final ProfileListFragment fragment = (ProfileListFragment) activity;
                if (fragment.cardList != null) fragment.cardList.getSwipeToRefresh().setRefreshing(false);
                AppLogger.error("Failed to get profiles from server(2), message: " + new ApiError(t).getMessage());
            break;
            default: AppLogger.error("Failed to get shared contacts from server. Msg: " + new ApiError(t).getMessage());
        }
    } 

    @Override
    public final void onResponse(final Call call, final Response response) {
        switch (kind) {
            case 0: {
                final ProfileListFragment fragment = (ProfileListFragment) activity;
                // Hide the swipe to refresh if shown
                if (fragment.cardList != null) fragment.cardList.getSwipeToRefresh().setRefreshing(false);

                if (!response.isSuccessful()) {
                    final ApiError err = new ApiError(response);
                    AppLogger.error("Failed to get profiles from server(1). Message: " + err.getMessage());
                } else {

                    // The raw body text is kept because it is stored verbatim as the user profile
                    // when the version changes.
                    String responseBody = AppUtils.readBody((ResponseBody) response.body());
                    UserProfile userProfile = (UserProfile) (new Gson()).fromJson(responseBody, UserProfile.class);

                    if (userProfile != null) {
                        userProfile.toString();
                        int existingVersion = fragment.mIntouchAccountManager.getUserProfileVersion();
                        Integer version = userProfile.getVersion();
                        // The Integer is unboxed and compared by value. For example, a stored 3
                        // and a received 4 stores the new profile and reloads the list only if the
                        // fragment is visible, while equal versions change nothing.
                        if (version != null && existingVersion != version) {
                            fragment.mIntouchAccountManager.setUserProfile(responseBody);
                            fragment.mIntouchAccountManager.setUserProfileVersion(userProfile.getVersion());
                            if (fragment.isVisible()) fragment.loadProfiles();
                        } else if (version == null) {
                            // No version in the response, so fetch the latest profiles instead.
                            AppLogger.warn("Something went wrong in updating user profile so resorting to get latest profiles, " +
                                "status got from server --> " + userProfile.getStatus());
                            ((GenericTaskHolder) callback).fetchUserProfiles(true);
                        }
                    } else {
                        // A body that parses to null also triggers a fresh profile fetch through
                        // the GenericTaskHolder in callback.
                        AppLogger.info("User profile is null");
                        ((GenericTaskHolder) callback).fetchUserProfiles(true);
                    }
                }
            }
            break;
            
            default: {
                final SearchFragment fragment = (SearchFragment) activity;
                // Responses that arrive after the SearchFragment is detached are dropped.
                if (!fragment.isAdded()) return;

                if (!response.isSuccessful()) {
                    final ApiError err = new ApiError(response);
                    AppLogger.error("Failed to get shared contacts from server(1). Msg: " + err.getMessage() + ", response: " + AppUtils.readBody(response. errorBody()));
                } else {

                    SharedContactResult result = (SharedContactResult) response.body();
                    String searchText = null;
                    if (result != null) {
                        searchText = result.getSearchText();

                        // Save the shared contact count to the account's user data
                        final AccountDataStore accountStore = fragment.mIntouchAccountManager;
                        // The total is saved as account user data under searchable_contacts_count,
                        // and only when the store currently has an account.
                        String ucount = Integer.toString(result.getTotalSharedContacts());
                        if (ucount != null) {
                            if (accountStore.getAccount() != null) {
                                accountStore.accountManager.setUserData(accountStore.account,
                                        "searchable_contacts_count", ucount);
                                AppLogger.debug(" isUploaded: ");
                            }
                        }

                        // Results are cached per query key in SearchFragment's static map. An
                        // existing entry for the same key is kept, not replaced.
                        final AbstractMap resultCache = SearchFragment.resultCache;
                        if (!resultCache.containsKey(callback)) resultCache.put((String) callback, result);
                    } 
                     
                    // Results are shown only when the server echoes the fragment's current query,
                    // compared ignoring case, so a reply to an older query is cached but not
                    // displayed. For example, current query "ann" and searchText "Ann" match. A
                    // null result leaves searchText null and goes to the error log.
                    if (!TextUtils.isEmpty(searchText)) {
                        if (searchText.equalsIgnoreCase(fragment.currentQuery)) fragment.showSharedResults(result);
                    }
                    else AppLogger.error("search text from server is null");
                }
            }
        }
    }

    // ======== END: FOR FAILED/SUCCESS APIS ACTIONS ========
    
    @Override
    public final void onDismissed() {
        // After the dialog closes, the checkbox is resynced to the real state. It ends up checked
        // only when the show-caller-id preference is on and contacts can be accessed, and
        // unchecked when the preferences are unavailable.
        final IntouchPreferenceFragment fragment = (IntouchPreferenceFragment) activity;
        final CheckBoxPreference callerCheckBoxPref = (CheckBoxPreference) callback; 
        final AppPreferences appPref = fragment.getAppPrefs();
        callerCheckBoxPref.setChecked((appPref != null && appPref.getShowCallerId()) 
            && AppUtils.canAccessContacts(fragment.getHostActivity()));
    }
     
}
