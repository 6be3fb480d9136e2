/*
 * One Retrofit callback serves three screens, and responseType picks both the cast of target and
 * the handling: 0 for ShareContactsFragment, 1 for SharingFragment, any other value for
 * PlanDetailsFragment. failure shows the server's error text in a snackbar. success either closes
 * the share screen, fills the shared-with list, or opens a payment checkout built from the
 * returned subscription. The caller must pair each type with a target of the matching class, or
 * the casts throw ClassCastException. The first two branches return early once their fragment is
 * no longer added to an activity.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.bravatix.R;
import com.bravatix.adapters.ContactSelectionAdapter;
import com.bravatix.adapters.PresenterHolder;
import com.bravatix.adapters.ShareWithAdapter;
import com.bravatix.models.IContact;
import com.bravatix.models.ShareWith;
import com.bravatix.models.SharedWithResponse;
import com.bravatix.models.SubscriptionData;
import com.bravatix.models.SubscriptionResponse;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;
import com.razorpay.Checkout;
import ui.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.app.Activity;
import java.net.HttpURLConnection;

public final class ApiResponseCallback implements Callback {
    /**
     * Chooses the branch in both failure and success; every value other than 0 and 1 falls through
     * to the plan-details branch.
     */
    public final int responseType;
    /**
     * Stored as BaseFragment and cast at each use to the fragment class that responseType implies.
     */
    public final BaseFragment target;

    public ApiResponseCallback(BaseFragment baseFragment, int i) {
        this.responseType = i;
        this.target = baseFragment;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        switch (this.responseType) {
            case 0:
                ShareContactsFragment shareContactsFragment = (ShareContactsFragment) this.target;
                // Returning before touching the dialog or view keeps a detached fragment from
                // using its activity or view.
                if (!shareContactsFragment.isAdded()) {
                    return;
                }
                // Only the share-contacts branch hides the DialogUtils progress dialog, in both
                // failure and success.
                DialogUtils.hideProgressDialog();
                if (retrofitError != null) {
                    // The message text is derived through AppUtils from the HTTP response carried
                    // inside the error.
                    String errorMessage = AppUtils.getErrorMessage(shareContactsFragment.mActivity, retrofitError.getResponse());
                    // A snackbar needs a view, so with no fragment view the message is silently
                    // dropped.
                    if (shareContactsFragment.getView() != null) {
                        AppUtils.showSnackbar(shareContactsFragment.getView(), errorMessage);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                SharingFragment sharingFragment = (SharingFragment) this.target;
                if (!sharingFragment.isAdded()) {
                    return;
                }
                // The error is logged before the null check, so a null error is logged as
                // "failure: null".
                AppLogger.logError("failure: " + retrofitError);
                if (retrofitError != null) {
                    String errorMessage2 = AppUtils.getErrorMessage(sharingFragment.mActivity, retrofitError.getResponse());
                    View view = sharingFragment.getView();
                    if (view != null) {
                        AppUtils.showSnackbar(view, errorMessage2);
                        return;
                    }
                    return;
                }
                return;
            // The plan branch anchors its snackbar on the activity's decor view rather than the
            // fragment view, and a null error shows nothing.
            default:
                AppLogger.logInfo("failed1");
                if (retrofitError != null) {
                    String errorMessage3 = AppUtils.getErrorMessage(((PlanDetailsFragment) this.target).mActivity, retrofitError.getResponse());
                    PlanDetailsFragment planDetailsFragment = (PlanDetailsFragment) this.target;
                    AppUtils.showSnackbar(planDetailsFragment.mActivity.getWindow().getDecorView(), errorMessage3);
                    return;
                }
                return;
        }
    }

    @Override
    public final void success(Object obj, Response response) {
        String str;
        switch (this.responseType) {
            case 0:
                // For type 0 the body is itself a Retrofit Response, so the status is read from it
                // rather than from the response parameter.
                Response response3 = (Response) obj;
                ShareContactsFragment shareContactsFragment = (ShareContactsFragment) this.target;
                if (!shareContactsFragment.isAdded()) {
                    return;
                }
                DialogUtils.hideProgressDialog();
                int status = response3.getStatus();
                // Both 200 and 201 count as success. The result is RESULT_OK, and the activity
                // then closes.
                if (status == HttpURLConnection.HTTP_CREATED || status == HttpURLConnection.HTTP_OK) {
                    AppUtils.showSnackbarFromResource(R.string.msg_share_sucess, shareContactsFragment.getView());
                    shareContactsFragment.mActivity.setResult(Activity.RESULT_OK);
                    shareContactsFragment.mActivity.finish();
                    return;
                } else {
                    // Any other status, such as 400, is shown as an error and the share screen
                    // stays open.
                    String errorMessage = AppUtils.getErrorMessage(shareContactsFragment.mActivity, response3);
                    if (shareContactsFragment.getView() != null) {
                        AppUtils.showSnackbar(shareContactsFragment.getView(), errorMessage);
                        return;
                    }
                    return;
                }
            case 1:
                // Here only status 200 from the response parameter counts as success, unlike the
                // share branch, which also accepts 201.
                SharedWithResponse sharedWithResponse = (SharedWithResponse) obj;
                SharingFragment sharingFragment = (SharingFragment) this.target;
                if (!sharingFragment.isAdded()) {
                    return;
                }
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    if (sharedWithResponse != null) {
                        List<ShareWith> results = sharedWithResponse.getResults();
                        if (results != null) {
                            ArrayList arrayList = new ArrayList();
                            for (ShareWith shareWith : results) {
                                if (shareWith != null) {
                                    IContact iContact = shareWith.getIContact();
                                    if (iContact != null) {
                                        arrayList.add(iContact);
                                    }
                                }
                            }
                        }
                    }
                    // Loading is turned off first; it is switched back on at the end only when the
                    // adapter ends up with no contacts.
                    sharingFragment.showLoading(false);
                    List<ShareWith> results2 = sharedWithResponse != null ? sharedWithResponse.getResults() : null;
                    ArrayList arrayList3;
                    ArrayList arrayList4;
                    // Builds two parallel lists, in which the contact at index i in arrayList3 has
                    // its share mode at index i in arrayList4. Null entries and entries without a
                    // contact are skipped in both lists, so the indexes stay aligned. For example,
                    // results [A with mode x, null, B with no contact] give contacts [A] and modes
                    // [x].
                    if (results2 != null) {
                        arrayList3 = new ArrayList();
                        arrayList4 = new ArrayList();
                        for (ShareWith shareWith2 : results2) {
                            if (shareWith2 != null) {
                                IContact iContact2 = shareWith2.getIContact();
                                if (iContact2 != null) {
                                    arrayList3.add(iContact2);
                                    arrayList4.add(shareWith2.getMode());
                                }
                            }
                        }
                    } else {
                        // With no results both lists are null. A first response builds the adapter
                        // from these nulls, and a later response takes the branch that detaches
                        // the adapter from the RecyclerView.
                        arrayList3 = null;
                        arrayList4 = null;
                    }
                    // The first successful response creates the adapter and wires it to the
                    // fragment's selection and shareId; later responses reuse it.
                    if (sharingFragment.adapter == null) {
                        String selection = sharingFragment.selection;
                        String shareId = sharingFragment.shareId;
                        ShareWithAdapter shareWithAdapter = new ShareWithAdapter(sharingFragment.mActivity, arrayList3);
                        shareWithAdapter.callback = new PresenterHolder(shareWithAdapter);
                        shareWithAdapter.searchQuery = selection;
                        shareWithAdapter.sourceTag = shareId;
                        shareWithAdapter.fragment = sharingFragment;
                        shareWithAdapter.shareModes = arrayList4;
                        sharingFragment.adapter = shareWithAdapter;
                        sharingFragment.recyclerView.setAdapter(shareWithAdapter);
                    } else if (arrayList3 != null && arrayList3.size() > 0) {
                        ShareWithAdapter shareWithAdapter2 = sharingFragment.adapter;
                        ArrayList arrayList5 = shareWithAdapter2.contacts;
                        arrayList5.clear();
                        ArrayList arrayList6 = shareWithAdapter2.shareModes;
                        arrayList6.clear();
                        arrayList5.addAll(arrayList3);
                        arrayList6.addAll(arrayList4);
                        shareWithAdapter2.notifyDataSetChanged();
                    } else {
                        // Only the RecyclerView loses the adapter; sharingFragment.adapter keeps
                        // the previous one, so the counts below still read from it.
                        sharingFragment.recyclerView.setAdapter(null);
                    }
                    // tv_count shows the adapter's item count, or 0 when no adapter exists yet.
                    TextView textView = (TextView) sharingFragment.getView().findViewById(R.id.tv_count);
                    ContactSelectionAdapter contactSelectionAdapter = sharingFragment.adapter;
                    int itemCount = contactSelectionAdapter != null ? contactSelectionAdapter.getItemCount() : 0;
                    if (textView != null) {
                        textView.setText(Integer.toString(itemCount));
                    }
                    ContactSelectionAdapter contactSelectionAdapter2 = sharingFragment.adapter;
                    int itemCount2 = contactSelectionAdapter2 != null ? contactSelectionAdapter2.getItemCount() : 0;
                    TextView textView2 = (TextView) sharingFragment.getView().findViewById(R.id.empty_view);
                    // empty_view shows select_users when there are items and empty_share_view
                    // otherwise.
                    if (textView2 != null && itemCount2 > 0) {
                        textView2.setText(R.string.select_users);
                    } else {
                        textView2.setText(R.string.empty_share_view);
                    }
                    // Loading is switched back on only when there is no adapter or its contact
                    // list is null or empty; a single contact returns early and leaves it off.
                    ContactSelectionAdapter contactSelectionAdapter3 = sharingFragment.adapter;
                    if (contactSelectionAdapter3 != null) {
                        ArrayList arrayList7 = contactSelectionAdapter3.contacts;
                        if (arrayList7 != null && !arrayList7.isEmpty()) {
                            return;
                        }
                    }
                    sharingFragment.showLoading(true);
                    return;
                }
                // Any non-200 status, such as 201 or 204, is reported as an error in this branch.
                String errorMessage2 = AppUtils.getErrorMessage(sharingFragment.mActivity, response);
                View view = sharingFragment.getView();
                if (view != null) {
                    AppUtils.showSnackbar(view, errorMessage2);
                    return;
                }
                return;
            default:
                // For the plan screen, only a 200 status with a body that has data opens checkout.
                // A 200 with no body is only logged, and a 200 whose body has no data does
                // nothing.
                SubscriptionResponse subscriptionResponse = (SubscriptionResponse) obj;
                if (response.getStatus() == 200) {
                    if (subscriptionResponse != null) {
                        SubscriptionData data = subscriptionResponse.getData();
                        if (data != null) {
                            PlanDetailsFragment planDetailsFragment = (PlanDetailsFragment) this.target;
                            // The subscription id is kept in label so that it can be added to the
                            // checkout options below.
                            planDetailsFragment.label = data.getSubscription_id();
                            String string2 = planDetailsFragment.getString(R.string.razorpay_test_key_id);
                            Checkout checkout = new Checkout();
                            checkout.setPublicKey(string2);
                            try {
                                // The currency starts as INR and the description as empty, and the
                                // plan map mUpgradeData can replace either one.
                                String string = "INR";
                                if (planDetailsFragment.mUpgradeData.containsKey("name")) {
                                    str = planDetailsFragment.mUpgradeData.get("name").toString();
                                } else {
                                    str = "";
                                }
                                LinkedTreeMap linkedTreeMap = planDetailsFragment.mUpgradeData.containsKey("pricing") ? (LinkedTreeMap) planDetailsFragment.mUpgradeData.get("pricing") : null;
                                double amount;
                                if (linkedTreeMap != null) {
                                    string = linkedTreeMap.containsKey("currency") ? linkedTreeMap.get("currency").toString() : null;
                                    // The amount is scaled by 100, so a plan amount of 499.0 is
                                    // sent as 49900.0.
                                    amount = (linkedTreeMap.containsKey("amount") ? (Double) linkedTreeMap.get("amount") : null) * 100.0d;
                                } else {
                                    AppLogger.logError("Pricing for a plan should not be null");
                                    amount = 10.0d;
                                }
                                // Values are added with put() so that quotes in them cannot break the JSON.
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put("description", str);
                                jSONObject.put("image", "null");
                                jSONObject.put("currency", String.valueOf(string));
                                jSONObject.put("amount", amount);
                                jSONObject.put("name", planDetailsFragment.getString(R.string.managed_update));
                                Context context = planDetailsFragment.mIntouchAccountManager.context;
                                // The note us is login when no sync token is stored and upgrade
                                // otherwise.
                                String str7 = AppUtils.isNullOrEmpty(AccountDataStore.getSyncToken()) ? "login" : "upgrade";
                                JSONObject notes = new JSONObject();
                                notes.put("iuid", String.valueOf(UserSettings.getInstance().getUserIuid()));
                                notes.put("action", planDetailsFragment.mUpgradeData.containsKey("id") ? planDetailsFragment.mUpgradeData.get("id").toString() : "");
                                notes.put("us", str7);
                                notes.put("um", "android");
                                jSONObject.put("notes", notes);
                                // subscription_id and recurring are added only when the server
                                // returned a non-empty subscription id.
                                if (!AppUtils.isNullOrEmpty(planDetailsFragment.label)) {
                                    jSONObject.put("subscription_id", planDetailsFragment.label);
                                    jSONObject.put("recurring", 1);
                                }
                                // A missing account name or phone number becomes an empty string,
                                // so both prefill keys are always written.
                                String googleAccountName = planDetailsFragment.mIntouchAccountManager.getGoogleAccountName();
                                if (AppUtils.isNullOrEmpty(googleAccountName)) {
                                    googleAccountName = "";
                                }
                                String phoneNumber = planDetailsFragment.mIntouchAccountManager.getUserContact().getPhoneNumber();
                                if (AppUtils.isNullOrEmpty(phoneNumber)) {
                                    phoneNumber = "";
                                }
                                jSONObject.put("prefill.email", googleAccountName);
                                jSONObject.put("prefill.contact", phoneNumber);
                                checkout.open(planDetailsFragment.mActivity, jSONObject);
                                checkout.setImage(R.drawable.f_camera);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtils.showToast(planDetailsFragment.mActivity, 1, e.getMessage());
                                return;
                            }
                        }
                        return;
                    }
                    AppLogger.logInfo("failed");
                    return;
                }
                // A non-200 status is shown on the decor view, the same way failure reports errors
                // for this screen.
                String errorMessage3 = AppUtils.getErrorMessage(((PlanDetailsFragment) this.target).mActivity, response);
                PlanDetailsFragment planDetailsFragment2 = (PlanDetailsFragment) this.target;
                AppUtils.showSnackbar(planDetailsFragment2.mActivity.getWindow().getDecorView(), errorMessage3);
                return;
        }
    }
}
