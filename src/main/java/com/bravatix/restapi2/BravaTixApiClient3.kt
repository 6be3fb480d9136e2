/*
 * Retrofit interface for the REST backend, covering posts, card tokens, contacts from text,
 * connected users, location sharing and pins, feed paging, documents and folders, chat messages
 * and meetings. Each method is a suspend function returning Response<T>, so a non-2xx status does
 * not throw: callers must check isSuccessful and read errorBody themselves, while network failures
 * still throw. Relative paths resolve against the Retrofit instance's base URL, and request bodies
 * are serialized by its configured converter.
 */
package com.bravatix.restapi2

import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.models.IChatMessage
import com.bravatix.location.models.LocationResponse
import com.bravatix.location.models.UpdateLocationRequest
import com.bravatix.models.ContactFromTextModel
import com.bravatix.models.ContactFromTextResponseModel
import com.bravatix.models.Document
import com.bravatix.models.DocumentPostBody
import com.bravatix.models.DocumentsResponse
import com.bravatix.models.FolderPostBody
import com.bravatix.models.ILocationBody
import com.bravatix.models.InTouchAf1InitResponse
import com.bravatix.models.MoveDocumentRequest
import com.bravatix.models.MoveDocumentResponse
import com.bravatix.models.NotificationResponse
import com.bravatix.models.PinLocationRequest
import com.bravatix.models.PostDocumentsModel
import com.bravatix.models.UserInfoResponse
import com.model.MeetingRequest
import com.model.MeetingStatus
import com.model.RejectMeetingRequest

import java.util.HashMap

import okhttp3.MultipartBody

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface BravaTixApiClient3 {

    @POST
    suspend fun createPost(
        @Url endPoint: String,
        @Body notice: Notice?
    ): Response<Notice>

    @GET("cards/{card_iuid}/init_token_af1/")
    suspend fun getAf1CardInitToken(
        @Path("card_iuid") cardIuid: String
    ): Response<InTouchAf1InitResponse>

    @POST("extract/numbers_from_text/")
    suspend fun convertTextToContacts(@Body model: ContactFromTextModel) : Response<ContactFromTextResponseModel>

    /**
     * last_index is the paging cursor sent to the server.
     */
    @GET("users/connected/")
    suspend fun getConnectedUsers(
        @Query("last_index") lastIndex: Long
    ): Response<UserInfoResponse>

    @GET("location/shared_with/{with_iuid}/")
    suspend fun getAllLocations(
        @Path("with_iuid") user_iuid: String,
        @Query("last_index") lastIndex: String?,
        @Query("count") count: Int?
    ): Response<LocationResponse>

    @POST("location/sharing/{with_iuid}/start/")
    suspend fun startSharingLocation(
        @Path("with_iuid") userIuid: String
    ): Response<ResponseBody>

    @POST("location/sharing/{with_iuid}/stop/")
    suspend fun stopSharingLocation(
        @Path("with_iuid") userIuid: String
    ): Response<ResponseBody>

    @POST("location/sharing/stop/")
    suspend fun stopSharingLocationAll(): Response<ResponseBody>

    @POST("location/pins/with/{with_iuid}/")
    suspend fun createNewPin(
        @Path("with_iuid") withIuid: String?,
        @Body request: PinLocationRequest
    ): Response<LocationResponse>

    @DELETE("location/pins/with/{with_iuid}/{pin_iuid}/")
    suspend fun deletePinnedLocation(
        @Path("with_iuid") withIuid: String?,
        @Path("pin_iuid") pinIuid: String?
    ): Response<ResponseBody>

    /**
     * The response is parsed into the same UpdateLocationRequest type that is sent.
     */
    @PUT("location/pins/with/{with_iuid}/{pin_iuid}/")
    suspend fun updatePinnedLocation(
        @Path("with_iuid") withIuid: String?,
        @Path("pin_iuid") pinIuid: String?,
        @Body request: UpdateLocationRequest
    ): Response<UpdateLocationRequest>


    @POST("location/upload/")
    suspend fun uploadLocation(
        @Body location: ILocationBody
    ): Response<ResponseBody>

    /**
     * Fetches up to count items after lastNotificationTime.
     */
    @GET("feed/latest/")
    suspend fun getLatestFeed(
        @Query("last_notification_time") lastNotificationTime: Long,
        @Query("count") count: Int
    ): Response<NotificationResponse>

    @GET("feed/in_order/")
    suspend fun getOlderFeed(
        @Query("last_index") lastIndex: Long,
        @Query("order") order: String
    ): Response<NotificationResponse>

    @GET("feed/by_time")
    suspend fun getFeedByTime(
        @Query("last_index") lastIndex: Long,
        @Query("direction") direction: String,
        @Query("count") count: Int
    ): Response<NotificationResponse>

    @GET("documents/with_card/{cardIuid}/")
    suspend fun getDocumentsForDocumentList(
        @Path("cardIuid") cardIuid: String,
        @Query("last_index") lastIndex: Int,
        @Query("name") name: String?,
        @Query("count") pageSize: Int
    ): Response<DocumentsResponse>

    @GET("documents/{docIuid}/")
    suspend fun getDocumentByIuid(
        @Path("docIuid") docIuid: String
    ): Response<Document>

    /**
     * encoded = true keeps slashes in endPoint as written, so "documents/with_card/abc/" stays a
     * multi-segment path instead of being escaped; this overload also differs from the one above
     * by its sort, order and search queries.
     */
    @GET("{endPoint}")
    suspend fun getDocumentsForDocumentList(
        @Path(value = "endPoint", encoded = true) endPoint: String,
        @Query("last_index") lastIndex: Int,
        @Query("sort_order") sortOrder: String?,
        @Query("order_by") orderBy: String?,
        @Query("name") name: String?,
        @Query("search") searchQuery: String?,
        @Query("count") pageSize: Int
    ): Response<DocumentsResponse>

    /**
     * json_data is converted by the configured converter into a named part; fileParts needs no
     * name because a MultipartBody.Part carries its own headers, and a null part is skipped.
     */
    @Multipart
    @POST("documents/")
    suspend fun postDocument(
        @Part("json_data") documentPostBody: DocumentPostBody?,
        @Part fileParts: MultipartBody.Part?
    ): Response<DocumentsResponse>


    /**
     * Posts to the same documents/ endpoint as postDocument, but sends only the json_data part,
     * with no file.
     */
    @Multipart
    @POST("documents/")
    suspend fun createFolder(
        @Part("json_data") documentPostBody: FolderPostBody?
    ): Response<DocumentsResponse>

    @POST("chatroom/{source_iuid}/")
    suspend fun postIChatMessage(
        @Path("source_iuid") source_iuid: String,
        @Body iChatMessage: IChatMessage?
    ): Response<IChatMessage>

    /**
     * The meeting id is nullable but goes into the path, so null makes Retrofit throw before any
     * request.
     */
    @POST("meetings/{meeting_iuid}/stop/")
    suspend fun endMeeting(
        @Path(value = "meeting_iuid") meeting_iuid: String?
    ): Response<ResponseBody>

    @POST("meetings/{meeting_iuid}/accept/")
    suspend fun acceptCall(
        @Path(value = "meeting_iuid") meeting_iuid: String?
    ): Response<ResponseBody>

    @POST("meetings/{meeting_iuid}/reject/")
    suspend fun rejectCall(
        @Path(value = "meeting_iuid") meetingIuid: String?,
        @Body meetingRequest: RejectMeetingRequest?
    ): Response<ResponseBody>

    /**
     * The leading slash resolves the path against the host root, dropping any path segment of the
     * base URL, unlike the relative endpoints above.
     */
    @POST("/{endPoint}")
    suspend fun postDocumentsInDocumentCard(
        @Path(value = "endPoint", encoded = true) endPoint: String,
        @Body postDocumentsModel: PostDocumentsModel
    ): Response<ResponseBody>

    @POST("meetings/with/{container_iuid}/start/")
    suspend fun startMeeting(
        @Path("container_iuid") containerIuid: String?,
        @Body meetingRequest: MeetingRequest
    ): Response<MeetingStatus>

    @HTTP(method = "DELETE", path = "{endPoint}", hasBody = true)
    suspend fun deleteDocument(
        @Path(value = "endPoint", encoded = true) endPoint: String,
        @Body documentIuids: PostDocumentsModel
    ): Response<ResponseBody>

    @DELETE("documents/{docIuid}/")
    suspend fun deleteDocumentByIuid(
        @Path("docIuid") docIuid: String
    ): Response<ResponseBody>

    /**
     * The map is serialized as an object of string keys and values.
     */
    @POST("documents/{iuid}/rename/")
    suspend fun renameDocuments(
        @Path("iuid") iuid: String,
        @Body body: HashMap<String, String>
    ): Response<Document>

    /**
     * Retrofit matches parameters by annotation, so the body coming before the path argument is
     * allowed.
     */
    @POST("documents/move_to/{destIuid}/")
    suspend fun moveDocumentsTo(
        @Body data: MoveDocumentRequest,
        @Path(value = "destIuid") destIuid: String
    ): Response<MoveDocumentResponse>

    @POST("documents/{iuid}/move_to/{destIuid}/")
    suspend fun moveDocumentTo(
        @Path(value = "iuid") iuid: String,
        @Path(value = "destIuid") destIuid: String
    ): Response<Document>
}
