/*
 * Declares the app's REST calls for Retrofit to implement: sharing of all contacts, one contact or
 * a tag list, contact listing, email and link login, share links, scanned business cards, user
 * search, logs and push receipts, client-state upload, verified ids, plans and subscriptions, and
 * bank details. Methods taking a Callback run asynchronously and pass the parsed body or raw
 * Response to it. The multipart uploads and getImage instead return a Response and block the
 * calling thread. Paths are relative to the endpoint configured on the adapter.
 */
package com.bravatix.restapi;

import com.google.gson.JsonObject;
import com.bravatix.models.BankAccount;
import com.bravatix.models.BusinessCardResponse;
import com.bravatix.models.DeviceInfo;
import com.bravatix.models.ResponseIContactsListApiV1;
import com.bravatix.models.SharedWithResponse;
import com.bravatix.models.SubscriptionResponse;
import com.bravatix.models.UserAuthResponse;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.models.VerifiedIds;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface BravaTixApiClient {

    /**
     * The three share calls differ only in scope: all contacts, one contact by id, or a tag list
     * by id; the caller builds the JSON body.
     */
    @POST("/contacts/share/")
    void createSharingAll(@Body JsonObject request, Callback<Response> callback);

    @POST("/contacts/{iContactId}/share/")
    void createSharingIContact(@Path("iContactId") String iContactId, @Body JsonObject request, Callback<Response> callback);

    @POST("/tags/{listId}/share/")
    void createSharingList(@Path("listId") String listId, @Body JsonObject request, Callback<Response> callback);

    /**
     * Each GET counterpart returns who the matching scope is shared with.
     */
    @GET("/contacts/share/")
    void getSharingAll(Callback<SharedWithResponse> callback);

    @GET("/contacts/{iContactId}/share/")
    void getSharingIContact(@Path("iContactId") String iContactId, Callback<SharedWithResponse> callback);

    @GET("/tags/{listId}/share/")
    void getSharingList(@Path("listId") String listId, Callback<SharedWithResponse> callback);

    /**
     * Stops sharing the given scope with the recipient mci; the contact and list variants add the
     * scope id before it.
     */
    @DELETE("/contacts/share/{mci}/")
    void deleteSharingAll(@Path("mci") String mci, Callback<Response> callback);

    @DELETE("/contacts/{iContactId}/share/{mci}/")
    void deleteSharingIContact(@Path("iContactId") String iContactId, @Path("mci") String mci, Callback<Response> callback);

    @DELETE("/tags/{listId}/share/{mci}/")
    void deleteSharingList(@Path("listId") String listId, @Path("mci") String mci, Callback<Response> callback);

    /**
     * encode = false keeps slashes in endPoint unescaped, so a value like contacts/recent fills
     * the single placeholder as two path segments; each options entry becomes a query parameter.
     */
    @GET("/{endPoint}/")
    void getContactsGeneric(@Path(value = "endPoint", encode = false) String endPoint, @QueryMap Map<String, Object> options, Callback<ResponseIContactsListApiV1> callback);

    /**
     * Both login calls post the same UserLoginInfo and yield a UserAuthResponse.
     */
    @POST("/otp/verify_by_email/")
    void getUserByEmail(@Body UserLoginInfo request, Callback<UserAuthResponse> myCallback);

    @POST("/otp/login_by_verification_link/")
    void loginByVerificationLink(@Body UserLoginInfo request, Callback<UserAuthResponse> myCallback);

    /**
     * The reply is a raw Response, so the caller reads the link from its body itself.
     */
    @GET("/profiles/{uid}/share_link/")
    void getProfileShareLinkUrl(@Path("uid") String profileId, Callback<Response> myCallback);

    @GET("/contacts/{iContactId}/share_link/")
    void getContactShareLinkUrl(@Path("iContactId") String iContactId, Callback<Response> myCallback);

    /**
     * Synchronous multipart upload: the card JSON goes in the part named json and each map entry
     * adds a file part under its key. Android forbids network calls on the main thread, so call it
     * from a background thread.
     */
    @Multipart
    @POST("/card_scans/")
    Response createScannedCard(@Part("json") TypedString json, @PartMap Map<String, TypedFile> mp);

    /** One page (page, count per page) of the user's scanned business cards. */
    @GET("/card_scans/")
    void getScannedCards(@Query("page") int page, @Query("count") int count, Callback<BusinessCardResponse> callback);

    /** Saves an edited scanned card (its JSON); fields, when not null, names the changed ones. */
    @PUT("/card_scans/{id}/")
    void updateScannedCards(@Path("id") String cardId, @Body TypedString card, @Query("fields") String fields,
                            Callback<Response> callback);

    @DELETE("/card_scans/{id}/")
    void deleteScannedCard(@Path("id") String cardId, Callback<Object> callback);

    /**
     * The caller builds the search criteria as a JSON body; the raw Response is returned for it to
     * parse.
     */
    @POST("/users/search/")
    void searchIntouchUser(@Body JsonObject request, Callback<Response> callback);

    /** Uploads the app's recent log ({"message": the lines}), asked for by a push command. */
    @POST("/logs/")
    void sendLogs(@Body JsonObject request, Callback<Response> callback);

    /** Tells the server that the push message of this id reached the device. */
    @POST("/push_messages/{pm_id}/delivered/")
    void markPmDelivered(@Path("pm_id") String pmId, @Body String body, Callback<Response> callback);

    /**
     * Same multipart shape and blocking behavior as createScannedCard.
     */
    @Multipart
    @POST("/upload_client_state/")
    Response uploadClientState(@Part("json") TypedString json, @PartMap Map<String, TypedFile> mp);

    /**
     * Fetches the endpoint root itself, so it only makes sense on an adapter whose endpoint is the
     * full image address.
     */
    @GET("/")
    Response getImage();

    /**
     * Reading and submitting use the same VerifiedIds model on one path.
     */
    @GET("/verified_ids/")
    void getVerifiedIds(Callback<VerifiedIds> myCallback);

    @POST("/verified_ids/")
    void submitVerifiedIds(@Body VerifiedIds request, Callback<Response> myCallback);

    /**
     * Retrofit leaves out a query parameter whose value is null, so coupon_code and extra_credits
     * can be omitted by passing null.
     */
    @GET("/payment/subscription_data/{gateway}/{plan_id}/")
    void getSubscriptionID(@Path("gateway") String gateway,
                           @Path("plan_id") String planId,
                           @Query("coupon_code") String couponCode,
                           @Query("extra_credits") String extraCredits,
                           Callback<SubscriptionResponse> myCallback);

    /**
     * Sends the device info as the body; the plans come back in a raw Response for the caller to
     * parse.
     */
    @POST("/upgrade_plans/")
    void getPlans(@Body DeviceInfo deviceInfo, Callback<Response> myCallback);

    /**
     * Reads the bank details at the same path that the POST below writes a BankAccount to.
     */
    @GET("/moneyio/account/{gateway}/{account_id}/bank_details/")
    void getBankAccountDetails(@Path("gateway") String gateway,
                               @Path("account_id") String entityId,
                               Callback<BankAccount> myCallback);

    @POST("/moneyio/account/{gateway}/{account_id}/bank_details/")
    void updateBankAccountDetails(@Path("gateway") String gateway,
                                  @Path("account_id") String entityId,
                                  @Body BankAccount bankAccount,
                                  Callback<Response> myCallback);
}
