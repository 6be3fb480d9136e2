package com.bravatix.chat.helperclasses

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.text.SpannedString
import android.widget.Toast
import app.attachment.AudioPlayerManager
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.network.ApiClientManager
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatDeleteResponse
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import chatcache.ChatMessageCache
import schedulers.RxSchedulers
import ui.DialogUtils
import io.reactivex.observers.DisposableObserver
import net.BravaTix.BravaTix
import net.BravaTix.R
import mainthread.MainThreadScheduler

/**
 * Helpers for deleting chat messages, removing URL previews and placing the unread marker.
 */
object ChatPagingUtils {

    /**
     * Posts an update event for the given chat message on the Rx bus.
     * @param iChatMessageUpdated IChatMessage
     */
    private fun callRxBus(iChatMessageUpdated: IChatMessage?) {
        // Needs a non-null message with a non-null sourceIuid; the !! throws otherwise.
        val payload =
            MqttEventPayload(iChatMessageUpdated?.sourceIuid!!)

        //Add additional elements to payload if required.
        payload.valueMap["isSentBySelf"] =
            iChatMessageUpdated.isSentBySelf()
        payload.valueMap["event"] =
            "onIChatMessageUpdatedFromMqtt"

        //Post RxObservable
        RxEventBus.postEvent(payload)
    }

    /**
     * Local-only messages are removed from the local DB. Uploaded ones are deleted through the
     * API, and the server's returned copy is stored. Pending uploads and audio are stopped first
     * in both paths, even when the network check later returns early.
     */
    fun deleteChat(
        activity: Activity,
        chatRoomSourceIuid: String?,
        iChatMessage: IChatMessage?,
        refreshAdapter: () -> Unit
    ) {
        //Cancel TO_BE_UPLOADED DocumentUploadTask if iChat is deleted.
        ChatSenderWorker.cancelChatSenderAndAllDocumentUpload(
            iChatMessage?.iuid
        )

        //Stop audio last playing
        AudioPlayerManager.stopAudioDocuments(iChatMessage?.payload?.mDocuments)

        // only delete the chat if the status is other than uploaded. means if status is in_locally
        // it checks if the chat was stored locally then it tried to delete the chat.
        if (iChatMessage?.iChatMessageLocalStatus != IChatMessage.STATUS_UPLOADED) {
            // The refresh and bus event happen only when the local delete reports success. A null
            // message has a null status, so it also takes this local path.
            if (IChatMessageManager.deleteIChatMessage(iChatMessage)) {
                refreshAdapter.invoke()

                //Post RxBusEvent
                callRxBus(iChatMessage)
            } else {
                AppUtils.showToast(activity.getString(R.string.oops))
            }
        } else { //Network API call for an uploaded chat.

            //Return on network absence
            if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
                DialogUtils.showToast(
                    activity,
                    Toast.LENGTH_LONG,
                    activity.getString(R.string.internet_connection_error)
                )
                // Returns before the progress dialog is shown, so no dialog is left open without a
                // request.
                return
            }
            // Shown only after the network check; onNext and onError each dismiss it.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading_text), false)
            // Callbacks are observed on the main thread, so they touch dialogs and the adapter
            // directly, with no Handler post.
            ApiClientManager.getDefaultInstance().service
                .deleteIChatMessage(chatRoomSourceIuid, iChatMessage.iuid)
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(object : DisposableObserver<IChatDeleteResponse>() {
                    override fun onNext(iChatDeleteResponse: IChatDeleteResponse) {
                        // The !! throws if the response carries no message.
                        val iChatMessageUpdated =
                            iChatDeleteResponse.iChatMessages
                        //Update the status of message as deleted and stored on local DB.
                        IChatMessageManager.writeIChatMessage_SourceServer(iChatMessageUpdated!!)

                        //Refresh the Adapter for UI changes.
                        refreshAdapter.invoke()

                        //Post RxBusEvent
                        callRxBus(iChatMessageUpdated)
                        // Guarded so a dialog that was already closed is not dismissed again.
                        if (DialogUtils.isProgressShowing()) {
                            AppUtils.dismissProgress()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // An exception while dismissing or showing the alert is printed and not
                        // rethrown.
                        try {
                            if (DialogUtils.isProgressShowing()) {
                                AppUtils.dismissProgress()
                            }
                            DialogUtils.showAlertDialog(
                                activity,
                                activity.getString(R.string.dialog_alert_error),
                                ApiError(e).message,
                                null
                            )
                        } catch (e3: Exception) {
                            e3.printStackTrace()
                        }
                    }

                    // All work happens in onNext; completion needs no handling.
                    override fun onComplete() {}
                })
        }
    }

    /**
     * True while the message is ONGOING or TO_BE_UPLOADED. The !! throws if the local status is
     * null.
     */
    fun isPreviousMessageUploading(lastIChatMessage: IChatMessage): Boolean {
        return (lastIChatMessage.iChatMessageLocalStatus!!.contentEquals(IChatMessage.STATUS_ONGOING)
                || lastIChatMessage.iChatMessageLocalStatus!!.contentEquals(IChatMessage.STATUS_TO_BE_UPLOADED))
    }

    /**
     * With a next message: true when current is after last read and the scroll time is not after
     * last read. Without one: current must also be after the scroll time, and isLastReadMessage
     * must hold. Example: lastRead=1000, scroll=900, current=1100, next=1200 gives true;
     * scroll=1050 gives false.
     */
    fun isTimeInBetweenOfLastReadAndNext(
        lastReadMessageTimeMills: Long?,
        lastScrollTimeCreateMills: Long?,
        currentPositionMessageTimeCreateMills: Long?,
        nextPositionMessageTimeCreateMills: Long?,
        isLastReadMessage: Boolean
    ): Boolean {
        //return false if the last scroll time or the current message time is null
        return if (lastScrollTimeCreateMills == null || currentPositionMessageTimeCreateMills == null) {
            false
        } else {
            // A null lastReadMessageTimeMills makes both branches false.
            if (null != nextPositionMessageTimeCreateMills) {
                //check it the current chat is in between the last read and next chat message
                lastReadMessageTimeMills != null
                        && currentPositionMessageTimeCreateMills > lastReadMessageTimeMills
                        && lastScrollTimeCreateMills <= lastReadMessageTimeMills
            } else {
                //check it the current chat is the last chat message and just above the last read chat message
                (lastReadMessageTimeMills != null
                        && currentPositionMessageTimeCreateMills > lastScrollTimeCreateMills
                        && isLastReadMessage
                        && lastScrollTimeCreateMills <= lastReadMessageTimeMills)
            }
        }
    }

    /**
     * Method to remove URL preview of a chat message.
     */
    fun removePreview(context: Context, mainHandler: Handler, message: IChatMessage?) {
        val TAG = "RemoveUrlPreview"
        // With no message there is nothing to update, so only a toast is shown.
        if (message == null) {
            AppUtils.showToast(context.getString(R.string.error_updating_chat))
            return
        }
        try {
            // The confirmation dialog's positive button does all the work; cancel only dismisses.
            AppUtils.showAlertDialog(
                context,
                null,
                SpannedString(context.getString(R.string.dialog_remove_url_preview)),
                context.getString(R.string.remove),
                DialogInterface.OnClickListener { di, _ ->
                    DialogUtils.showProgressDialog(context, null, context.getString(R.string.loading_text), false)
                    // The URL is cleared on this message object itself, and that modified object
                    // is what either request sends.
                    message.payload?.url = null
                    // Uploaded messages are updated in place; others are posted as a new message.
                    if (message.isUploaded) {
                        AppLogger.d(TAG, "Uploaded chat: Making API call")
                        // Callbacks run on the io scheduler, so dialog work goes through
                        // mainHandler.post.
                        ApiClientManager.getShortInstance().service
                            .updateIChatMessage(message.sourceIuid, message.iuid, message)
                            .subscribeOn(RxSchedulers.io)
                            .observeOn(RxSchedulers.io)
                            .subscribe(object : DisposableObserver<IChatDeleteResponse>() {
                                override fun onNext(iChatDeleteResponse: IChatDeleteResponse) {
                                    AppLogger.d(TAG, "API success")
                                    try {
                                        val updatedIChatMessage =
                                            iChatDeleteResponse.iChatMessages
                                        // Stored in the DB first, then in the cache, so both hold
                                        // the server's copy.
                                        IChatMessageManager.writeIChatMessage_SourceServer(
                                            updatedIChatMessage!!
                                        )

                                        //update cache
                                        ChatMessageCache.update(updatedIChatMessage)
                                        mainHandler.post {
                                            if (DialogUtils.isProgressShowing()) {
                                                AppUtils.dismissProgress()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        AppLogger.logError(e, "API success but failed to update local status: ", TAG)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    AppLogger.e(TAG, "API error: $e")
                                    mainHandler.post {
                                        try {
                                            if (DialogUtils.isProgressShowing()) {
                                                AppUtils.dismissProgress()
                                            }
                                            DialogUtils.showAlertDialog(
                                                context,
                                                context.getString(R.string.dialog_alert_error),
                                                ApiError(e).message,
                                                null
                                            )
                                        } catch (e3: Exception) {
                                            e3.printStackTrace()
                                        }
                                    }
                                }

                                override fun onComplete() {}
                            })
                    } else {
                        AppLogger.d(TAG, "New chat: Making API call")
                        ApiClientManager.getShortInstance().service
                            .postIChatMessage(message.sourceIuid, message)
                            .subscribeOn(RxSchedulers.io)
                            .observeOn(RxSchedulers.io)
                            .subscribe(object : DisposableObserver<IChatMessage>() {
                                override fun onNext(updatedIChatMessage: IChatMessage) {
                                    AppLogger.d(TAG, "API success")
                                    try {
                                        // The server returned the message, so each attached
                                        // document is marked as uploaded before storing.
                                        val documents = updatedIChatMessage.getDocuments()
                                        if (documents != null) {
                                            for (doc in documents) {
                                                doc?.setUploadSucceeded()
                                            }
                                        }
                                        IChatMessageManager.writeIChatMessage_SourceServer(
                                            updatedIChatMessage
                                        )

                                        //update cache
                                        ChatMessageCache.update(updatedIChatMessage)
                                        mainHandler.post {
                                            if (DialogUtils.isProgressShowing()) {
                                                AppUtils.dismissProgress()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        AppLogger.logError(e, "API success but failed to update local status: ", TAG)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    AppLogger.e(TAG, "API error: $e")
                                    mainHandler.post {
                                        try {
                                            if (DialogUtils.isProgressShowing()) {
                                                AppUtils.dismissProgress()
                                            }
                                            DialogUtils.showAlertDialog(
                                                context,
                                                context.getString(R.string.dialog_alert_error),
                                                ApiError(e).message,
                                                null
                                            )
                                        } catch (e3: Exception) {
                                            e3.printStackTrace()
                                        }
                                    }
                                }

                                override fun onComplete() {}
                            })
                    }
                    // Closes the confirmation as soon as the request starts; the progress dialog
                    // stays until a callback dismisses it.
                    di?.dismiss()
                },
                context.getString(R.string.cancel),
                DialogInterface.OnClickListener { di, _ -> di?.dismiss() },
                null, null, false, null, true, null
            )
        } catch (e: Exception) {
            // A failure while building the dialog is only logged; the message is left untouched.
            AppLogger.logError(e, "Exception while showing dialog: ", TAG)
        }
    }

    /** The cancel button of the remove-preview dialog. */
    @JvmStatic
    fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
