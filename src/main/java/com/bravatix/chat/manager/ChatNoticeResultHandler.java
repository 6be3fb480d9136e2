/*
 * Handles both outcomes of a single-notice request as a Kotlin function, with kind deciding
 * whether the argument is a success response or a failure. On success the notice and its chat room
 * settings are saved locally, and the listener then receives the notice's documents on the
 * handler's thread. On failure the listener receives an error message there instead. Both paths
 * return Unit.
 */
package com.bravatix.chat.manager;

import listeners.DocumentListener;

import android.os.Handler;

import com.bravatix.cardfragments.notice.SingleNoticeApiResponse;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.chat.models.ChatRoomSettings;

import kotlin.jvm.functions.Function1;

import app.videocompression.ErrorLogger;

import com.bravatix.models.ApiError;

import java.util.Collections;

import kotlin.Unit;

import app.notice2.NoticeDbStore;

public final class ChatNoticeResultHandler implements Function1 {

    public final Handler handler;
    public final int kind;
    public final DocumentListener request;

    public ChatNoticeResultHandler(final Handler handler, final DocumentListener request, final int n) {
        this.kind = n;
        this.handler = handler;
        this.request = request;
    }

    /**
     * Kind 1 receives a SingleNoticeApiResponse. Any other kind posts the Throwable's message to
     * the listener through the handler.
     */
    @Override
    public Object invoke(final Object o) {
        Object result;
        if (this.kind == 1) {
            final SingleNoticeApiResponse singleNoticeApiResponse = (SingleNoticeApiResponse)o;
            final Notice notice = singleNoticeApiResponse.getNotice();
            // A null notice skips storage but still reaches the listener, with an empty list.
            if (notice != null) {
                // A storage failure is logged and swallowed, so the listener below is still
                // called.
                try {
                    new NoticeDbStore().addOrUpdateNotice(notice);
                    final ChatRoomSettings chatRoomSettings = notice.getChatRoomSettings();
                    if (chatRoomSettings != null) {
                        // The settings' source id is set to the notice id before they are saved.
                        chatRoomSettings.setSourceIuid(notice.getNoticeId());
                        ChatRoomSettingsManager.INSTANCE.addOrUpdateChatRoomSettings(chatRoomSettings);
                    }
                }
                catch (Exception ex2) {
                    final Exception ex = ex2;
                    ErrorLogger.logException(ex, "savePostAndChatRoomSettingsLocally exception: ");
                }
            }
            // Posted after the save attempt, so the listener is called only once storage has
            // finished or failed; a null notice or null documents yield Collections.emptyList().
            this.handler.post(() -> this.request.onDocumentsLoaded(notice != null && notice.getDocuments() != null
                    ? notice.getDocuments() : Collections.emptyList()));
            result = Unit.INSTANCE;
        } else {
            // The message is built here on the calling thread, and only the resulting string is
            // captured by the posted lambda.
            final String message = new ApiError((Throwable)o).getMessage();
            this.handler.post(() -> this.request.onLoadFailed(message));
            result = Unit.INSTANCE;
        }
        return result;
    }
}
