/*
 * Lets the user pick card profiles to share with another user, identified by the
 * "shared_with_user_mci" extra, and sends the choice to the server. onCreate installs a
 * ProfileListFragment, reads the intent extras, and then branches on "handle_type". "fetch" asks
 * the server for the profiles already shared, while "default" and "uids" go to onProfilesReady,
 * which sets up the list and then refreshes it. Chosen uids collect in a HashSet that marks list
 * items and decides menu visibility. shareSelected then shares the default card, posts the uid
 * list, or, when the screen was opened from a notification, passes the selection to HomeScreen.
 */
package com.eltavik.profiledisplay;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.AnalyticsHelper;

import app.bridge.ValueWrapper;
import app.cards2.CallbackAdapter;
import app.cards2.MultiCallbackAdapter;
import app.cards2.TaggedCallback;
import app.cardprofile.ProfileRefreshListener;
import app.intouch.misc.ContactTaskHandler;
import app.network.ApiClientManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.activities.BaseActivity2;
import com.bravatix.activities.HomeScreen;
import com.bravatix.adapters.ListItemAdapter;
import com.bravatix.fragments.ProfileListFragment;
import com.bravatix.models.CardProfile;
import com.bravatix.models.ProfileShareInput;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.TapItemTouchListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import ui.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ProfileShareV2 extends BaseActivity2 {

  /**
   * Uids from the "shared_uids" extra; they are copied into selectedUids only when the handle type
   * is "uids".
   */
  public ArrayList sharedUids;
  /**
   * Taken from the fragment's profileList right after the fragment is created; setupProfilesList
   * marks and filters this list in place.
   */
  public ArrayList profiles;

  public ListItemAdapter adapter;
  public SuperRecyclerView recyclerView;

  public String sharedWithMci;
  public String sharedWithName;
  public String handleType;
  public Menu menu;
  /**
   * Created at the start of onCreate, before any code that calls size, contains or add on it.
   */
  public Set selectedUids;
  public boolean manageVisible       = true;
  /**
   * -1 means the screen was not opened from a notification; any other value makes onCreate cancel
   * that notification and shareSelected go to HomeScreen.
   */
  public int notificationId          = -1;
  public String notificationUid;
  /**
   * Set when CardsActivity is opened to manage profiles, so that onResume refreshes the list once
   * the user returns.
   */
  public boolean manageProfilesRequested     = false;
  public BravaTixApiClient2 apiClient;
  /**
   * Given to the ProfileListFragment as its shareHost.
   */
  public final ValueWrapper selectionListener = new ValueWrapper((Object)this);
  public boolean dontAllowDirectConnection = false;
  public boolean directlyShareDefault = false;

  /**
   * Logs the number of selected uids as the analytics value, then shares. A null set skips only
   * the event; shareSelected runs in every case.
   */
  public static void onContinueTapped(ProfileShareV2 activity) {
    Set selectedUids = activity.selectedUids;
    if (selectedUids != null) {
      AnalyticsHelper.sendEvent("card_sharing", "continue_tap", (long) selectedUids.size(), null);
    }
    activity.shareSelected();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile_share_v2);
    selectedUids = new HashSet<>();

    {
      // Get the profile fragment
      ProfileListFragment profilesFragment = new ProfileListFragment();
      Bundle bundle = new Bundle();
      // The fragment receives do_init as false.
      bundle.putBoolean("do_init", false);
      profilesFragment.setArguments(bundle);

      profilesFragment.shareHost = selectionListener;

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      // Looks up by container id: on a fresh start nothing is there, so the fragment is added;
      // after recreation the restored fragment is replaced with the new one.
      Fragment fragment = fragmentManager.findFragmentById(R.id.container_profiles_list);

      if (fragment == null) {
        fragmentTransaction.add(R.id.container_profiles_list, profilesFragment, "profiles_summary").commit();
      } else {
        fragmentTransaction.replace(R.id.container_profiles_list, profilesFragment, "profiles_summary").commit();
      }

      // Read right after commit, which runs later, so this is the list object the fragment holds
      // before any of its callbacks run.
      profiles = profilesFragment.profileList;
    }

    {
      Intent intent = getIntent();
      if (intent != null) {
        this.sharedWithMci = intent.getStringExtra("shared_with_user_mci");
        this.sharedWithName = intent.getStringExtra("shared_with_user_name");
        this.sharedUids = intent.getStringArrayListExtra("shared_uids");
        this.handleType = intent.getStringExtra("handle_type");

        // The -1 default matches the "no notification" value used by onCreate and shareSelected.
        this.notificationId = getIntent().getIntExtra("notification_id", -1);
        this.notificationUid = getIntent().getStringExtra("notification_uid");

        this.dontAllowDirectConnection = getIntent().getBooleanExtra("dont_allow_direct_connection",false);
        this.directlyShareDefault = getIntent().getBooleanExtra("directly_share_default_card", false);

      }
    }

    if(notificationId != -1) {
      NotificationManager mNotificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      mNotificationManager.cancel(notificationId);
    }
    apiClient = ApiClientManager.getDefaultInstance().client;

    // A null or unknown handle type loads nothing and only sets the title below.
    if ((handleType != null)) {
      if (handleType.equals("fetch")) {
        fetchSharedProfiles();
      } else if (handleType.equals("default")) {
        // When directly_share_default_card is true, the "default" branch skips list setup and
        // refresh altogether.
        if (!directlyShareDefault) onProfilesReady();
      } else if (handleType.equals("uids")) {
        // Each element of the shared_uids list is cast to String before it goes into the
        // selection.
        ArrayList uids = sharedUids;
        for (Object uid : uids) {
          selectedUids.add((String) uid);
        }
          onProfilesReady();
      }
    }

    updateTitle();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    this.menu = menu;
    menuInflater.inflate(R.menu.profiles_selected_list_menu, menu);

    // With at least one selection the pick item follows manageVisible; with none it is always
    // shown. menu_share is hidden in both cases.
    if (selectedUids.size() > 0) {
      this.menu.findItem(R.id.menu_pick_profiles).setVisible(manageVisible);
    } else {
      this.menu.findItem(R.id.menu_pick_profiles).setVisible(true);
    }

    this.menu.findItem(R.id.menu_share).setVisible(false);

    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem mi) {
    int id = mi.getItemId();

    switch (id) {
      case R.id.menu_pick_profiles:
      Activity activity = ProfileShareV2.this;
      Intent intent = new Intent(activity, CardsActivity.class);
      intent.putExtra("manage_profiles", true);
      // The flag is set before the result activity starts, so onResume refreshes when the user
      // comes back from CardsActivity (request code 23).
      manageProfilesRequested = true;
      startActivityForResult(intent, 23);
      return true;

      default:
        super.onOptionsItemSelected(mi);
        return true;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    if (manageProfilesRequested) {
      refreshProfiles();
    }
  }

  public final void fetchSharedProfiles() {
    // With no network, a toast is shown and the screen closes without sending a request.
    if (!DialogUtils.isNetworkAvailable(mActivity)) {
      Activity activity = mActivity;
      DialogUtils.showToast(activity, 1, getString(R.string.check_internet_connection));
      finish();
    } else {
      BravaTixApiClient2 client = ApiClientManager.getDefaultInstance().client;
      Activity progressDialogActivity = mActivity;
      String progressDialogMsg = getString(R.string.loading);
      DialogUtils.showProgressDialog(progressDialogActivity, null, progressDialogMsg, false);

      String sharedToMci = sharedWithMci;

      MultiCallbackAdapter callback = new MultiCallbackAdapter(this, 10);
      // The request is queued by Retrofit and its response goes to MultiCallbackAdapter with tag
      // 10; the raw cast lets that adapter be passed as a Retrofit Callback.
      client.getSharedProfiles(sharedToMci).enqueue((retrofit2.Callback) callback);
    }
  }

  public static final int DEFAULT_FLAG = 0;

  public final void updateTitle() {
    String title = getString(R.string.share);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
      if (sharedWithName != null) {
        // The name is formatted into the share_with_name string. When no name is known the
        // subtitle is cleared, so no earlier subtitle is left showing.
        actionBar.setSubtitle(getString(R.string.share_with_name,sharedWithName));
      } else {
        actionBar.setSubtitle(null);
      }
    }
  }

  /**
   * Marks selected profiles, selects the first one for "default", removes the public card, and
   * then binds the adapter and RecyclerView. It can be called again: the adapter and RecyclerView
   * are created once and only reused after that.
   */
  public final void setupProfilesList() {
    updateTitle();

    if (profiles != null) {
      for (Object rawProfile : profiles) {
        CardProfile cardProfile = (CardProfile) rawProfile;
        // Items whose uid is in the selection are marked; no item is unmarked here, so earlier
        // marks stay.
        if (selectedUids.contains(cardProfile.getUid())) {
          cardProfile.setSelected(true);
        }
      }
    }

    // The first item is chosen before the public card is removed below, and its uid also goes
    // through selectUid, which updates the title and menu.
    if ("default".equals(handleType)) {
      if (profiles != null && !profiles.isEmpty()) {
        CardProfile cardProfile = (CardProfile) profiles.get(0);
        cardProfile.setSelected(true);
        String profileUid = cardProfile.getUid();
        selectUid(profileUid);
      }
    }

    // Iterator.remove drops items in place; removing through the list inside a for-each loop would
    // throw ConcurrentModificationException.
    Iterator iterator = profiles.iterator();
    while (iterator.hasNext()) {
      CardProfile listItem = (CardProfile) iterator.next();

      // The public card is never offered for sharing
      if ("public".equalsIgnoreCase(listItem.getLabel())) {
        // The label is compared ignoring case, so "Public" and "PUBLIC" are removed too.
        iterator.remove();
        continue;
      }
    }


    // The adapter is built on the same list the loops above changed, so later calls only need to
    // notify it.
    if (adapter == null) {
      adapter = new ListItemAdapter(this, this.profiles);
    } else {
      adapter.notifyDataSetChanged();
    }

    // Taps are not handled through the adapter; the TapItemTouchListener added below handles them.
    adapter.clickListener = null;

    // If the fragment is missing or not yet visible, recyclerView stays null and the next call
    // tries again.
    if (recyclerView == null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      Fragment fragment = fragmentManager.findFragmentById(R.id.container_profiles_list);
      if (fragment != null) {
        if ((!(fragment instanceof ProfileListFragment))) {
          AppLogger.error("Invalid fragment found in activity");
        } else {
          ProfileListFragment profilesListFragment = (ProfileListFragment) fragment;
          if (profilesListFragment.isVisible()) {
            View fragmentView = profilesListFragment.getView();

            // A visible fragment has a view, so getView is non-null here.
            recyclerView = fragmentView.findViewById(R.id.card_list);
            if (recyclerView == null) {
              AppLogger.warn("Couldn't find recyclerView, aborting");
            } else {
              recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
              recyclerView.setAdapter(adapter);
              recyclerView.getSwipeToRefresh().setColorSchemeResources(android.R.color.holo_blue_bright,
                      android.R.color.holo_green_light,
                      android.R.color.holo_orange_light,
                      android.R.color.holo_red_light);
              // Pull-to-refresh goes to ProfileRefreshListener with this activity, and taps go
              // through TapItemTouchListener to CallbackAdapter with tag 9.
              recyclerView.setRefreshListener(new ProfileRefreshListener(this));
              TapItemTouchListener tapItemTouchListener = new TapItemTouchListener(mActivity, new CallbackAdapter(this, 9));
              recyclerView.getRecyclerView().addOnItemTouchListener(tapItemTouchListener);
            }
          }
        }
      }
    }
  }

  /**
   * Reloads both the server's shared profiles and the fragment's list; the cast assumes the
   * container holds a ProfileListFragment.
   */
  public final void refreshProfiles() {
    // When offline this calls finish, but the fragment sync below still runs.
    fetchSharedProfiles();

    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment profilesFragment = fragmentManager.findFragmentById(R.id.container_profiles_list);
    if ((profilesFragment) != null) {
      ProfileListFragment fragment = (ProfileListFragment) profilesFragment;
      fragment.syncProfiles();
    }
  }

  /**
   * Packs the selection and target into extras, then takes one of three paths: a default-card
   * share, a uid-list share, or a hand-off to HomeScreen.
   */
  public final void shareSelected() {
    Bundle extras = new Bundle();
    ArrayList sharedProfileIds = new ArrayList();
    // The uids are copied in HashSet iteration order, not in the order they were picked.
    if (!selectedUids.isEmpty()) {
      Iterator iterator = selectedUids.iterator();
      while (iterator.hasNext()) {
        String profile = (String) iterator.next();
        sharedProfileIds.add(profile);
      }
    }


    extras.putStringArrayList("SharedUIDS", sharedProfileIds);
    extras.putString("mci", this.sharedWithMci);
    extras.putString("notification_uid", this.notificationUid);

    // If the screen was not opened from a notification, the server is called directly according to
    // the handle type.
    if (notificationId == -1) {
      if (("default".equals(this.handleType))) {
        Intent intent = new Intent();
        intent.putExtras(extras);

        String mci = sharedWithMci;

        // The default-card request carries only the target mci, with its three other fields null;
        // the selected uid list is not part of it.
        ProfileShareInput input = new ProfileShareInput(mci, null, null, null);

        // With no apiClient, nothing is sent.
        if (apiClient != null) {
          BravaTixApiClient2 client = this.apiClient;
          Activity progressDialogActivity = mActivity;
          String progressDialogMsg = getString(R.string.loading);
          DialogUtils.showProgressDialog(progressDialogActivity, null, progressDialogMsg, false);

          TaggedCallback callback = new TaggedCallback(this, 6);
          client.shareProfile(input).enqueue((retrofit2.Callback) callback);
        }

      } else if (("fetch".equals(handleType))) {
        // "fetch" and "uids" both post the uid list through shareProfiles; any other type sends
        // nothing.
        shareProfiles(sharedProfileIds);
      } else if ("uids".equals(handleType)) {
        shareProfiles(sharedProfileIds);
      }

    } else {
      Intent intent = new Intent(this, HomeScreen.class);
      intent.putExtra("page_number", 0);
      intent.putExtra(AppConstants.EXTRA_SOURCE, "ProfileShareV2");
      // CLEAR_TOP with SINGLE_TOP clears activities above an existing HomeScreen and brings it to
      // the front with this intent, instead of starting a new one on top.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra(AppConstants.EXTRA_SHARE_PROFILES, true);
      intent.putExtra(AppConstants.EXTRA_RELOAD, false);
      intent.putExtras(extras);

      startActivity(intent);
      finish();
    }
  }

  /**
   * Posts a JSON body holding the uid list and the target mci, with a progress dialog shown while
   * it runs.
   */
  public final void shareProfiles(ArrayList profiles) {
      BravaTixApiClient2 client = ApiClientManager.getDefaultInstance().client;
      Activity progressDialogActivity = mActivity;
      String progressDialogMsg = getString(R.string.loading);
      DialogUtils.showProgressDialog(progressDialogActivity, null, progressDialogMsg, false);

      JsonObject jsonObject = new JsonObject();
      Gson gson = new Gson();
      // Gson turns a list of string uids into a JSON array; for example, ["a","b"] becomes
      // {"profiles":["a","b"],"mci":...}.
      JsonElement jsonElement = gson.toJsonTree(profiles);
      jsonObject.add("profiles", jsonElement);
      String str = sharedWithMci;
      jsonObject.addProperty("mci", str);

      // The same uid list is given to ContactTaskHandler with tag 14, together with the queued
      // request.
      ContactTaskHandler callback = new ContactTaskHandler(this, profiles, false, 14);
      client.updateSharedProfiles(jsonObject).enqueue((retrofit2.Callback) callback);


  }

  /**
   * Adding a uid already in the set changes nothing, but the title and menu are still updated.
   */
  public final void selectUid(String uid) {
    selectedUids.add(uid);
    updateTitle();

    // The menu can still be null when this runs during onCreate; onCreateOptionsMenu sets the
    // visibility later in that case.
    Menu menu = this.menu;
    if (menu != null) {
      menu.findItem(R.id.menu_share).setVisible(false);
      menu.findItem(R.id.menu_pick_profiles).setEnabled(true).setVisible(true);
    }
  }

  /**
   * Updates the menu if it exists, then builds the list from whatever profiles holds now.
   */
  public final void onProfilesReady() {
    Menu menu = this.menu;
    if (menu != null) {
      menu.findItem(R.id.menu_share).setVisible(false);

      if (!selectedUids.isEmpty()) {
        menu.findItem(R.id.menu_pick_profiles).setVisible(manageVisible);
      } else {
        menu.findItem(R.id.menu_pick_profiles).setVisible(manageVisible);
      }
    }

    setupProfilesList();

    // This also calls fetchSharedProfiles, so the "default" and "uids" paths ask the server too,
    // and go offline-finish when there is no network.
    refreshProfiles();
  }

}
