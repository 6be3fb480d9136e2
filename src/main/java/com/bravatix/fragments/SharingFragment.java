/*
 * Loads and shows the sharing list for all contacts, one tag or one contact, chosen by the
 * selection, id and name that onCreate reads from the activity intent. loadSharingList checks
 * network and arguments, then sends one API request whose ApiResponseCallback is bound to this
 * fragment; onViewCreated wires the list, loading and result views and both buttons. A successful
 * result for request 21 opens PersonalMessageActivity with the same share data, and its success
 * under request 91 shows a snackbar and reloads the list. Static helpers show the shared-contacts
 * intro dialog and build the share request JSON.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.AnalyticsHelper;
import app.network.ApiClientFactory;
import app.dialogs.ActionCallback;
import app.dialogs.CheckboxConfirmDialogFragment;
import ui.DialogUtils;
import preferences.PreferenceStore;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.activities.PersonalMessageActivity;
import com.bravatix.adapters.ShareWithAdapter;
import com.bravatix.models.IContact;
import com.bravatix.models.ShareWith;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.HashSet;

public class SharingFragment extends BaseFragment {

    public SuperRecyclerView recyclerView;
    public ShareWithAdapter adapter;
    /**
     * Assigned in onViewCreated; they are null until then.
     */
    public View resultView, loadingView, shareButton;

    public BravaTixApiClient apiClient;
    public PreferenceStore prefs;

    /**
     * Read from the intent in onCreate: selection picks which list loadSharingList requests, and
     * shareId is required for tag and icontact.
     */
    public String selection, shareId, shareName;

    /**
     * Callback for the intro dialog opened from the info menu item, built with this fragment and
     * the constant 1.
     */
    public final FragmentCallbackAdapter introListener = new FragmentCallbackAdapter(this, 1);

    /**
     * Shows the intro only when fm has no fragment tagged shared_contacts_intro, returning true if
     * a new dialog was shown and false if one already exists. The checkbox starts from the stored
     * show-intro preference, default false, and the given callback is set on the dialog before it
     * is shown.
     */
    public static boolean showSharedContactsIntro(FragmentManager fm, PreferenceStore prefs, ActionCallback callback, boolean showTwoButtons) {
        boolean isChecked = prefs.preferences.getBoolean("com.bravatix.preferences.show_intro_shared_contacts", false);

        // Show the intro dialog if it is not already showing.
        if (fm.findFragmentByTag("shared_contacts_intro") == null) {
            CheckboxConfirmDialogFragment d = new CheckboxConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("checkbox_state", isChecked);
            bundle.putBoolean("show_two_buttons", showTwoButtons);
            d.setArguments(bundle);
            d.callback = callback;
            d.show(fm, "shared_contacts_intro");
            return true;
        } else return false;
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public static JsonObject buildShareJson(String message, HashSet newContacts, String mode) {
        if (null != newContacts) {
            JsonArray values = new JsonArray();
            for (IContact i : (HashSet<IContact>) newContacts) {
                ShareWith s = new ShareWith();
                s.setIContact(i);
                s.setMode(mode);

                Gson mGson = new Gson();
                values.add(mGson.toJsonTree(s));
            }

            JsonObject mJson = new JsonObject();
            mJson.add("values", values);
            if (!AppUtils.isEmpty(message)) {
                mJson.addProperty("message", message);
            }
            return mJson;
        } else return null;
    }

    /**
     * Toggles between the loading view and the list plus result views; valid only after
     * onViewCreated has assigned them.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only successful results are handled; any other result code leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 91 is the one sent to PersonalMessageActivity below, so its success
                // shows the share-success snackbar and reloads.
                case 91:
                    Snackbar.make(getView(), getString(R.string.msg_share_success), Snackbar.LENGTH_LONG).show();

                    // Clear adapter, show progress & reload list.
                    adapter = null;
                    // The adapter field is dropped and the inner list hidden with progress showing
                    // while loadSharingList fetches again.
                    SuperRecyclerView list = recyclerView;
                    list.getRecyclerView().setVisibility(View.GONE);
                    // The empty view may be absent; it is made invisible, not gone, so its layout
                    // space stays.
                    if (list.getEmptyView() != null) {
                        list.getEmptyView().setVisibility(View.INVISIBLE);
                    }
                    list.showProgress();
                    loadSharingList();
                    break;

                // On success for request 21, the current selection, id and name are forwarded to
                // PersonalMessageActivity, which reports back under 91.
                case 21:
                    try {
                        @SuppressWarnings("unchecked") HashSet<IContact> selectedIcontacs = (HashSet<IContact>) CacheManager.getInstance()
                                .get("com.bravatix.key.selected_icontacts", false);
                        selectedIcontacs.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(mActivity, PersonalMessageActivity.class);
                    intent.putExtra("com.bravatix.intent.share.selection", this.selection);
                    intent.putExtra("com.bravatix.intent.share.id", this.shareId);
                    intent.putExtra("com.bravatix.intent.share.name", shareName);
                    startActivityForResult(intent, 91);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        // The API client is built once per fragment creation with the current sync token.
        apiClient = ApiClientFactory.create(mActivity, AccountDataStore.getSyncToken());
        prefs = new PreferenceStore(mActivity);

        // Get selection and id of object being shared
        Intent i = mActivity.getIntent();
        // Without an intent the activity is finished and no list is loaded. With one,
        // loadSharingList runs here in onCreate, before onViewCreated has assigned the views.
        if (null != i) {
            selection = i.getStringExtra("com.bravatix.intent.share.selection");
            shareId = i.getStringExtra("com.bravatix.intent.share.id");
            shareName = i.getStringExtra("com.bravatix.intent.share.name");

            // Set activity title
            if (mActivity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
                if (null != actionBar) {
                    String mShareTitle = null;
                    // all gives the all-contacts title; tag and icontact use shareName in their
                    // titles and fall back to the all-contacts title when it is empty; any other
                    // selection logs an error, and a null or unmatched selection leaves the title
                    // null.
                    if (null != selection) {
                        if (selection.equalsIgnoreCase("all")) {
                            mShareTitle = getString(R.string.title_all_contacts);
                        } else if (selection.equalsIgnoreCase("tag")) {
                            if (!AppUtils.isEmpty(shareName)) {
                                mShareTitle = getString(R.string.title_share_with, shareName);
                            } else {
                                AppLogger.error("Tag name must not be null. Falling back to show simple title.");
                                mShareTitle = getString(R.string.title_all_contacts);
                            }
                        } else if (selection.equalsIgnoreCase("icontact")) {
                            if (!AppUtils.isEmpty(shareName)) {
                                mShareTitle = getString(R.string.title_share_with_single_icontact, shareName);
                            } else {
                                mShareTitle = getString(R.string.title_all_contacts);
                            }
                        } else {
                            AppLogger.error("No valid selection found");
                        }
                    }
                    actionBar.setTitle(mShareTitle);
                }
            }

            // Load sharing list
            loadSharingList();

        } else {
            AppLogger.error("Null intent. Stopping sharing...");
            mActivity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_manage_sharing, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sharing_home, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The intro opens with one button, since false is passed for showTwoButtons.
        if (item.getItemId() == R.id.menu_info) {
            // Send analytics event.
            AnalyticsHelper.sendEvent("manage_sharing", "info", null, null);

            // Show intro about what sharing does
            SharingFragment.showSharedContactsIntro(getChildFragmentManager(), prefs, introListener, false);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Main recycler view.
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(Color.WHITE);

        resultView = view.findViewById(R.id.result_layout);
        loadingView = view.findViewById(R.id.loading_view);
        shareButton = view.findViewById(R.id.fab_share);
        // Share button clicks go to an AddContactsClickListener bound to this fragment.
        shareButton.setOnClickListener(new AddContactsClickListener(this));

        // Bottom text button
        TextView extraButton = getView().findViewById(R.id.button_extra);
        // The extra button is optional in the layout; when present its label includes the app name
        // and clicks go to ButtonClickListener with the constant 1.
        if (null != extraButton) {
            extraButton.setText(getString(R.string.msg_continue_with_selection, getString(R.string.app_name)));
            extraButton.setOnClickListener(new ButtonClickListener(this, 1));
        }
    }

    /**
     * With no network it shows a message and returns before any validation. Otherwise it throws
     * IllegalArgumentException for an empty selection, or for tag or icontact without shareId,
     * then sends one request; selection matching ignores case. Example: selection TAG with shareId
     * 5 calls getSharingList with 5, while all ignores shareId.
     */
    public void loadSharingList() {
        // If no network, show error
        if (!DialogUtils.isNetworkAvailable(mActivity)) {
            DialogUtils.showMessage(mActivity, 1, getString(R.string.no_network_connection));
            return;
        }

        // Validations
        if (AppUtils.isEmpty(this.selection)) {
            throw new IllegalArgumentException("selection cannot be null");
        }
        if ((this.selection.equalsIgnoreCase("icontact") || this.selection.equalsIgnoreCase("tag"))
                && AppUtils.isEmpty(this.shareId)) {
            throw new IllegalArgumentException("id of what to be shared cannot be null except when sharing all contacts");
        }

        // A new callback per request, bound to this fragment with the constant 1.
        ApiResponseCallback responseCallback = new ApiResponseCallback(this, 1);

        if (this.selection.equalsIgnoreCase("all")) {
            this.apiClient.getSharingAll(responseCallback);
        } else if (this.selection.equalsIgnoreCase("tag")) {
            this.apiClient.getSharingList(this.shareId, responseCallback);
        } else if (this.selection.equalsIgnoreCase("icontact")) {
            this.apiClient.getSharingIContact(this.shareId, responseCallback);
        } else {
            // An unmatched selection passes validation but only logs, so no request is sent.
            AppLogger.error("Invalid selection");
        }
    }

}
