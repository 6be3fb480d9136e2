/*
 * Screen for asking a shared contact to introduce the user to the screen's contact. The common
 * contacts of mIContact are listed. When the device is online and the tapped contact has an iid, a
 * tap looks that iid up on the server and sends the intro to the contact the server returns. On an
 * error, an empty result, or when offline, the tapped contact is used instead. sendIntroMessage
 * prefers SMS, then email, then a plain share.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bravatix.models.ContactInfo;
import com.bravatix.models.IContact;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import app.core.activities.BaseCommonContactsActivity;
import app.core.adapters.IntroContactsAdapter;
import app.network.ApiClientManager;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import net.BravaTix.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.DialogUtils;

public class RequestContactIntroActivity extends BaseCommonContactsActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.label_get_intro));

    }

    @Override
    public void setupRecyclerView(SuperRecyclerView recycler_view) {

        // A null view or contact, or a null common list, leaves the list without an adapter.
        if(recycler_view != null && mIContact!=null) {

            ArrayList<IContact> common_iContact_list = mIContact.getCommonContacts();

            if (common_iContact_list != null) {

                IntroContactsAdapter common_contacts_recycler_view_adapter = new IntroContactsAdapter(mActivity, common_iContact_list, contactClickListener);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                recycler_view.setLayoutManager(mLayoutManager);
                recycler_view.setAdapter(common_contacts_recycler_view_adapter);

            }

        }

    }

    public View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                Object tag = v.getTag();
                // Only views tagged with an IContact act; any other tag does nothing.
                if(tag instanceof IContact) {
                    final IContact intouchContact = (IContact) tag;
                    if(DialogUtils.isNetworkAvailable(mActivity)) {

                        // Make retrofit api call,
                        BravaTixApiClient2 apiClient = ApiClientManager.getInstance(15).apiClient;
                        JsonObject jsonObject = new JsonObject();

                        String iid = intouchContact.getIid();

                        // We got valid iid of contact.
                        if(!AppUtils.isEmpty(iid)) {

                            // The request body is a JSON object with the iid under "input".
                            jsonObject.addProperty("input", iid);

                            DialogUtils.showProgressDialog(mActivity, null,
                                    getString(R.string.please_wait_dots),
                                    false);

                            apiClient.searchIntouchUser(jsonObject).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                    // The progress dialog is dismissed before any branch, and
                                    // errors from dismissing it are swallowed so they cannot stop
                                    // the intro from being sent.
                                    try {
                                        DialogUtils.dismissProgressDialog();
                                    } catch (Exception e) {}
                                    if(!response.isSuccessful()) {
                                        sendIntroMessage(intouchContact);
                                        try {
                                            DialogUtils.dismissProgressDialog();
                                        } catch (Exception e) {}
                                        return;
                                    }

                                    String response_str = AppUtils.readResponseBody(response.body());

                                    Gson gson = new Gson();
                                    // On success the parsed server contact replaces the tapped
                                    // one. A body that parses to null falls back to the tapped one.
                                    ContactInfo contactInfo = gson.fromJson(response_str, ContactInfo.class);

                                    if(contactInfo!=null) {
                                        IContact iContact = contactInfo.getIContact();
                                        sendIntroMessage(iContact);
                                    } else {
                                        sendIntroMessage(intouchContact);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                    // Fail-over, if api call fails for some reason.
                                    sendIntroMessage(intouchContact);
                                    try {
                                        DialogUtils.dismissProgressDialog();
                                    } catch (Exception e) {}
                                }
                            });

                        } else {

                            // Without an iid there is nothing to look up, so the tapped contact is
                            // used directly.
                            sendIntroMessage(intouchContact);
                        }

                    } else{
                        // Open native UI for sending message.
                        sendIntroMessage(intouchContact);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the intro from the screen contact's display name and organization and sends it to the
     * chosen contact. The SMS text is built first for every channel, and when it is empty nothing
     * is sent at all, even if an email address exists. E.g. a contact with no phone number but an
     * email address gets the separate email text and subject, while one with neither gets the SMS
     * text shared.
     */
    public void sendIntroMessage(IContact intouchContact) {
        String vcard_name = mIContact.getNameForDisplay();
        String intro_message_string = mIContact.getOrganizationName();
        String intro_message = intouchContact.getIntroStringSms(vcard_name, intro_message_string);

        if(AppUtils.isEmpty(intro_message)) return;

        String phone_number = intouchContact.getPhoneNumber();
        String email_address = intouchContact.getEmailAddress();

        // send internal message
        if (!AppUtils.isEmpty(phone_number)) {
            // Phone takes priority, so a contact with both a phone number and an email address
            // gets only the SMS.
            AppUtils.sendSms(mActivity, intro_message, phone_number);
        }
        // chose email. Second Preference
        else if (!AppUtils.isEmpty(email_address)) {
            vcard_name = mIContact.getNameForDisplay();
            intro_message_string = mIContact.getOrganizationName();
            // The email body and subject come from their own templates, not from the SMS text.
            String intro_message_email = intouchContact.getIntroStringEmail(vcard_name, intro_message_string);
            String intro_email_subject = intouchContact.getIntroEmailSubject(mIContact.getNameForDisplay());

            AppUtils.sendEmail(mActivity, email_address,
                    intro_email_subject,
                    intro_message_email,
                    "Send email...");
        }
        // Neither phone nor email: share the text through any app.
        else {
            // Shares the SMS text through any app.
            AppUtils.shareText(mActivity, intro_message);
        }

    }

}
