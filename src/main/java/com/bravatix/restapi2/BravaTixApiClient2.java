package com.bravatix.restapi2;

import com.bravatix.appupdatecheck.AppUpdateCheckResponse;
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.cardfragments.notice.models.NoticeBoardsResponse;
import com.bravatix.chat.models.IChatDeleteResponse;
import com.bravatix.models.ContactHistoryResponse;
import com.bravatix.models.UserContactData;
import com.bravatix.models.SearchInput;
import com.bravatix.models.SharedContactResult;
import com.bravatix.models.PaymentTransaction;
import com.bravatix.models.PaymentTransactionResponse;
import com.bravatix.models.PaymentGatewayAccount;
import com.bravatix.models.ResponseIContactsListApiV2;
import com.meltedex.models.GroupPermissions;
import com.bravatix.chat.models.IChatMessage;
import com.bravatix.chat.models.IChatMessagesResponse;
import com.bravatix.models.ContactPacket;
import com.bravatix.location.models.LocationResponse;
import com.bravatix.models.IContact;
import com.bravatix.models.VerifiedIds;
import com.bravatix.models.SearchInSpaceServerResponse;
import com.bravatix.models.IRawContact;
import com.bravatix.models.IdentitiesResponse;
import com.bravatix.models.Identity;
import com.bravatix.models.InTouchGenerateOtpInfo;
import com.bravatix.models.InTouchVerifyInfo;
import com.bravatix.models.LoginSessionInfo;
import com.bravatix.models.LoginSessionResponse;
import com.bravatix.models.SearchContactsResponse;
import com.bravatix.models.SendParams;
import com.bravatix.models.ShareLinkTypeResponse;
import com.bravatix.models.SingleContactSyncResponse;
import com.bravatix.models.UpdateInfoLinkResponse;
import com.bravatix.models.UserAuthResponse;
import com.bravatix.models.UserInfo;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.models.VerificationDocuments;
import com.bravatix.nextgencontactdetailsview.models.SearchInTouchUserResponse;
import com.bravatix.nextgencontactdetailsview.models.SearchIntouchUserRequest;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;
import retrofit2.http.Url;

/**
 * The app's main backend interface (Retrofit 2). Paths are relative to the API base URL.
 * Methods returning Call are enqueued or executed by their callers; those returning Observable
 * run on RxJava.
 */
public interface BravaTixApiClient2 {

    // Sign-in

    /** A login session: its id, the auth services to try, whether a captcha is needed. */
    @POST("login_session/")
    Observable<LoginSessionResponse> getLoginSession(@Body LoginSessionInfo request);

    @POST("otp/generate/")
    Observable<Response<ResponseBody>> generateOtp(@Body InTouchGenerateOtpInfo request);

    @POST("otp/verify/")
    Observable<Response<ResponseBody>> verifyOtp(@Body InTouchVerifyInfo request);

    /** Adds a verified phone number to the signed-in user. */
    @POST("otp/verify_by_phone/")
    Observable<Response<UserAuthResponse>> verifiedByPhone(@Body UserLoginInfo request);

    @Multipart
    @POST("register_and_login/")
    Observable<Response<UserAuthResponse>> registerAndLogin(@Part("json") UserLoginInfo request, @Part MultipartBody.Part photo);

    /** Signs in with a user name and password (sent as basic auth by ApiClientFactory.buildApiClient). */
    @GET("authenticate/")
    Observable<Response<ResponseBody>> authenticateWithUsernamePassword(@QueryMap Map<String, String> params);

    /** Whether a user id is free at sign-up: {status, iid, available, message}. */
    @POST("iid/availability/")
    Observable<JsonObject> checkIdAvailability(@Body JsonObject body);

    /** The changes made to a contact, a page at a time, newest first. */
    /** Brings back a raw contact that was deleted on the device from the server's copy. */
    @POST("irawcontacts/{irawcontact_id}/restore/")
    Observable<IRawContact> restoreIRawcontact(@Path("irawcontact_id") Object iRawContactId);

    /** One page of the locations pinned with a user. */
    @GET("location/pins/with/{with_iuid}/")
    Observable<LocationResponse> getPinnedLocations(@Path("with_iuid") Object withIuid,
                                                    @Query("last_index") Object lastIndex);

    @HTTP(method = "DELETE", path = "verified_ids/", hasBody = true)
    Observable<ResponseBody> deleteVerifiedIds(@Body VerifiedIds ids);

    /** The server's copy of a contact. */
    @GET("contacts/{icontact_id}/")
    Observable<IContact> getRemoteContact(@Path("icontact_id") Object iContactId);

    @GET("contacts/{icontact_id}/history/")
    Call<ContactHistoryResponse> getContactChangeHistory(@Path("icontact_id") Object iContactId,
                                                         @Query("limit") int limit, @Query("last_index") int lastIndex);

    @GET("app/update_check/")
    Observable<AppUpdateCheckResponse> checkAppUpdate();

    @POST("reset_password/")
    Observable<Response<ResponseBody>> resetPassword(@Body JsonObject request);

    /** Signing out: the server drops the token the client sends. */
    @POST("release_token/")
    Observable<ResponseBody> releaseAuthToken();

    /** The signed-in user's own contact and device. */
    @GET("users/me/")
    Observable<UserInfo> getUserInfo();

    // App state

    @GET("health/")
    Observable<Response<ResponseBody>> checkHealth();

    /** The device's new id (Settings.Secure.ANDROID_ID) in place of the one stored before. */
    @POST("devices/update_id/")
    Observable<Response<ResponseBody>> updateOldDeviceId(@Body Object params);

    @POST("fcm_token/")
    Observable<Response<ResponseBody>> sendFcmToken(@Body JsonObject request);

    @POST("logs/")
    Call<ResponseBody> sendLogs(@Body JsonObject request);

    @POST("user_settings/")
    Observable<Response<ResponseBody>> sendUserSettings(@Body JsonObject request);

    @GET("notifications/pending_count/")
    Observable<Integer> getPendingNotificationsCount(@Query("app_state") Object appState);

    @GET("account/info/")
    Observable<com.bravatix.models.BusinessCardOwnersResponse> getAccountInfo(@Query("fields") Object fields);

    @GET("account/contact_save_info/")
    Call<ResponseBody> getContactSaveAccountInfo();

    @POST("upgrade_user/")
    Observable<Response<ResponseBody>> upgradeUser(@Body Object purchase);

    // Notifications and sharing

    @GET("notifications/")
    Call<ResponseBody> getNotifications();

    @POST("shares/accept/")
    Call<ResponseBody> acceptShared(@Body Object request);

    @POST("shares/decline/")
    Call<ResponseBody> declineShared(@Body Object request);

    @GET("share_links/{key}/")
    Call<ShareLinkTypeResponse> getSharedLinkDetails(@Path("key") Object key);

    @GET("tags/{listId}/share_link/")
    Call<ResponseBody> getListShareLinkUrl(@Path("listId") Object listId);

    /** A link to the form in which the contact updates their own details, sent to them. */
    @POST("contacts/{icontact_id}/update_form_link/")
    Call<UpdateInfoLinkResponse> getContactUpdateFormLink(@Path("icontact_id") Object iContactId, @Body SendParams params);

    @GET("profiles/shared/{mci}/")
    Call<ResponseBody> getSharedProfiles(@Path("mci") Object mci);

    @POST("profiles/share/")
    Call<ResponseBody> shareProfile(@Body Object request);

    @PUT("profiles/shared/")
    Call<ResponseBody> updateSharedProfiles(@Body Object request);

    @PUT("identities/{iuid}/share/{mci}/")
    Call<ResponseBody> updateSharedIdentity(@Path("iuid") Object iuid, @Path("mci") Object mci);

    @DELETE("identities/share/{mci}/")
    Call<ResponseBody> unShareIdentity(@Path("mci") Object mci);

    // Contacts and users

    @GET
    Call<ResponseBody> getCards(@Url String endPoint);

    @GET("contacts/")
    Call<ResponseBody> getContactsGeneric(@Query("query") Object query, @Query("page_size") Object pageSize,
                                          @Query("skip") Object skip, @Query("hidden") Object hidden,
                                          @Query("force_refresh") Object forceRefresh);

    @GET("contact_list/contacts/")
    Call<ResponseBody> getContactsForContactList(@Query("query") Object query, @Query("skip") Object skip,
                                                 @Query("page_size") Object pageSize, @Query("hidden") Object hidden,
                                                 @Query("include_hidden") Object includeHidden);

    @POST
    Call<ResponseBody> addContactsInContactList(@Url String endPoint, @Body Object contacts);

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> deleteContactFromContactList(@Url String endPoint, @Body Object contacts);

    @POST("contacts/")
    Observable<Response<ResponseBody>> addContact(@Body Object contact);

    /** One packet of the address-book download (sync): the contacts changed since the given version. */
    @GET("contacts/")
    Call<ResponseBody> downloadContacts(@Query("version") Object version, @Query("session_id") Object sessionId,
                                        @Query("os_version") Object osVersion, @Query("pid") Object pid,
                                        @Query("tid") Object tid, @Query("page_size") Object pageSize,
                                        @Query("cd_count") Object cdCount, @Query("cd_time") Object cdTime,
                                        @Query("app_state") Object appState, @Query("source") Object source,
                                        @Query("android_sync") Object androidSync, @Query("intent") Object intent);

    /** One packet of the address-book upload (sync). */
    @POST("contacts/")
    Call<ResponseBody> uploadContacts(@Body ContactPacket packet);

    /** Saves an edited contact of the user's; the answer is the updated contact. */
    @PUT("contacts/{icontact_id}/")
    Observable<IContact> editRemoteContact(@Path("icontact_id") Object iContactId, @Body Object genericPutModel);

    @POST("contacts/sync_single/")
    Observable<SingleContactSyncResponse> syncSingleContact(@Body Object request);

    @POST("contacts/restore/")
    Observable<Response<ResponseBody>> restoreDeletedContacts(@Body Object request);

    @POST("numbers/")
    Observable<Response<ResponseBody>> saveNumbers(@Body Object request);

    @GET("contacts/processed_count/")
    Call<ResponseBody> getProcessedContactsCount(@Query("reset") Object reset);

    @GET("tags/table/")
    Call<ResponseBody> getTagTable();

    @POST("tags/table/")
    Call<ResponseBody> uploadTagTable(@Body Object tagTable);

    @POST("users/search/")
    Call<ResponseBody> searchIntouchUser(@Body JsonObject request);

    @POST("users/search/")
    Observable<SearchInTouchUserResponse> searchIntouchUser(@Body SearchIntouchUserRequest request);

    @GET("users/search/")
    Call<SearchContactsResponse> searchUser(@Query("query") Object query, @Query("exact") Object exact);

    @GET("users/search_by_phone/")
    Call<SearchContactsResponse> searchUserByPhone(@Query("phone") Object phone, @Query("exact") Object exact);

    @GET("users/find_by_phone/")
    Observable<ResponseBody> findUserByPhoneNumber(@Query("numbers") Object numbers);

    @POST("contacts/shared/search/")
    Call<SharedContactResult> searchSharedContact(@Body SearchInput query);

    @GET("spaces/{spaceId}/search/")
    Observable<Response<SearchInSpaceServerResponse>> searchInSpace(@Path("spaceId") Object spaceId, @Query("query") Object query,
                                                     @Query("page") Object page, @Query("page_size") Object pageSize);

    @POST("report/")
    Observable<Response<ResponseBody>> reportSpaceOrContent(@Query("reason") Object reason, @Body Object report);

    @GET("exports/formats/")
    Call<ResponseBody> getExportFormats();

    @POST("exports/")
    Call<ResponseBody> requestExport(@Body Object params);

    // Connections and groups

    @POST
    Call<ResponseBody> acceptConnection(@Url String endPoint, @Body Object request);

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> rejectConnection(@Url String endPoint, @Body Object request);

    @Multipart
    @POST("groups/")
    Call<IContact> createGroup(@Part("json") Object group, @Part MultipartBody.Part coverImage);

    @POST("groups/{mci}/members/")
    Call<ResponseBody> addNewMembers(@Path("mci") Object mci, @Body Object members);

    @GET("groups/{mci}/permissions/")
    Call<GroupPermissions> getGroupPermissions(@Path("mci") Object mci);

    @PUT("groups/{mci}/permissions/")
    Call<ResponseBody> udpateGroupPermissions(@Path("mci") Object mci, @Body Object permissions);

    @GET("groups/presets/")
    Call<ResponseBody> getGroupsPresets();

    /** Sets one member's role in a group; the server answers with the updated member. */
    @PUT("groups/{mci}/members/{member_mci}/role/")
    Call<com.bravatix.models.IGroupContact> setGroupMemberRole(@Path("mci") String groupMci, @Path("member_mci") String memberMci,
                                                              @Body com.bravatix.models.IUserRole role);

    @GET("groups/{mci}/self_member/")
    Call<ResponseBody> getSelfContactAsMember(@Path("mci") Object mci);

    /** A user's contact data: the contact, its cards and the viewer's permissions. */
    @GET("users/{mci}/")
    Call<ResponseBody> getUserContact(@Path("mci") Object mciOrIuid);

    @PUT("users/{mci}/")
    Call<ResponseBody> updateData(@Path("mci") Object mci, @Body Object data);

    @Multipart
    @PUT("groups/{mci}/cover_photo/")
    Call<ResponseBody> updateGroupCoverPhoto(@Path("mci") Object mci, @Part("json") Object photo,
                                             @Part MultipartBody.Part file);

    // Identities and photos

    @GET("identities/")
    Call<IdentitiesResponse> getIdentities();

    @PUT("identities/{iuid}/")
    Observable<Identity> updateIdentity(@Path("iuid") Object iuid, @Body Object identity);

    @Multipart
    @POST
    Call<Identity> attachPhotoToIdentity(@Url String endPoint, @Part("json") Object photo,
                                             @Part MultipartBody.Part image);

    @DELETE
    Call<ResponseBody> deletePhotoFromIdentity(@Url String endPoint);

    @Multipart
    @POST("contacts/{icontact_id}/photo/")
    Observable<Response<ResponseBody>> uploadPhotoForIContact(@Path("icontact_id") Object iContactId,
                                                              @Part("json") Object photo,
                                                              @Part MultipartBody.Part image);

    @DELETE("contacts/{icontact_id}/photo/")
    Observable<Response<ResponseBody>> deletePhotoForIContact(@Path("icontact_id") Object iContactId);

    @Multipart
    @PUT("users/{iuid}/cover_photo/")
    Call<ResponseBody> updateUserCoverPhoto(@Path("iuid") Object iuid, @Part("json") Object photo,
                                            @Part MultipartBody.Part file);

    @Multipart
    @PUT("users/{mci}/photo/")
    Call<ResponseBody> updateUserPhoto(@Path("mci") Object mci, @Part("json") Object photo,
                                       @Part MultipartBody.Part file);

    @DELETE("users/{mci}/photo/")
    Call<ResponseBody> deleteUserPhoto(@Path("mci") Object mci);

    @POST("users/{mci}/username/check/")
    Call<ResponseBody> checkUsernameAvailability(@Path("mci") Object mci, @Body Object username);

    @PUT("users/{mci}/username/")
    Call<ResponseBody> updateUsername(@Path("mci") Object mci, @Body Object username);

    @PUT("users/me/profile/")
    Call<ResponseBody> updateUserProfile(@Body Object profile);

    /** The user's profiles, sent when they changed since the given version ({"version": "7"}). */
    @POST("profiles/")
    Call<ResponseBody> getUserProfiles(@Body Object body);

    // Cards

    @GET("cards/{card_iuid}/settings/")
    Observable<Response<ResponseBody>> getCardSettings(@Path("card_iuid") Object cardIuid);

    @PUT("cards/{card_iuid}/settings/")
    Observable<Response<ResponseBody>> updateCardSettings(@Path("card_iuid") Object cardIuid, @Body Object settings);

    @PUT("cards/{type}/{contact}/{iuid}/")
    Observable<Response<ResponseBody>> updateCardData(@Body Object data, @Path("type") Object type,
                                                      @Path("contact") Object contact, @Path("iuid") Object iuid);

    @DELETE("cards/{type}/{contact}/{iuid}/")
    Observable<Response<ResponseBody>> deleteCard(@Path("type") Object type, @Path("contact") Object contact,
                                                  @Path("iuid") Object iuid);

    /** A page of the cards an owner can still add; type "users" / "contacts" / "identities", id its mci / icontact_id / iuid. */
    @GET("cards/available/{type}/{id}/")
    Observable<Response<ResponseBody>> getAvailableCards(@Path("type") String type, @Path("id") String id,
                                                         @Query("page") int page, @Query("card_key") String cardKey);

    /** Adds a feature card to the owner (same type / id as getAvailableCards). */
    @POST("cards/{type}/{id}/")
    Observable<Response<ResponseBody>> addFeatureCard(@Path("type") String type, @Path("id") String id, @Body Object card);

    @PUT("cards/order/{first}/{second}/")
    Single<Response<ResponseBody>> changeOrder(@Path("first") Object first, @Path("second") Object second, @Body Object params);

    @GET("users/{user_iuid}/bizcard_message/")
    Observable<Response<ResponseBody>> GetBizCardMessage(@Path("user_iuid") Object userIuid);

    @PUT("users/bizcard_message/")
    Observable<Response<ResponseBody>> PutBizCardMessage(@Body Object message);

    @GET("pnr_status/")
    Call<com.bravatix.models.PnrStatusV2> getPnrStatus(@Query("pnr") Object pnr, @Query("refresh") Object refresh);

    @GET("train_schedule/")
    Call<com.bravatix.models.TrainSchedule> getTrainSchedule(@Query("train_no") Object trainNo, @Query("date") Object date);

    // Location

    @GET("location/{mci}/")
    Call<ResponseBody> getLocation(@Path("mci") Object mci);

    @GET("location/shared_with/{with_iuid}/")
    Observable<LocationResponse> getAllLocations(@Path("with_iuid") Object withIuid,
                                                       @Query("group_id") Object groupId,
                                                       @Query("last_index") Object lastIndex);

    // Notices and chats

    /** A page of a notice board (the card's notices endpoint); before: only notices created earlier. */
    @GET
    Observable<NoticeBoardsResponse> getNoticeBoard(@Url String endPoint, @Query("before") Long before);

    /** The pending notifications of the activity log, paged by last_index_time (null: newest). */
    @GET("notifications/pending/")
    Observable<com.bravatix.home.pendingnotifications.PendingNotificationsResponse> getPendingNotifications(
            @Query("last_index_time") Long lastIndexTime);

    /** The explore screen's mini-app categories. */
    @GET("microapps/categories/")
    Call<com.bravatix.models.MicroAppCategoriesResponse> getMicroAppCategories();

    @GET("posts/{post_id}/")
    Observable<SingleNoticeApiResponse> getSinglePost(@Path("post_id") Object postId);

    @GET("notices/{notice_id}/")
    Observable<SingleNoticeApiResponse> getSingleNotice(@Path("notice_id") Object noticeId);

    @PUT("notices/{notice_id}/")
    Observable<Notice> updateNotice(@Path("notice_id") Object noticeId, @Body Object notice);

    @DELETE("notices/{notice_id}/")
    Observable<ResponseBody> deleteNotice(@Path("notice_id") Object noticeId);

    @POST("notices/{notice_id}/comments/enable/")
    Observable<ResponseBody> enableNoticeComment(@Path("notice_id") Object noticeId);

    @POST("notices/{notice_id}/comments/disable/")
    Observable<ResponseBody> disableNoticeComment(@Path("notice_id") Object noticeId);

    @POST("notices/{notice_id}/reactions/")
    Call<ResponseBody> setUserReaction(@Path("notice_id") Object noticeId, @Body Object reaction);

    @DELETE("notices/{notice_id}/reactions/")
    Call<ResponseBody> removeUserReaction(@Path("notice_id") Object noticeId);

    /** The viewers of one notice, a page of count after last_index. */
    @GET("notices/{notice_id}/stats/")
    Observable<ResponseIContactsListApiV2> getNoticeStats(@Path("notice_id") Object noticeId, @Query("last_index") Object lastIndex,
                                                          @Query("count") Object count);

    @GET("notices/{notice_id}/reactions/")
    Call<ResponseBody> getContactsWhoReactedToNotice(@Path("notice_id") Object noticeId,
                                                     @Query("requested_id") Object requestedId,
                                                     @Query("count") Object count,
                                                     @Query("type") Object type,
                                                     @Query("refresh") Object refresh,
                                                     @Query("has_next") Object hasNext);

    @POST("cards/{card_id}/notices/{notice_iuid}/copy/")
    Observable<Response<ResponseBody>> copyNoticeToNoticeCard(@Path("card_id") Object cardId,
                                                              @Path("notice_iuid") Object noticeIuid);

    @POST("cards/{card_id}/notices/{notice_iuid}/move/")
    Observable<Response<ResponseBody>> moveNoticeToNoticeCard(@Path("card_id") Object cardId,
                                                              @Path("notice_iuid") Object noticeIuid);

    @POST("users/{user_id}/documents/copy/")
    Observable<Response<ResponseBody>> copyDocuments(@Path("user_id") Object userId, @Body Object request);

    @Multipart
    @PUT("documents/{document_iuid}/")
    Observable<Response<ResponseBody>> updateDocument(@Path("document_iuid") Object documentIuid,
                                                      @Part MultipartBody.Part file);

    @GET("chats/{source_iuid}/")
    Observable<IChatMessagesResponse> getIChatMessages(@Path("source_iuid") Object sourceIuid,
                                                        @Query("last_chat_iuid") Object lastChatIuid,
                                                        @Query("last_read_time") Object lastReadTime,
                                                        @Query("last_message_time") Object lastMessageTime,
                                                        @Query("load_type") Object loadType,
                                                        @Query("refresh") Object refresh,
                                                        @Query("around_iuid") Object aroundIuid);

    @GET("chats/{source_iuid}/updates/")
    Observable<IChatMessagesResponse> getIChatMessagesUpdates(@Path("source_iuid") Object sourceIuid,
                                                               @Query("count") Object count,
                                                               @Query("last_content_mod_time") Object lastContentModTime,
                                                               @Query("oldest_message_time") Object oldestMessageTime,
                                                               @Query("last_message_time") Object lastMessageTime);

    @POST("chats/{source_iuid}/")
    Observable<IChatMessage> postIChatMessage(@Path("source_iuid") Object sourceIuid, @Body Object message);

    @PUT("chats/{source_iuid}/{chat_iuid}/")
    Observable<IChatDeleteResponse> updateIChatMessage(@Path("source_iuid") Object sourceIuid,
                                                          @Path("chat_iuid") Object chatIuid,
                                                          @Body Object message);

    @DELETE("chats/{source_iuid}/{chat_iuid}/")
    Observable<IChatDeleteResponse> deleteIChatMessage(@Path("source_iuid") Object sourceIuid,
                                                          @Path("chat_iuid") Object chatIuid);

    // Payments

    @GET("moneyio/account/verify/")
    Call<PaymentGatewayAccount> verifyAccountWithoutId();

    @POST("moneyio/contacts/{icontact_id}/{account_id}/requests/")
    Call<PaymentTransaction> createPaymentRequest(@Path("icontact_id") Object iContactId,
                                                  @Path("account_id") Object accountId,
                                                  @Body Object transaction);

    @DELETE("moneyio/requests/{transaction_id}/")
    Call<ResponseBody> cancelPaymentRequest(@Path("transaction_id") Object transactionId, @Query("reason") Object reason);

    @POST("moneyio/requests/{transaction_id}/remind/")
    Call<ResponseBody> remindPaymentRequest(@Path("transaction_id") Object transactionId, @Query("message") Object message);

    @GET("moneyio/contacts/{icontact_id}/transactions/")
    Call<PaymentTransactionResponse> getTransactions(@Path("icontact_id") Object iContactId);

    @GET("moneyio/account/{gateway}/{account_id}/documents/")
    Call<VerificationDocuments> getVerificationDocuments(@Path("gateway") Object gateway, @Path("account_id") Object accountId);

    @POST("moneyio/account/{gateway}/{account_id}/documents/")
    Call<ResponseBody> uploadVerificationDocuments(@Path("gateway") Object gateway, @Path("account_id") Object accountId,
                                                   @Body Object documents);
}
