/*
 * Screen for asking people to supply missing details of the contact held in mIContact, for the
 * purpose given in the intent. Shared contacts are listed, and a tap sends that person a request
 * through sendRequestMessage, after optionally replacing the tapped entry with the server's copy
 * found by iid. When the intent allows it, an action button lets the user ask the contact itself
 * through ContactRequestClickListener. requestContactUpdate fetches an update-form link for
 * mIContact from the server, delivers it by SMS or email, and reports back through
 * ContactLinkCallback.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bravatix.models.ApiError;
import com.bravatix.models.ContactInfo;
import com.bravatix.models.IContact;
import com.bravatix.models.SendParams;
import com.bravatix.models.UpdateInfoLinkResponse;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.services.SmsSenderService;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import app.core.activities.BaseCommonContactsActivity;
import app.core.activities.ContactUpdateFormLinkCallback;
import app.core.adapters.RequestInfoContactsAdapter;
import app.network.ApiClientManager;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

import net.BravaTix.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.DialogUtils;

public class RequestContactInfoActivity extends BaseCommonContactsActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Selects the message templates in sendRequestMessage and is sent to the server with the email
     * link request; it stays null when the intent has no purpose extra.
     */
    public String purpose;
    /**
     * Controls whether setupView shows the action button; it stays false unless the intent extra
     * sets it.
     */
    public boolean requestFromContactItself;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        /**
         * Get data from intent.
         */
        final Intent intent = getIntent();
        // Extras are read before super.onCreate, so both fields already hold their values while
        // the base class runs its own setup.
        if(intent!=null){
            if(intent.hasExtra("RequestContactInfoActivity:purpose")) {
                purpose = intent.getStringExtra("RequestContactInfoActivity:purpose");
            }
            if(intent.hasExtra("RequestContactInfoActivity:canRequestFromContactItself")) {
                // The split string joins to the same key that hasExtra tests.
                requestFromContactItself = intent
                        .getBooleanExtra("RequestContactInfoActivity" +
                                ":canRequestFromContactItself", false);
            }
        }

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.message_more_request_info));

        // Runs after super.onCreate, when mRecyclerView may have been set; if either the view or
        // its empty view is null, this step is skipped.
        if(mRecyclerView!=null && mRecyclerView.getEmptyView()!=null) {
            mRecyclerView.getEmptyView().setVisibility(View.GONE);
        }
    }

    @Override
    public void setupView(View view) {
        // Any exception from the base setup, or from the action button not being found, is only
        // logged and does not propagate.
        try{
            super.setupView(view);
            if(requestFromContactItself) {
                Button actionButton = (Button)view.findViewById(R.id.action_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getString(R.string.label_request));
                // The listener holds this activity and reads mIContact and purpose when clicked,
                // not now.
                actionButton.setOnClickListener(new ContactRequestClickListener(this));
            }
        }catch (Exception e) {
            AppLogger.error("Something went wrong. Reason : " + e.getMessage());
        }
    }

    @Override
    public void setupRecyclerView(SuperRecyclerView recycler_view) {
        // Nothing is set up without both a view and a contact, or when the common list is null.
        if(recycler_view != null && mIContact!=null) {
            ArrayList<IContact> common_iContact_list = mIContact.getCommonContacts();
            if (common_iContact_list != null) {
                RequestInfoContactsAdapter common_contacts_recycler_view_adapter = new RequestInfoContactsAdapter(mActivity, common_iContact_list, contactClickListener);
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
                // Only views tagged with an IContact act; taps on any other view do nothing.
                Object tag = v.getTag();
                if(tag instanceof IContact) {
                    final IContact intouchContact = (IContact) tag;
                    if(DialogUtils.isNetworkAvailable(mActivity)) {

                        // Make retrofit api call,
                        BravaTixApiClient2 apiClient = ApiClientManager.getInstance(15).apiClient;
                        JsonObject jsonObject = new JsonObject();

                        final String iid = intouchContact.getIid();

                        // We got valid iid of contact.
                        if(!AppUtils.isEmpty(iid)) {

                            // The request body is a JSON object carrying the iid under "input".
                            jsonObject.addProperty("input", iid);

                            DialogUtils.showProgressDialog(mActivity, null,
                                    getString(R.string.please_wait_dots),
                                    false);
                            apiClient.searchIntouchUser(jsonObject)
                                    .enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(@NonNull Call<ResponseBody> call,
                                                               @NonNull Response<ResponseBody> response) {
                                            // Errors from dismissing the dialog are swallowed so
                                            // they cannot stop the request from being sent.
                                            try {
                                                DialogUtils.dismissProgressDialog();
                                            } catch (Exception e) {}
                                            // An HTTP error status still sends the request, to the
                                            // tapped contact.
                                            if(!response.isSuccessful()) {
                                                sendRequestMessage(intouchContact);
                                                return;
                                            }

                                            String response_str = AppUtils.readResponseBody(response.body());

                                            Gson gson = new Gson();
                                            // On success the parsed server contact replaces the
                                            // tapped one. A body that parses to null, such as an
                                            // empty string, falls back to the tapped one.
                                            ContactInfo contactInfo = gson.fromJson(response_str, ContactInfo.class);
                                            if(contactInfo!=null) {
                                                IContact iContact = contactInfo.getIContact();
                                                sendRequestMessage(iContact);
                                            } else {
                                                sendRequestMessage(intouchContact);
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                            // Fail-over, if api call fails for some reason.
                                            sendRequestMessage(intouchContact);
                                            try {
                                                DialogUtils.dismissProgressDialog();
                                            } catch (Exception e) {}
                                        }
                                    });
                        } else {
                            // Without an iid there is nothing to look up, so the tapped contact is
                            // used as it is.
                            sendRequestMessage(intouchContact);
                        }
                    } else{
                        // Open native UI for sending message.
                        sendRequestMessage(intouchContact);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Takes the activity as a parameter, so the callback classes call it with the activity they
     * hold; the text names mIContact by its single-word name.
     */
    public static void showRequestSentMessage(RequestContactInfoActivity activity) {
        DialogUtils.showAlertDialog(activity.mActivity,
                activity.getString(R.string.label_request_sent),
                activity.getString(R.string.message_request_sent, activity.mIContact.getSingleWordName()),
                null);
    }

    /**
     * Asks for the link with channel "email" and the current purpose, as the click listener's
     * email-only branch does, but reports to ContactUpdateFormLinkCallback along with the given
     * linkCallback.
     */
    public static void requestContactUpdateForm(final RequestContactInfoActivity activity,
                                                final ContactLinkCallback linkCallback) {
        DialogUtils.showProgressDialog(activity.mActivity, null, activity.getString(R.string.please_wait_dots), false);
        ApiClientManager.getDefault()
                .apiClient
                .getContactUpdateFormLink(
                        activity.mIContact.getIcontact_id(),
                        new SendParams("email", new String[]{activity.purpose}))
                .enqueue(new ContactUpdateFormLinkCallback(activity, linkCallback));
    }

    /**
     * Fetches an update-form link for mIContact and sends it to contact: by SMS when contact has a
     * phone number, otherwise by email. The link's id always comes from mIContact, while contact
     * supplies the address and, when isSelfContact is false, the message templates. An empty id
     * reports an error and makes no request, so callback is never called in that case; callback
     * may be null.
     */
    public final void requestContactUpdate(IContact contact, boolean isSelfContact, @Nullable final ContactLinkCallback callback) {
        final String iContact_id = mIContact.getIcontact_id();
        if (!AppUtils.isEmpty(iContact_id)) {
            // The progress dialog stays up until one of the callbacks below dismisses it.
            DialogUtils.showProgressDialog(mActivity, null, getString(R.string.please_wait_dots), false);
            ApiClientManager.getDefault()
                    .apiClient
                    .getContactUpdateFormLink(
                            mIContact.getIcontact_id(),
                            new SendParams(null, new String[]{})
                    )
                    .enqueue(new Callback<UpdateInfoLinkResponse>() {
                        @Override
                        public void onResponse(Call<UpdateInfoLinkResponse> call,
                                               Response<UpdateInfoLinkResponse> response) {
                            try {
                                DialogUtils.dismissProgressDialog();
                            } catch (Exception e) {}
                            if(response.isSuccessful()) {
                                UpdateInfoLinkResponse updateInfoLinkResponse = response.body();
                                // A null body skips sending but still reaches callback.onSuccess
                                // below.
                                if (updateInfoLinkResponse != null) {
                                    String backend_output = updateInfoLinkResponse.getUrl();
                                    String phone_number = contact.getPhoneNumber();
                                    String email_address = contact.getEmailAddress();
                                    if (!AppUtils.isEmpty(phone_number)) {
                                        String message_text = contact.requestMoreInfoMessage(mIContact.getNameForDisplay(),
                                                mIContact.getOrganizationName(), updateInfoLinkResponse);
                                        // A self request goes out through SmsSenderService with
                                        // the self-update text, while a request to someone else
                                        // opens the SMS composer with the contact's own template.
                                        if(isSelfContact) {
                                            // Worked example: purpose "phone" and a link URL u
                                            // give message_update_self_info formatted with
                                            // ("phone", u); a null purpose is passed through
                                            // unchanged.
                                            String message = getString(R.string.message_update_self_info,
                                                    purpose,
                                                    backend_output);
                                            if(AppUtils.isEmpty(phone_number)) {
                                                AppLogger.error("cant send message to null number");
                                            } else if(AppUtils.isEmpty(message)) {
                                                AppLogger.error("cant send null message");
                                            } else {
                                                // The SMS is sent in the background by the service.
                                                Intent intent = new Intent(mActivity, SmsSenderService.class);
                                                intent.putExtra("com.bravatix.intent.extras.sms_message", message);
                                                intent.putExtra("com.bravatix.intent.extras.sms_number", phone_number);
                                                if(!AppUtils.isEmpty("request_contact_info_screen")) {
                                                    intent.putExtra("com.bravatix.intent.extras.caller_source",
                                                            "request_contact_info_screen");
                                                }
                                                mActivity.startService(intent);
                                            }
                                        }else {
                                            AppUtils.openSmsComposer(mActivity, phone_number, message_text);
                                        }

                                    } else {

                                        // Without a phone number, email is used: self requests
                                        // reuse the self-update text under the
                                        // title_update_self_info subject, and others use the
                                        // contact's subject and body templates filled from the
                                        // link response.
                                        String email_subject;
                                        String email_body;

                                        if(isSelfContact) {
                                            email_subject = getString(R.string.title_update_self_info);

                                            email_body = getString(R.string.message_update_self_info,
                                                    purpose,
                                                    backend_output);

                                        } else {
                                            email_subject = contact.requestMoreInfoEmailSubject(mIContact.getSingleWordName());
                                            email_body = contact.requestMoreInfoEmailBody(mIContact.getNameForDisplay(),
                                                    mIContact.getOrganizationName(), updateInfoLinkResponse);
                                        }

                                        // email_address may itself be empty, e.g. when both of the
                                        // contact's fields are empty, and it is passed on
                                        // unchanged.
                                        AppUtils.sendEmail(mActivity, email_address, email_subject, email_body,
                                                getString(R.string.label_request_info_via));
                                    }
                                }
                                // Success is reported once the message is handed off, not once it
                                // is delivered.
                                if(callback!=null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // An HTTP error goes to the callback with the ApiError message
                                // before the app-wide handler runs.
                                final ApiError apiError = new ApiError(response);
                                if(callback!=null) {
                                    callback.onError(apiError.getMessage());
                                }
                                AppUtils.handleApiError(apiError);
                            }
                        }

                        @Override
                        public void onFailure(Call<UpdateInfoLinkResponse> call, Throwable t) {
                            try {
                                DialogUtils.dismissProgressDialog();
                            } catch (Exception e) {}
                            // A transport failure goes only to the app-wide handler; the callback
                            // is not notified.
                            ApiError apiError = new ApiError(t);
                            AppUtils.handleApiError(apiError);
                        }
                    });
        } else {
            AppUtils.reportError("empty iContact_id, cant query server about the link");
        }

    }

    /**
     * Sends a request for the missing detail to contact, preferring SMS when it has a phone number
     * and falling back to email. purpose selects the template: null or empty asks generally;
     * "phone", "email" and "address" ask for that detail; "contact" instead delegates to
     * requestContactUpdate as a non-self request with no callback. E.g. purpose "address" with no
     * phone number gives requestAddressEmailSubject and requestAddressEmailBody, sent to the
     * contact's email address.
     */
    public void sendRequestMessage(IContact intouchContact) {

        String message_text = null;
        String email_subject = null;
        String email_body = null;
        String phone_number = intouchContact.getPhoneNumber();
        String email_address = intouchContact.getEmailAddress();

        if (!AppUtils.isEmpty(phone_number)) {

            // Every SMS template is filled with mIContact's display name and organization name.
            if(AppUtils.isEmpty(purpose)) {
                message_text = intouchContact.getInfoStringSms(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("phone".equals(purpose)) {
                message_text = intouchContact.requestPhoneNumberMessage(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("email".equals(purpose)) {
                message_text = intouchContact.requestEmailAddressMessage(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("address".equals(purpose)) {
                message_text = intouchContact.requestAddressMessage(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("contact".equals(purpose)) {
                // The return skips sendSms, since requestContactUpdate sends by its own path once
                // the link arrives.
                requestContactUpdate(intouchContact, false, null);
                return;
            }

            // Send message.
            AppUtils.sendSms(mActivity, message_text, phone_number);

        }
        // Second preference
        else {
            if(AppUtils.isEmpty(purpose)) {
                // Subjects take mIContact's single-word name, and bodies take its display and
                // organization names.
                email_subject = intouchContact.getInfoEmailSubject(mIContact.getSingleWordName());
                email_body = intouchContact.getInfoStringEmail(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("phone".equals(purpose)) {
                email_subject = intouchContact.requestPhoneNumberEmailSubject(mIContact.getSingleWordName());
                email_body = intouchContact.requestPhoneNumberEmailBody(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("email".equals(purpose)) {
                email_subject = intouchContact.requestEmailAddressEmailSubject(mIContact.getSingleWordName());
                email_body = intouchContact.requestEmailAddressEmailBody(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("address".equals(purpose)) {
                email_subject = intouchContact.requestAddressEmailSubject(mIContact.getSingleWordName());
                email_body = intouchContact.requestAddressEmailBody(mIContact.getNameForDisplay(), mIContact.getOrganizationName());
            }
            else if("contact".equals(purpose)) {
                requestContactUpdate(intouchContact, false, null);
                return;
            }
            AppUtils.sendEmail(
                    mActivity,
                    email_address,
                    email_subject,
                    email_body,
                    getString(R.string.label_request_info_via)
                );
        }
    }

    /**
     * Result of requestContactUpdate: onSuccess follows any successful HTTP response, and onError
     * carries the ApiError message of an unsuccessful one.
     */
    public interface ContactLinkCallback {
        void onSuccess();
        void onError(String error);
    }
}
