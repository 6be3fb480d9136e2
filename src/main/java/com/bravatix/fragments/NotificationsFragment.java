/*
 * Shows pending notifications (connection requests and shared contacts) in a pull-to-refresh list
 * and lets the user accept or decline each one. loadNotifications fills the notifications list
 * either from the shared ContactNavigator.pendingList or by enqueuing a getNotifications request.
 * updateViews then chooses between the message view and the list, builds or refreshes the
 * NotificationAdapter, sets the home tab badge and cancels a status-bar notification. Accepting a
 * connection request opens ProfileShareV2 and completes in onActivityResult, where
 * removeNotification drops the entry by UID. Accepting a shared contact posts its UID to the
 * server. onViewCreated also replays an accept or decline carried in the activity intent's extras.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsHelper;

import app.jalvirix.ContactNavigator;
import handlers.PhotoClickHandler;
import app.network.ApiClientManager;
import app.notifications.view.NotificationAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.bravatix.R;
import com.bravatix.activities.ActivityFinishListener;
import com.bravatix.activities.HomeScreen;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.profiledisplay.ProfileShareV2;

import ui.DialogUtils;

import java.util.ArrayList;

/**
 * The instance is retained (setRetainInstance in onCreate), so notifications and the listeners
 * survive configuration changes, while the view fields are bound again in each onViewCreated.
 */
public class NotificationsFragment extends ActionBarFragment {

    public ListView listView;
    /**
     * Shows loading, empty and offline text; showMessage also writes into it, but only while it is
     * on screen.
     */
    public TextView messageView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This is a raw list, but removeNotification casts its entries to Notification, so only
     * Notification objects may be stored. loadNotifications can point it at
     * ContactNavigator.pendingList itself, and removals then change that shared list too.
     */
    public ArrayList notifications = new ArrayList();
    /**
     * Fetched once in onCreate; the list itself is read through the static
     * ContactNavigator.pendingList, not through this instance.
     */
    public ContactNavigator notificationStore;
    /**
     * When set, updateViews pushes the pending count to the home screen's tab badge through it;
     * when null, that step is skipped.
     */
    public ActivityFinishListener requestToConnectDelegate;

    /**
     * The same two listeners go to every adapter built in updateViews: the first as the primary
     * button handler, the second as the secondary one.
     */
    public final NotificationClickListener acceptListener = new NotificationClickListener(this, 0);
    public final NotificationClickListener declineListener = new NotificationClickListener(this, 1);

    /**
     * While the list is showing, messageView is GONE, so the message goes to a snackbar on the
     * fragment's root view instead of into the hidden text view.
     */
    public static void showMessage(NotificationsFragment fragment, String message) {
        if(fragment.messageView != null && fragment.messageView.isShown()) {
            fragment.messageView.setText(message);
        } else {
            AppUtils.showSnackbar(fragment.getView(), message);
        }
    }

    /**
     * Builds a body of the form {"ids": [n_uid]}; for example, "abc" gives {"ids":["abc"]}. An
     * empty UID returns null, but acceptNotification rejects empty UIDs before calling this.
     */
    public static JsonObject createIdsPayload(String n_uid) {
        if(AppUtils.isEmpty(n_uid)) return null;

        else {
            JsonObject payload = new JsonObject();
            JsonPrimitive type = new JsonPrimitive(n_uid);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(type);
            payload.add("ids", jsonArray);
            return payload;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only the ProfileShareV2 screen launched with request code 23 from
        // acceptNotification, and only when it ended with RESULT_OK. A cancelled result is
        // ignored.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK result is expected to carry extras; a missing or empty statusmsg falls
            // through to the generic something_wrong toast.
            Bundle extras = intent.getExtras();
            if (extras.containsKey("statusmsg")) {
                String statusMsg = extras.getString("statusmsg");
                if (!AppUtils.isEmpty(statusMsg)) {
                    // On "success" (any case), the entry is removed by UID, a snackbar confirms
                    // and a sync is requested; any other non-empty status text is shown verbatim
                    // as a toast.
                    if (statusMsg.equalsIgnoreCase("success")) {
                        String notificationUid = extras.getString("notification_uid");
                        if (!AppUtils.isEmpty(notificationUid)) {
                            // Holds only the UID, so removeNotification has to resolve it to the
                            // list's own entry by UID.
                            Notification notification = new Notification();
                            notification.setUid(notificationUid);
                            removeNotification(notification);
                        }
                        AppUtils.showSnackbarRes(R.string.contact_share_success, getView());
                        AppLogger.info("SYNC: requesting, initiator: connection_request");
                        AppUtils.requestSync(this.mActivity, "connection_request");
                        return;
                    }
                    DialogUtils.showToast(this.mActivity, 1, statusMsg);
                    return;
                }
            }
            DialogUtils.showToast(this.mActivity, 1, getString(R.string.something_wrong));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        notificationStore = ContactNavigator.getInstance();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_notifications, menu);
        // actionBar comes from ActionBarFragment; the title is set again each time the menu is
        // created.
        this.actionBar.setTitle(getString(R.string.label_notifications));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_notifications, viewGroup, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The menu refresh passes false, so it skips the cached pending list and always goes to
        // the network, or shows no_internet when offline.
        if (menuItem.getItemId() == R.id.menu_item_refresh_notifications) {
            AnalyticsHelper.sendEvent("notifications", "menu_refresh_tap", null, null);
            loadNotifications(false);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AnalyticsHelper.sendEvent("notifications", "menu_ab_tap", null, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.messageView = (TextView) view.findViewById(R.id.message_view);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Pull-to-refresh is handled by PullToRefreshListener3 with type 0.
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshListener3(this, 0));
        this.swipeRefreshLayout.setColorSchemeResources(R.color.bravatix_blue, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.listView.setOnItemClickListener(new ListItemClickListener(this, 0));
        // The first load prefers the cached pending list, so opening the screen makes no request
        // while that cache is non-empty.
        loadNotifications(true);
        Intent intent = this.mActivity.getIntent();
        // Only launches whose intent carries the accept_or_decline flag replay an action; all
        // others stop after the initial load.
        if (!intent.hasExtra("com.bravatix.intent.extras.accept_or_decline")) {
            AppLogger.warn("Not coming from accept/decline flow in the notifications...");
            return;
        }
        String stringExtra = intent.getStringExtra("com.bravatix.intent.extras.notif_type");
        String stringExtra2 = intent.getStringExtra("com.bravatix.intent.extras.notif_uid");
        String stringExtra3 = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci");
        String stringExtra4 = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_iid");
        boolean booleanExtra = intent.getBooleanExtra("com.bravatix.intent.extras.accept_or_decline", false);
        // This check runs in every onViewCreated, including after recreation of a retained
        // instance; removing the flag keeps the action from running twice.
        intent.removeExtra("com.bravatix.intent.extras.accept_or_decline");
        // Rebuilt from the extras alone (uid, type and sender mci and iid), so this is a new
        // object, not the instance held in the list.
        Notification notification = new Notification();
        notification.setUid(stringExtra2);
        notification.setType(stringExtra);
        IContact iContact = new IContact(null);
        iContact.setMci(stringExtra3);
        iContact.setIid(stringExtra4);
        notification.setSender(iContact);
        // The flag's value picks the action: true accepts and false declines. The default of false
        // is never reached, because the extra's presence was checked above.
        if (booleanExtra) {
            acceptNotification(notification);
        } else {
            declineNotification(notification);
        }
    }

    /**
     * Example: with useLocal true and pendingList holding 3 items, notifications becomes that list
     * and updateViews runs with no request. With a null or empty cache, or useLocal false, it
     * falls through. When offline, updateViews shows no_internet without a request. Otherwise the
     * spinner and the loading text are shown and getNotifications is enqueued with a
     * FragmentCallbackAdapter of type 7.
     */
    public final void loadNotifications(boolean useLocal) {
        if (useLocal) {
            ArrayList pending = ContactNavigator.pendingList;
            if ((pending == null ? 0 : pending.size()) != 0) {
                // Because the list is shared, the badge count that updateViews reads from
                // pendingList falls together with each removal here.
                notifications = ContactNavigator.pendingList;
                updateViews();
                return;
            }
        }
        if (!DialogUtils.isNetworkAvailable(this.mActivity)) {
            updateViews();
            return;
        }
        BravaTixApiClient2 apiClient = ApiClientManager.getShortInstance().plainClient;
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        // Both view fields are null before onViewCreated binds them, so each is checked before
        // use.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (this.messageView != null) {
            this.messageView.setText(R.string.loading);
        }
        apiClient.getNotifications().enqueue((retrofit2.Callback) new FragmentCallbackAdapter(this, 7));
    }

    public final void acceptNotification(Notification n) {
        String notif_string = "notifications";
        AnalyticsHelper.sendEvent(notif_string, "accept_tap", null, null);
        // Both the UID and the type are required; if either is missing the tap only logs an error,
        // and the user sees nothing.
        if (AppUtils.isEmpty(n.getUid())) {
            AppLogger.error("UID of notification is invalid.");
            return;
        }
        String type2 = n.getType();
        if (AppUtils.isEmpty(type2)) {
            AppLogger.error("Tag cannot be empty at this point.");
            return;
        }
        // A connection request opens ProfileShareV2 with request code 23, whose result
        // onActivityResult handles. The sender's iid travels in the shared_with_user_name extra.
        // With no sender, nothing happens.
        if ("connection_request".equalsIgnoreCase(type2)) {
            Activity activity = this.mActivity;
            IContact sender = n.getSender();
            if (sender != null) {
                String mci = sender.getMci();
                String iid = sender.getIid();
                Intent intent = new Intent(activity, ProfileShareV2.class);
                intent.putExtra("shared_with_user_mci", mci);
                intent.putExtra("shared_with_user_name", iid);
                intent.putExtra("handle_type", "default");
                intent.putExtra("notification_uid", n.getUid());
                startActivityForResult(intent, 23);
            }
        } else if ("contact_share_tag".equalsIgnoreCase(type2) || "contact_share_contact".equalsIgnoreCase(type2)) {
            JsonObject payload = createIdsPayload(n.getUid());
            ApiClientManager apiClientManager = ApiClientManager.getShortInstance();
            BravaTixApiClient2 apiClient = apiClientManager.plainClient;
            try {
                DialogUtils.showProgressDialog(this.mActivity, null, getString(R.string.loading), false);
                apiClient.acceptShared(payload).enqueue(new AcceptDeclineCallback(this, n, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.error("Unknown type of tag");
        }
    }

    /**
     * Every decline asks for confirmation first. Both branches use the same message and buttons
     * and differ only in the listener type: 1 for connection requests, 0 for shared items. An
     * unknown non-empty type is ignored silently.
     */
    public final void declineNotification(Notification n) {
        String notif_string = "notifications";
        AnalyticsHelper.sendEvent(notif_string, "decline_tap", null, null);
        String type2 = n.getType();
        if (AppUtils.isEmpty(type2)) {
            AppLogger.error("type cannot be empty at this point");
        } else if ("connection_request".equalsIgnoreCase(type2)) {
            NotificationDialogClickListener notificationDialogClickListener = new NotificationDialogClickListener(this, n, 1);
            AppUtils.showConfirmDialog(this.mActivity, getString(R.string.delete_connection_request_description), notificationDialogClickListener, null, getString(R.string.action_yes), getString(R.string.action_no));
        } else if ("contact_share_tag".equalsIgnoreCase(type2) || "contact_share_contact".equalsIgnoreCase(type2)) {
            NotificationDialogClickListener notificationDialogClickListener2 = new NotificationDialogClickListener(this, n, 0);
            AppUtils.showConfirmDialog(this.mActivity, getString(R.string.delete_connection_request_description), notificationDialogClickListener2, null, getString(R.string.action_yes), getString(R.string.action_no));
        }
    }

    /**
     * Matches first by equals and then, if not found, by case-insensitive UID, so a Notification
     * built from a UID alone removes the list's own entry. Example: the list holds an entry with
     * UID "A1"; a new object with UID "a1" is resolved to that entry and removed.
     */
    public final void removeNotification(Notification notification) {
        if (notification == null) {
            AppLogger.warn("Notification to be removed from the list is null");
            return;
        }
        boolean contains = this.notifications.contains(notification);
        Notification notification2 = notification;
        if (!contains && this.notifications != null) {
            // Look up the list's own instance by UID
            for (Notification notification3 : (ArrayList<Notification>) this.notifications) {
                // Every entry in the list must have a non-null UID, because getUid() is
                // dereferenced for each one until a match is found.
                if (notification3.getUid().equalsIgnoreCase(notification.getUid())) {
                    notification2 = notification3;
                    break;
                }
            }
        }
        // If neither match succeeds, remove returns false, only an error is logged, and the views
        // and badge are left unchanged.
        if (!this.notifications.remove(notification2)) {
            AppLogger.error("Failed to remove the notification with UID: " + notification2.getUid() + " from the data structure.");
            return;
        }
        // The adapter wraps this same list object, so notifying it redraws the rows without
        // building a new adapter.
        if (this.listView.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        }
        updateViews();
    }

    /**
     * Picks one of three states, in this order: offline shows no_internet even when items are
     * loaded; a null or empty list shows connection_notifications_not_found; otherwise the list is
     * shown. The adapter is created on the first non-empty call and only notified afterwards.
     */
    public final void updateViews() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!DialogUtils.isNetworkAvailable(this.mActivity)) {
            this.messageView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            this.messageView.setText(getString(R.string.no_internet));
        } else if (this.notifications == null || this.notifications.size() == 0) {
            this.messageView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            this.messageView.setText(getString(R.string.connection_notifications_not_found));
        } else {
            this.messageView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            if (this.listView.getAdapter() == null) {
                ListView listView = this.listView;
                Activity activity = this.mActivity;
                ArrayList arrayList = this.notifications;
                NotificationAdapter notificationAdapter = new NotificationAdapter(activity, R.layout.item_notification, arrayList);
                // Photo taps go to PhotoClickHandler with type 1.
                notificationAdapter.photoClickListener = new PhotoClickHandler(1);
                notificationAdapter.primaryClickListener = this.acceptListener;
                notificationAdapter.secondaryClickListener = this.declineListener;
                listView.setAdapter(notificationAdapter);
            } else if (this.listView.getAdapter() instanceof NotificationAdapter) {
                ((NotificationAdapter) this.listView.getAdapter()).notifyDataSetChanged();
            } else {
                AppLogger.error("Wrong instance of adapter recieved");
            }
        }
        // The badge count comes from the shared pending list, not from notifications. The
        // requestToConnectDelegate's event must be a HomeScreen, or the cast fails.
        ActivityFinishListener activityFinishListener = this.requestToConnectDelegate;
        if (activityFinishListener != null) {
            ArrayList pending = ContactNavigator.pendingList;
            int size = pending == null ? 0 : pending.size();
            HomeScreen homeScreen = (HomeScreen) activityFinishListener.event;
            homeScreen.setTabBadge(size, 0);
            homeScreen.viewPager.getAdapter().notifyDataSetChanged();
        }

        // Clear the status-bar notification for pending notifications
        NotificationManager notificationManager = (NotificationManager) this.mActivity.getSystemService("notification");
        notificationManager.cancel(3378);
    }
}
