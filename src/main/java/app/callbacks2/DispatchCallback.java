/*
 * Packs several callbacks into one object: kind picks the behaviour, and owner, payload and extra
 * carry that behaviour's inputs, cast to whatever types the chosen branch expects. The same fields
 * feed a popup click handler for chip or horizontal lists, a Retrofit request interceptor that
 * adds JSON, user-agent and Basic auth headers, a call-log menu handler that toggles a recent
 * entry in frequents, and a ValueConsumer that either records an analytics event or reads a login
 * response into the LoginManager's pendingRequests map and a one-element result array. Callers
 * must pair each kind with matching field types, since every branch casts without checking.
 */
package app.callbacks2;

import app.vellevan.ActionClickListener;



import app.feed.ChipAdapter;
import app.feed.FrequentsUiData;

import java.net.HttpURLConnection;
import ly.count.android.sdk.Countly;





import android.content.Context;
import android.os.Message;
import android.text.SpannableString;
import android.util.Base64;
import android.view.MenuItem;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.PopupMenu;


import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter;
import com.bravatix.fragments.homescreenv2.fragments.CallLogClickListener;
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.IRecent;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import app.videocompression.ErrorLogger;

import app.deeplink.DeepLinkClickListener;

import app.auth.LoginManager;


import app.util.fn.ValueConsumer;

import app.feed.query.RecentDao;
import app.feed.query.RecentDao2;


import java.util.HashMap;


import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RequestInterceptor;

import retrofit2.Response;



public final class DispatchCallback implements PopupMenu.OnMenuItemClickListener, RequestInterceptor, ValueConsumer {
    /**
     * Selects the branch in handleClick and accept: 4 is the chip popup and 15 the analytics
     * event, and any other value takes the default branch, which the login constructor reaches
     * with 16.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * Stores the four values as given; the caller must choose owner, payload and extra to match
     * the types that the branch for kind casts them to.
     */
    public DispatchCallback(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }


    /**
     * Handles a popup list choice at the given position; for kind 4, position 0 toggles the pin
     * state of the frequents entry and closes the popup at once, while any other position only
     * opens a confirm dialog and leaves the popup open for the revoke or cancel listener, both
     * built with the same popup.
     */
    public final void handleClick(int position) {
        switch (this.kind) {
            case 4:
                final ChipAdapter chipAdapter = (ChipAdapter) this.owner;
                final FrequentsUiData contactActionParams = (FrequentsUiData) this.payload;
                final ListPopupWindow listPopupWindow = (ListPopupWindow) this.extra;
                if (position != 0) {
                    AppUtils.showConfirmDialog(chipAdapter.context, null, new SpannableString(chipAdapter.context.getString(R.string.sure_revoke_private_iid)), chipAdapter.context.getString(R.string.revoke), new DeepLinkClickListener(chipAdapter, contactActionParams, listPopupWindow, 5), chipAdapter.context.getString(R.string.cancel), new ActionClickListener(listPopupWindow, 10));
                } else {
                    chipAdapter.getTogglePinUnpinClicked().invoke(contactActionParams);
                    listPopupWindow.dismiss();
                }
                return;
            default:
                // Every kind except 4 is treated as the horizontal list popup, with payload as the
                // boxed item index passed on unchanged.
                HorizontalListAdapter.onPopupItemClick((HorizontalListAdapter) this.owner, (Integer) this.payload, (ListPopupWindow) this.extra, position);
                return;
        }
    }

    @Override
    public void intercept(RequestInterceptor.RequestFacade requestFacade) {
        requestFacade.addHeader("Accept", "application/json");
        requestFacade.addHeader("User-Agent", (String) this.owner);
        // Flag 2 is Base64.NO_WRAP, so the encoded pair has no line breaks that would split the
        // header; for example user and pass become the text user:pass before encoding, and
        // getBytes uses the platform default charset.
        requestFacade.addHeader("Authorization", "Basic " + Base64.encodeToString(new String((String) this.payload + ":" + (String) this.extra).getBytes(), 2));
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        IContact iContact = (IContact) this.extra;
        CallLogClickListener callLogClickListener = (CallLogClickListener) this.owner;
        int itemId = menuItem.getItemId();
        boolean handled = false;
        if (itemId == R.id.set_as_frequent) {
            IRecent recent = (IRecent) this.payload;
            HomeScreenFragment fragment = callLogClickListener.fragment;
            try {
                // An unpinned recent with fewer than 5 calls is pinned and raised to a frequency
                // of 5 before being stored, so frequency 3 becomes 5. Any other recent, including
                // an unpinned one already at 5 or more, is removed from frequents by id, and with
                // no recent the contact in extra is added instead.
                if (recent != null && !recent.getPinned() && recent.getCall_frequency() < 5) {
                    recent.setPinned(true);
                    recent.setCall_frequency(5);
                    ((RecentDao2) HomeScreenFragment.getRecentDao(fragment)).insert(recent);
                } else if (recent != null) {
                    RecentDao recentDao = HomeScreenFragment.getRecentDao(fragment);
                    int id = recent.getId();
                    ((RecentDao2) recentDao).removeFromFrequents(id);
                } else {
                    ((RecentDao2) HomeScreenFragment.getRecentDao(fragment)).addToFrequents(iContact, false, true, true);
                }
                // Reloads logs and frequents so the screen shows the change; it runs only if the
                // DAO call did not throw, and only then is the click reported as handled.
                fragment.getLogsAndFrequents();
                handled = true;
            } catch (Exception e) {
                // A failure in any of the three branches is logged and the method returns false.
                ErrorLogger.logException(e, "Call log onLongClick exception(3): ");
            }
        }
        return handled;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 15: {
                // Sends an analytics event with category, value and user id.
                String category = (String) this.owner;
                Long value = (Long) this.payload;
                String eventKey = (String) this.extra;
                // The map passed in is filled in place and then sent, so the caller's own entries
                // travel with the added ones.
                HashMap segmentation = (HashMap) obj;
                try {
                    if (!AppUtils.isNullOrEmpty(category)) {
                        // A null or empty category is skipped rather than stored as a blank value.
                        segmentation.put("catagory", category);
                    }
                    if (value != null) {
                        // The Long is sent as text, so 42 becomes the string 42.
                        segmentation.put("value", String.valueOf(value));
                    }
                    try {
                        // The live setting is preferred and the saved account value is read only
                        // when it is null or empty; if both are, the id is left out. Its own try
                        // keeps a failed lookup from stopping the event.
                        String userIuid = UserSettings.getInstance().getUserIuid();
                        if (AppUtils.isNullOrEmpty(userIuid)) {
                            userIuid = AccountDataStore.instance.getSavedUserIuid();
                        }
                        if (!AppUtils.isNullOrEmpty(userIuid)) {
                            segmentation.put("user_iuid", userIuid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Recorded even when no user id was found; a failure here is logged and
                        // never reaches the caller.
                        Countly.sharedInstance().events().recordEvent(eventKey, segmentation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logError("Exception while logging analytics on Countly");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Result codes: 0 success, 1 failure, 2 error details stored, 6 error details unreadable.
                Response response = (Response) obj;
                LoginManager loginManager = (LoginManager) this.owner;
                int[] result = (int[]) this.payload;
                if (response == null) {
                    AppLogger.log("handleLogin: Response is null");
                    result[0] = 1;
                    return;
                }
                try {
                    boolean successful = response.isSuccessful();
                    // Every field taken below goes into this map owned by the LoginManager; this
                    // method never clears it, so entries from earlier responses stay unless a key
                    // is written again.
                    HashMap values = loginManager.pendingRequests;
                    // Success needs a 2xx response, a body and a "success" status, with case
                    // ignored. Optional fields go into pendingRequests only when present, except
                    // LOGIN_API_DOMAIN, which is put even when null.
                    if (successful && response.body() != null) {
                        // A response body can be read only once, so it is read into a string
                        // before parsing; an IOException or malformed JSON falls to the outer
                        // catch and gives 1.
                        String body = ((ResponseBody) response.body()).string();
                        JSONObject object = new JSONObject(body);
                        String tag = AppLogger.tag;
                        String status = object.has("status") ? object.getString("status") : null;
                        if (status != null && status.equalsIgnoreCase("success")) {
                            String token = object.has("token") ? object.getString("token") : null;
                            // Name and profile are also kept on the LoginManager itself, and the
                            // map entries below are taken from those fields.
                            loginManager.userName = object.has("name") ? object.getString("name") : null;
                            String mci = object.has("mci") ? object.getString("mci") : null;
                            String mciDisplay = object.has("mci_display") ? object.getString("mci_display") : null;
                            String iid;
                            if (object.has("iid")) {
                                iid = object.getString("iid");
                            } else {
                                // A missing iid is reported but does not fail the login.
                                AppUtils.reportException(null, null, "User's sampleid cannot is null in server response");
                                iid = null;
                            }
                            String manualCidStart = object.has("manual_cid_start") ? object.getString("manual_cid_start") : null;
                            loginManager.userProfile = object.has("profile") ? object.getJSONObject("profile") : null;
                            values.put("status", status);
                            if (token != null) {
                                values.put("token", token);
                            }
                            String userName = loginManager.userName;
                            if (userName != null) {
                                values.put("name", userName);
                            }
                            if (mci != null) {
                                values.put("mci", mci);
                            }
                            if (mciDisplay != null) {
                                values.put("mci_display", mciDisplay);
                            }
                            if (iid != null) {
                                values.put("iid", iid);
                            }
                            if (manualCidStart != null) {
                                values.put("manual_cid_start", manualCidStart);
                            }
                            JSONObject profile = loginManager.userProfile;
                            if (profile != null) {
                                // The profile is stored as its JSON text, so every value put into
                                // the map here is a string.
                                values.put("profile", profile.toString());
                            }
                            try {
                                // Its own try keeps a failure here from losing the fields already
                                // stored, and the result is still 0.
                                values.put("LOGIN_API_DOMAIN", object.has("api_domain") ? object.getString("api_domain") : null);
                            } catch (Exception e) {
                                AppLogger.log("Failed to parse out and store api domain");
                            }
                            result[0] = 0;
                            return;
                        }
                        AppLogger.log("Authentication failure");
                        String message = object.has("message") ? object.getString("message") : null;
                        AppLogger.log("message: " + message);
                        // The failure message is stored only when a Message was passed to the
                        // constructor; the result is 1 either way.
                        if ((Message) this.extra != null) {
                            values.put("message", message);
                        }
                        result[0] = 1;
                        return;
                    }
                    // When the response is not a 2xx with a body, only a 401 that has an error
                    // body is read further; a 500, for example, gives 1 at once.
                    if (response.code() != HttpURLConnection.HTTP_UNAUTHORIZED || response.errorBody() == null) {
                        AppLogger.log("handleLogin: API call unsuccessful.");
                        result[0] = 1;
                        return;
                    }
                    String errorBody = response.errorBody().string();
                    JSONObject object = new JSONObject(errorBody);
                    object.toString();
                    String tag = AppLogger.tag;
                    // The status must be present and equal error exactly, with case kept; with no
                    // status, equals runs on null and the outer catch sets 1.
                    boolean isError = (object.has("status") ? object.getString("status") : null).equals("error");
                    if (!isError) {
                        result[0] = 1;
                        return;
                    }
                    try {
                        String message = object.has("message") ? object.getString("message") : null;
                        String action = object.has("action") ? object.getString("action") : null;
                        String actionUrl = object.has("action_url") ? object.getString("action_url") : null;
                        String mci = object.has("mci") ? object.getString("mci") : null;
                        if (message != null) {
                            values.put("message", message);
                        }
                        if (action != null) {
                            values.put("action", action);
                        }
                        if (actionUrl != null) {
                            values.put("action_url", actionUrl);
                        }
                        if (mci != null) {
                            values.put("mci", mci);
                        }
                        // 2 tells the caller that whichever of message, action, action_url and mci
                        // were present are now in the map.
                        result[0] = 2;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.log("JSONException while parsing auth message from JSON.");
                        result[0] = 6;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.log("JSONException while parsing auth message from JSON.");
                        result[0] = 1;
                    }
                } catch (Exception e) {
                    // Any other failure, such as reading or parsing a body or a failed cast, is
                    // reported and gives 1.
                    AppLogger.log("handleLogin: Crash! Reason: " + e.getMessage());
                    AppUtils.reportException(e, null, "Error while processing notification from MQTT.");
                    result[0] = 1;
                }
                return;
            }
        }
    }

    /**
     * Builds the login-response handler: kind 16 sends accept to its default branch, the array
     * receives the result code and the Message decides whether a failure message is kept.
     */
    public DispatchCallback(LoginManager loginManager, String source, int[] resultHolder, Message message) {
        this.kind = 16;
        this.owner = loginManager;
        this.payload = resultHolder;
        this.extra = message;
    }
}
