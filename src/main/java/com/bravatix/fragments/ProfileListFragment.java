/*
 * Shows the user's cards, which are kept as one user profile JSON in the account manager, and lets
 * the user add a card or sync. loadProfiles parses that JSON with Gson, drops deleted and
 * reserved-label profiles and refills profileList, the list backing the adapter; when a share host
 * is attached it also hands that list to the host. A new card goes from the options menu through
 * TextInputDialog to onText, which adds a profile to the stored JSON, marks it dirty, sets
 * newCardPending and opens the editor; the next onResume then syncs and reloads. syncProfiles
 * uploads a dirty profile and otherwise fetches profiles from the server.
 */
package com.bravatix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bridge.ValueWrapper;
import app.contacts.connection.GenericTaskHolder;
import app.dialogs.DialogCallbacks;
import app.dialogs.TextInputDialog;
import app.network.ApiClientManager;
import analytics.AnalyticsHelper;

import com.google.gson.Gson;
import com.bravatix.R;
import com.bravatix.activities.ProfileEditActivity;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.bravatix.adapters.CardProfileAdapter;
import com.bravatix.models.CardProfile;
import com.bravatix.models.UserProfile;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.profiledisplay.ProfileShareV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import android.app.Activity;

/**
 * As the DialogCallbacks target, the card-label dialog reports through onText, onDone and
 * onCancelled.
 */
public class ProfileListFragment extends BaseFragment implements
        DialogCallbacks {

    // labels that are neither listed as cards nor accepted for new ones
    public static final List<String> reservedLabels;

    static {
        // loadProfiles compares these against the lowercased label. onText compares them against
        // the lowercased typed text.
        reservedLabels = Arrays.asList("all", "anon ymous");
    }

    /**
     * This one list instance is given to the adapter and to the share host, so it is cleared and
     * refilled in place rather than replaced.
     */
    public final ArrayList<CardProfile> profileList = new ArrayList<>();
    public CardProfileAdapter adapter;
    /**
     * Set by onText just before the editor opens, and consumed once by the next onResume.
     */
    public boolean newCardPending = false;
    public SuperRecyclerView cardList;
    /**
     * profileListener goes to the adapter for card clicks, while syncListener is handed to each
     * GenericTaskHolder; both are separate instances bound to this fragment.
     */
    public final ProfileShareClickListener profileListener =
            new ProfileShareClickListener(this);
    public final ProfileShareClickListener syncListener =
            new ProfileShareClickListener(this);
    public View rootView;

    /**
     * When set, its value is cast to ProfileShareV2 in loadProfiles, so it must hold that
     * activity.
     */
    public ValueWrapper shareHost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check uses the host activity's simple class name, so no menu is shown when the list
        // is embedded in ProfileShareV2.
        if (getActivity().getClass().getSimpleName().equals("ProfileShareV2")) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }
        // The retained fragment keeps profileList, newCardPending and the listeners across
        // configuration changes.
        setRetainInstance(true);
        long millis = System.currentTimeMillis();
        ensureAuthenticated();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                                    final ViewGroup container,
                                    final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_profile_list, container, false);
        Bundle args = getArguments();
        // The do_init argument starts a sync as soon as the view is created.
        if (args != null && args.getBoolean("do_init", false)) {
            syncProfiles();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both are dropped so that the next loadProfiles builds a fresh adapter and binds the list
        // from the current rootView.
        adapter = null;
        cardList = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                           final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile_list, menu);
        // The sync item is hidden. Syncing still happens through do_init, a pending new card and
        // the refresh listener.
        menu.findItem(R.id.menu_sync).setVisible(false);
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.title_activity_profile_select));
            mActionBar.setSubtitle(getString(R.string.phrase_view_your_cards_desc, mIntouchAccountManager.getMciDisplay()));

            final Bundle args = getArguments();
            if (args != null) {
                final boolean showHome = args.getBoolean("show_home", false);
                // Home-as-up defaults to false and is only set when arguments exist.
                mActionBar.setDisplayHomeAsUpEnabled(showHome);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.menu_add_card:
                AnalyticsHelper.sendEvent("card_create_dialog", "dialog_visible", null, null);

                final FragmentManager fm = getChildFragmentManager();
                final TextInputDialog dialog = new TextInputDialog();
                dialog.message = getString(R.string.profile_label_prompt);
                // Pointing the callback at this fragment routes the typed label to onText and a
                // cancel to onCancelled.
                dialog.callback = this;
                dialog.show(fm, "dialog_custom");

                AnalyticsHelper.sendEvent("cards", "add_card_ab_tap", null, null);
                break;

            case R.id.menu_sync:
                syncProfiles();
                break;
        }
        return true;
    }


    /**
     * If the stored profile is dirty, it is uploaded and ProfileUpdateCallback continues with the
     * task; otherwise profiles are fetched straight away. The early return keeps the upload and
     * the fetch from being started together.
     */
    public void syncProfiles() {
        final String profileJson = mIntouchAccountManager.getUserProfile();
        UserProfile userProfile = null;
        GenericTaskHolder task;
        if (profileJson != null) {
            userProfile = new Gson().fromJson(profileJson, UserProfile.class);
        }
        if (userProfile != null && userProfile.isDirty()) {
            task = new GenericTaskHolder(mIntouchAccountManager, mActivity,
                    syncListener);
            ApiClientManager.getInstance().plainClient.updateUserProfile(
                            userProfile)
                    .enqueue(new ProfileUpdateCallback(this, task, 0));
            return;
        }
        task = new GenericTaskHolder(mIntouchAccountManager, mActivity,
                syncListener);
        task.fetchUserProfiles(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        long millis = System.currentTimeMillis();
        ensureAuthenticated();
        // Syncing before loadProfiles starts uploading the card just added. Clearing the flag
        // means each new card triggers a single sync.
        if (newCardPending) {
            syncProfiles();
            newCardPending = false;
        }
        loadProfiles();
    }

    @Override
    public void onActivityResult(final int requestCode,
                                        final int resultCode,
                                        final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12398 is the request code onText uses for the editor. Results for either code reload the
        // list only while the fragment is visible.
        if (requestCode == 12398 && isVisible()) {
            loadProfiles();
        }
        if (requestCode == 12397 && isVisible()) {
            loadProfiles();
        }

    }

    @Override
    public void onText(final String text) {
        if (text != null) {
            AnalyticsHelper.sendEvent("card_create_dialog", "ok_tap", (long) text.length(), null);
            try {
                final Intent intent = new Intent(mActivity,
                        ProfileEditActivity.class);
                // Matching ignores case, so "All" is refused. The refusal happens before anything
                // is stored, so no card is created.
                if (reservedLabels.contains(text.toLowerCase())) {
                    AppLogger.debug("Label doesn't allow " + text + ", returning");
                    return;
                }

                String json = mIntouchAccountManager.getUserProfile();
                if (json == null) {
                    AppLogger.debug("user profile json stored in account is null");
                    return;
                }

                final UserProfile userProfile = new Gson().fromJson(json, UserProfile.class);
                if (userProfile == null) {
                    AppLogger.debug("User profile is null");
                    return;
                }

                final HashMap<String, UserProfile.Profile> map = userProfile.getUidProfileMap();
                // A missing or empty uid map aborts, because the new card needs the profile stored
                // under getmAllProfileUid.
                if (map == null || map.size() <= 0 ) {
                    AppLogger.debug("profiles map is null");
                    return;
                }

                final UserProfile.Profile allProfile = map.get(userProfile.getmAllProfileUid());
                if (allProfile == null) {
                    AppLogger.debug("all profile is null");
                    return;
                }

                final UserProfile.Profile newProfile = new UserProfile.Profile();
                // The new card starts with a copy of that profile's name element and gets a random
                // 16-character uid, which serves as its map key and as its editor extra.
                newProfile.setNameElement(allProfile.getNameElement());
                String uid = AppUtils.randomString(16);
                newProfile.setUid(uid);
                newProfile.setLabel(text);

                // Adding the card to both the profile list and the uid map keeps them consistent
                // in the saved JSON. Marking the profile dirty makes the next syncProfiles upload
                // it instead of fetching.
                userProfile.getProfiles().add(newProfile);
                map.put(uid, newProfile);
                userProfile.setDirty(true);

                json = new Gson().toJson(
                        userProfile);
                // The JSON is saved before the editor starts, so the stored profile already holds
                // the card whose uid is passed in profile_uid.
                mIntouchAccountManager.setUserProfile(json);

                final String profileUid = uid;
                intent.putExtra("profile_uid", profileUid);
                intent.putExtra("profile_label", text);
                intent.putExtra("new_profile", true);
                newCardPending = true;
                startActivityForResult(intent, 12398);

            } catch (final Exception e) {
                AppLogger.logError("Error sending intent for new card " + e.getMessage());
            }
        }
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onCancelled() {
        AnalyticsHelper.sendEvent("card_create_dialog", "cancel_tap", null, null);
    }

    /**
     * Rebuilds profileList from the stored JSON on every call, then binds it to the list view or
     * refreshes the existing view.
     */
    public void loadProfiles() {
        profileList.clear();
        UserProfile userProfile = null;
        String profileJson = mIntouchAccountManager.getUserProfile();
        if (profileJson != null) {
            userProfile = new Gson().fromJson(profileJson, UserProfile.class);
        } else {
            AppLogger.warn("User profiles not found in account manager");
        }
        if (userProfile != null) {
            ArrayList<UserProfile.Profile> profiles = userProfile.getProfiles();
            if (profiles != null) {
                for (UserProfile.Profile profile : profiles) {
                    if (profile == null) {
                        AppLogger.error("A null profile found inside UserProfile model");
                        continue;
                    }
                    // The label is lowercased before the reserved check, so a card labelled "ALL"
                    // is left out, as is any card flagged deleted.
                    final String label = profile.getLabel().toLowerCase();
                    if (!reservedLabels.contains(label) && !profile.isDeleted()) {
                        profileList.add(new CardProfile(profile));
                    }

                }
            } else {
                AppLogger.debug("no profiles found inside user profile model");
            }
        }
        // The adapter is built once per view lifetime. Its item manager starts in mode 1 with
        // nothing shown or open and openPosition set to −1.
        if (adapter == null) {
            adapter = new CardProfileAdapter(mActivity, profileList);
            adapter.clickListener = profileListener;
            // start without any selection
            adapter.itemManager.mode = 1;
            adapter.itemManager.shownItems.clear();
            adapter.itemManager.openPositions.clear();
            adapter.itemManager.openPosition = -1;
            adapter.selectionListener = new MyCardsListener(
                    ProfileListFragment.this);
        }
        // The first call wires the layout manager, adapter, pull-to-refresh listener, colours and
        // empty-view text; later calls only notify the adapter.
        if (cardList == null) {
            cardList = ((SuperRecyclerView) rootView.findViewById(R.id.card_list));
            cardList.setLayoutManager(new LinearLayoutManager(mActivity));
            cardList.setAdapter(adapter);
            cardList.setRefreshListener(new MyCardsListener(
                    ProfileListFragment.this));
            cardList.getSwipeToRefresh().setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            final View emptyView = cardList.getEmptyView();
            TextView tv;
            tv = (TextView) emptyView.findViewById(R.id.empty_view_text);
            tv.setText(getString(R.string.load_cards_message));
        } else {
            adapter.notifyDataSetChanged();
        }
        if (shareHost != null) {
            ProfileShareV2 host = (ProfileShareV2)shareHost.getValue();
            host.profiles = profileList;
            // In direct-share mode the loop removes every card whose label is not "personal" (any
            // case) and collects the uids of the rest. When the iterator is used up, the host
            // returns RESULT_OK with those uids and finishes. For example, with cards Personal and
            // Work, only Personal stays and its uid is returned. An empty list returns an empty
            // uid list.
            if (host.directlyShareDefault) {
                final Iterator<CardProfile> itCardProfiles = profileList.iterator();
                final ArrayList<String> defaultProfilesList = new ArrayList<>();
                while(true) {
                    CardProfile currentProfile;
                    if(!itCardProfiles.hasNext()) {
                        // return the uids of the personal cards to the caller
                        Intent result = new Intent();
                        // The result gets a new list holding the collected uids.
                        ArrayList<String> profileList = new ArrayList<>();
                        profileList.addAll(defaultProfilesList);
                        result.putStringArrayListExtra("shared_profiles", profileList);
                        result.putExtra("directly_share_default_card", true);
                        host.setResult(Activity.RESULT_OK, result);
                        host.finish();
                        break;
                    }

                    currentProfile = itCardProfiles.next();
                    if("personal".equalsIgnoreCase(currentProfile.getLabel())) {
                        defaultProfilesList.add(currentProfile.getUid());
                        continue;
                    }

                    itCardProfiles.remove();
                }
            } else {
                // Otherwise the host builds its own list from host.profiles.
                host.setupProfilesList();
            }
        }
    }

    /**
     * Looks up the value stored under the card's uid. It shares and returns true only when that
     * value is non-empty; false tells the caller nothing was shared.
     */
    public boolean shareProfile(CardProfile p) {
        String mci = mIntouchAccountManager.getStringOrDefault(p.getUid(), null);
        if (!TextUtils.isEmpty(mci) && mci != null) {
            shareCardText(mci, p);
            return true;
        }
        return false;
    }

    public void shareCardText(final String mci, final CardProfile p) {
        if (p == null){
            return;
        }
        String ssUrl = p.toSharableText();
        // The shared text has three lines: the card's sharable text, an intro line carrying mci,
        // and the invite tag.
        String message = ssUrl + "\n" + getString(R.string.share_card_intro, mci) + "\n" + getString(R.string.invite_tag);
        // Open card items are closed before leaving. This needs a non-null adapter, which exists
        // only after loadProfiles has run since the last onStop.
        adapter.closeAllItems();
        // Launch share dialog
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the send intent in a chooser shows the app picker every time.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, sharingIntent);
        startActivity(chooserIntent);
    }

    /**
     * With no mci stored, opens the phone-based sign-in in a new, cleared task and finishes the
     * current activity without a transition animation.
     */
    public void ensureAuthenticated() {
        if (!AccountDataStore.hasMci()) {
            final Intent intent = new Intent(mActivity,
                    PrologActivityPhoneBasedAuth.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            mActivity.finish();
            mActivity.overridePendingTransition(0,0);
        }
    }

    public void showSnackbar(final String message) {
        // getView is null before the view is created and after it is destroyed, so the snackbar is
        // skipped then.
        final View v = getView();
        if (v != null) {
            AppUtils.showSnackbar(v, message);
        }
    }
}
