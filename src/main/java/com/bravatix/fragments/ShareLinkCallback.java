/*
 * Handles the server reply to a request for a shareable tag link, for one of two contact list
 * screens: mode 0 is ContactListFragment and anything else is ContactsListFragment2. On a 200
 * reply whose JSON body has a url field, it builds plain text from an optional header holding the
 * search text, up to five contacts of the tag, the link and a footer, and then opens the system
 * share chooser. Errors appear in a dialog, except that on the second screen a non-200 reply is
 * written into its error view. Nothing runs once the fragment is detached.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import analytics.AnalyticsHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.models.ApiError;
import com.bravatix.models.IContact;
import com.bravatix.models.TagContactManager;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.DialogUtils;
import java.net.HttpURLConnection;

public final class ShareLinkCallback implements Callback {

    public final int callbackMode;
    public final BaseFragment owner;
    /**
     * The contacts are looked up locally by this id when the link arrives, because the reply
     * supplies only the url.
     */
    public final String tagId;
    /**
     * May be null, in which case the shared text starts with no header.
     */
    public final String searchText;

    public ShareLinkCallback(BaseFragment owner, String tagId, String searchText, int callbackMode) {
        this.callbackMode = callbackMode;
        this.owner        = owner;
        this.tagId        = tagId;
        this.searchText   = searchText;
    }

    @Override
    public final void onFailure(Call call, Throwable e) {
        BaseFragment fragment = owner;
        switch (callbackMode) {
            case 0: {
                // The owner must match the mode. A wrong pairing throws ClassCastException here.
                ContactListFragment $this = (ContactListFragment) fragment;
                if ($this.isAdded()) {
                    DialogUtils.hideProgress();
                    ApiError apiError = new ApiError(e);
                    Context context = $this.mActivity;
                    String msg = apiError.getMessage();
                    DialogUtils.showErrorDialog(context, 1, msg);
                    // Failed calls are logged as Error(2), while unsuccessful replies in
                    // onResponse log Error(1), so the two cases can be told apart.
                    String msg2 = "ListShareLink: Error(2): " + apiError.getMessage();
                    AppLogger.logError(msg2);
                }
                break;
            }
            default: {
                String tag = AppLogger.TAG;
                ContactsListFragment2 $this = (ContactsListFragment2) fragment;
                // This screen shows the same dialog but logs nothing, and it hides progress
                // through AppUtils rather than DialogUtils.
                if ($this.isAdded()) {
                    AppUtils.hideProgress();
                    ApiError apiError = new ApiError(e);
                    Context context = $this.mActivity;
                    String msg = apiError.getMessage();
                    DialogUtils.showErrorDialog(context, 1, msg);
                }
                break;
            }
        }
    }

    @Override
    public final void onResponse(Call call, Response r) {
        BaseFragment fragment = owner;
        String searchText = this.searchText;
        String tagId      = this.tagId;
        switch (callbackMode) {
            case 0: {
                ContactListFragment $this = (ContactListFragment) fragment;
                if ($this.isAdded()) {
                    DialogUtils.hideProgress();
                    // Non-2xx replies show the server error. A 2xx reply other than 200, such as
                    // 204, gets the same dialog in the next branch, so only 200 goes on to parse
                    // the body.
                    if (!r.isSuccessful()) {
                        ApiError apiError = new ApiError(r);
                        Context context = $this.mActivity;
                        String msg = apiError.getMessage();
                        DialogUtils.showErrorDialog(context, 1, msg);
                        String msg2 = "ListShareLink: Error(1): " + apiError.getMessage();
                        AppLogger.logError(msg2);
                    } else if (r.code() != HttpURLConnection.HTTP_OK) {
                        Context context = $this.mActivity;
                        String msg = new ApiError(r).getMessage();
                        DialogUtils.showErrorDialog(context, 1, msg);
                    } else {
                        // The body is read as text and parsed. If parsing yields null, the url
                        // field is absent or the tag has no local contact list, the reply ends
                        // with no message.
                        ResponseBody body = (ResponseBody) r.body();
                        JsonObject primary = AppUtils.parseJsonObject(AppUtils.readResponseBody(body));
                        if (primary != null) {
                            JsonElement data = primary.get("url");
                            if (data != null) {
                                String tagLink = data.getAsString();
                                ArrayList<IContact> contacts = TagContactManager.getIContactsForTagId(tagId);
                                if (contacts != null) {
                                    String header = "";
                                    if (searchText != null) {
                                        header = $this.getString(R.string.share_link_header, searchText);
                                    }
                                    // The counter advances only for non-null contacts, so nulls
                                    // don't use up the limit. With seven usable contacts, five are
                                    // appended, the sixth adds the dots and the loop stops. With
                                    // exactly five, the loop ends on its own and no dots appear.
                                    int mIntContactsTresholdLimit = 5;
                                    StringBuilder sb = new StringBuilder(header);
                                    int i = 0;
                                    for (IContact iContact : contacts) {
                                        if (iContact == null) {
                                            continue;
                                        }
                                        if (i == mIntContactsTresholdLimit) {
                                            sb.append(".\n.\n.\n\n.\n.\n.");
                                            break;
                                        }

                                        // Each contact is preceded by a blank line, which
                                        // separates it from the header or the previous contact.
                                        sb.append("\n\n");
                                        sb.append(iContact.toSharableText());
                                        i++;
                                    }
                                    // The link and the footer always follow the contacts, each
                                    // after a blank line.
                                    sb.append("\n\n");
                                    sb.append($this.getString(R.string.share_link_subject_v2, tagLink));
                                    sb.append("\n\n");
                                    sb.append($this.getString(R.string.share_link_footer));
                                    String mShareText = sb.toString();
                                    String tag = AppLogger.TAG;
                                    AnalyticsHelper analyticsHelper = $this.mAnalytics;
                                    String screenName = $this.screenName;
                                    // The event is recorded under the fragment's own screen name.
                                    analyticsHelper.sendEvent(screenName, "menu_send_as_link", null, null);
                                    Intent shareIntent = new Intent("android.intent.action.SEND");
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra("android.intent.extra.TEXT", mShareText);
                                    // Wrapping the send intent in a chooser makes the system offer
                                    // the app picker rather than going straight to a default app.
                                    Intent chooser = new Intent("android.intent.action.CHOOSER");
                                    chooser.putExtra("android.intent.extra.INTENT", shareIntent);
                                    $this.startActivity(chooser);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                String tag = AppLogger.TAG;
                ContactsListFragment2 $this = (ContactsListFragment2) fragment;
                if ($this.isAdded()) {
                    AppUtils.hideProgress();
                    // On this screen any non-200 code, including a failed reply, goes into the
                    // error view instead of a dialog. If that view is null, the message is
                    // dropped.
                    if (r.code() != HttpURLConnection.HTTP_OK) {
                        String msg = new ApiError(r).getMessage();
                        TextView errorView = $this.errorView;
                        if (errorView != null) {
                            errorView.setText(msg);
                        }
                    } else {
                        ResponseBody body = (ResponseBody) r.body();
                        JsonObject primary = AppUtils.parseJsonObject(AppUtils.readResponseBody(body));
                        if (primary != null) {
                            JsonElement data = primary.get("url");
                            if (data != null) {
                                String tagLink = data.getAsString();
                                ArrayList<IContact> list = TagContactManager.getIContactsForTagId(tagId);
                                if (list != null) {
                                    String header = "";
                                    if (searchText != null) {
                                        header = $this.getString(R.string.share_link_header, searchText);
                                    }

                                    int mIntContactsTresholdLimit = 5;
                                    StringBuilder sb = new StringBuilder(header);
                                    int i = 0;
                                    for (IContact iContact : list) {
                                        if (iContact == null) {
                                            continue;
                                        } else if (i == mIntContactsTresholdLimit) {
                                            sb.append(".\n.\n.\n");
                                            sb.append($this.getString(R.string.share_link_more_contacts_not_sent, (list.size() - 5)));
                                            sb.append("\n.\n.\n.");
                                            break;
                                        } else {
                                            sb.append("\n\n");
                                            sb.append(iContact.toSharableText());
                                            i++;
                                        }
                                    }

                                    sb.append("\n\n");
                                    sb.append($this.getString(R.string.share_link_subject_v2, tagLink));
                                    sb.append("\n\n");
                                    sb.append($this.getString(R.string.share_link_footer));
                                    String mShareText = sb.toString();
                                    String tag2 = AppLogger.TAG;
                                    // This screen logs under a fixed screen name rather than a
                                    // field of the fragment.
                                    $this.mAnalytics.sendEvent("dblist_contacts_list", "menu_send_as_link", null, null);
                                    Intent shareIntent = new Intent("android.intent.action.SEND");
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra("android.intent.extra.TEXT", mShareText);
                                    Intent chooser = new Intent("android.intent.action.CHOOSER");
                                    chooser.putExtra("android.intent.extra.INTENT", shareIntent);
                                    $this.startActivity(chooser);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
