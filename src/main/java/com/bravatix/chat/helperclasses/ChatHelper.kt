package com.bravatix.chat.helperclasses

import android.content.Context
import com.bravatix.datacache.UserContactDataCache
import app.support2.ObfuscationHelpers
import app.contacts.connection.ContactConnectionManager
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.IContact
import com.bravatix.models.UserContactData
import com.bravatix.utils.AppLogger
import connection.api.ConnectionCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * Convenience class for sending chat messages to a user represented by [IContact].<br>
 * Typical usage - onboarding nudge message
 *
 * In case of an error, this method returns false.
 */
class ChatHelper {

    /**
     * Actual method to connect with the [iContact] and to send a message [message] to them
     */
    private fun connectWithUserAndSendMessage(
        iContact: IContact,
        context: Context,
        continuation: Continuation<Boolean>,
        messageAlreadySent: Ref.BooleanRef,
        message: String
    ) {
        AppLogger.logDebug("fetchConnectionStatus: status: ${iContact.connectionStatus}, sending connection request to ${iContact.nameForDisplay}")

        // This method sends connection request to receiver
        ContactConnectionManager(context, iContact, "onboarding_nudge").sendConnectionRequest(
            object : ConnectionCallback {
                override fun onSuccess(connectionResponse: ConnectionResponse?) {
                    AppLogger.logDebug("connectWithUserAndSendMessage: connection successful")
                    // A null response counts as failure even though the request itself succeeded.
                    if (connectionResponse != null) {
                        AppLogger.logDebug("connectWithUserAndSendMessage: con response: iuid: ${iContact?.user_iuid}," +
                            " iname: ${iContact?.nameForDisplay}, con status: ${connectionResponse.connectionStatus}, source: ${connectionResponse.identityIuid}")

                        // Update new status in our iContact object
                        iContact.connectionStatus = connectionResponse.connectionStatus

                        // Connecting changes the contact's state, so this load passes cacheOnly
                        // false. The already-connected path in sendMessage passes true.
                        fetchUserDataAndSendMessage(iContact, continuation, messageAlreadySent, message, false)
                    } else {
                        AppLogger.log("connectWithUserAndSendMessage: connection response null!")
                        continuation.resume(false)
                    }
                }

                override fun onFailure(apiError: ApiError?) {
                    AppLogger.log("connectWithUserAndSendMessage: api error, message: ${apiError?.message}, code: ${apiError?.errorCode}")
                    continuation.resume(false)
                }

            })
    }

    /**
     * Method to fetch user contact data. Once fetched, it perform message send operation automatically
     */
    private fun fetchUserDataAndSendMessage(iContact: IContact, continuation: Continuation<Boolean>,
                                            messageAlreadySent: Ref.BooleanRef,
                                            message: String, cacheOnly:Boolean) {
        AppLogger.logDebug("fetchUserDataAndSendMessage: fetching user data")

        val extendedDataCallback: ExtendedDataCallback = object : ExtendedDataCallback {
            // Only onDataReceived and onError resume the continuation. Progress, completion and
            // no-change events leave the caller suspended until one of those two fires.
            override fun onDataReceivedProgress(percentage: Int) {
            }

            override fun onDataReceived(obj: Any?, fromCache: Boolean) {
                val data = obj as UserContactData?
                AppLogger.logDebug("fetchUserDataAndSendMessage: iuid: ${data?.iContact?.user_iuid}, iname: ${data?.iContact?.nameForDisplay}")

                if (data?.iContact != null) {
                    val chatRoomSettings = data?.chatRoomSettings
                    if (chatRoomSettings != null) {
                        sentMessageIfNotAlreadySent(messageAlreadySent, message, continuation, chatRoomSettings)
                    } else {
                        AppLogger.log("fetchUserDataAndSendMessage: no chat room settings found!")
                        if (!messageAlreadySent.element) {
                            messageAlreadySent.element = true
                            continuation.resume(false)
                        }
                    }
                } else {
                    AppLogger.log("fetchUserDataAndSendMessage: no data found!")
                    if (!messageAlreadySent.element) {
                        messageAlreadySent.element = true
                        continuation.resume(false)
                    }
                }
            }

            override fun onApiCallCompleted() {

            }

            override fun onNoDataChanged() {
            }

            override fun onError(errorCode: String?, errorMessage: String?, extraData: String?) {
                AppLogger.log("fetchUserDataAndSendMessage: onError: $errorMessage, code: $errorCode")
                if (!messageAlreadySent.element) {
                    messageAlreadySent.element = true
                    continuation.resume(false)
                }
            }

        }

        ObfuscationHelpers.getUserContactDataCache().loadUserContact(iContact.user_iuid, null, extendedDataCallback, extendedDataCallback, cacheOnly)
    }

    /**
     * Sends the chat message unless it has already been sent
     */
    private fun sentMessageIfNotAlreadySent(messageAlreadySent: Ref.BooleanRef,
                                            message: String, continuation: Continuation<Boolean>,
                                            chatRoomSettings: ChatRoomSettings) {

        // A true flag means the continuation was already resumed, and a Continuation may
        // be resumed only once, so this returns without resuming again. This covers onDataReceived
        // firing more than once for one load.
        if (messageAlreadySent.element) {
            AppLogger.logDebug("sentMessageIfNotAlreadySent: message already sent, returning")
            return
        }

        // Mark as sent first to avoid sending the chat more than once
        messageAlreadySent.element = true

        // Now send chat message
        ChatSenderWorker.sendChat(message, chatRoomSettings)

        // Update success callback
        continuation.resume(true)
    }

    /**
     * This method sends a chat message to [iContact]<br><br>
     *
     * Possible usage: Onboarding nudge chat message<br><br>
     *
     * In case of an error, this method always returns false.
     * In case of a success, this method returns true.
     *
     * @param context caller context
     * @param iContact contact to which message need to be send
     * @param message message to be send
     *
     */
    suspend fun sendMessage(context: Context, iContact: IContact, message: String): Boolean = suspendCoroutine <Boolean> { continuation ->
        val messageAlreadySent = Ref.BooleanRef()

        if (iContact?.connectionStatus == null) {
            AppLogger.logDebug("fetchConnectionStatus: connection status not found, fetching it")

            // Connection status not found, let's fetch it and then decide if we need to connect with the user or not
            val extendedDataCallback: ExtendedDataCallback = object : ExtendedDataCallback {
                override fun onDataReceivedProgress(percentage: Int) {
                }

                override fun onDataReceived(obj: Any?, fromCache: Boolean) {
                    val data = obj as UserContactData?
                    AppLogger.logDebug("fetchConnectionStatus: iuid: ${data?.iContact?.user_iuid}, iname: ${data?.iContact?.nameForDisplay}")

                    if (data?.iContact != null) {
                        // The fetched status replaces the caller's null status. It can still be
                        // null, which ends the send with false below.
                        iContact.connectionStatus = data?.iContact?.getConnectionStatus()
                        if (data?.chatRoomSettings != null)
                            // Stored on the caller's contact as well, so the settings stay on that
                            // object after this call.
                            iContact.chatRoomSettings = data.chatRoomSettings

                        if (iContact.connectionStatus == null) {
                            AppLogger.log("fetchConnectionStatus: connection status still not found")
                            continuation.resume(false)
                        } else if (!iContact.isConnected) {
                            // Not connected, so a connection request goes out first. The message
                            // is sent only after the request succeeds and user data is loaded.
                            connectWithUserAndSendMessage(iContact, context, continuation, messageAlreadySent, message)
                        } else if (data?.chatRoomSettings != null) {
                            // The settings came with the status lookup, so no second user data
                            // load is needed.
                            sentMessageIfNotAlreadySent(messageAlreadySent, message, continuation, data.chatRoomSettings!!)
                        } else {
                            AppLogger.logInfo("fetchConnectionStatus: chat room settings not found, fetching user data and sending message")
                            // Connected but without settings, so a second load runs with cacheOnly
                            // false.
                            fetchUserDataAndSendMessage(iContact, continuation, messageAlreadySent, message, false)
                        }
                    } else {
                        AppLogger.log("fetchUserDataAndSendMessage: no data found!")
                        continuation.resume(false)
                    }
                }

                override fun onApiCallCompleted() {
                }

                override fun onNoDataChanged() {
                }

                override fun onError(errorCode: String?, errorMessage: String?, extraData: String?) {
                    AppLogger.log("fetchConnectionStatus: onError: $errorMessage, code: $errorCode")
                    continuation.resume(false)
                }

            }

            // Only cached data is requested here (cacheOnly true) to learn the connection status.
            // Each outcome below either resumes the continuation or hands it on to a method that
            // does.
            ObfuscationHelpers.getUserContactDataCache().loadUserContact(iContact.user_iuid, null, extendedDataCallback, extendedDataCallback, true)
        } else if (!iContact.isConnected) {
            // The status is already known, so the cache lookup for it is skipped.
            connectWithUserAndSendMessage(iContact, context, continuation, messageAlreadySent, message)
        } else {
            // Already connected, so settings are read with cacheOnly true. A delivered entry
            // without chat room settings ends the send with false.
            fetchUserDataAndSendMessage(iContact, continuation, messageAlreadySent, message, true)
        }

    }
}
