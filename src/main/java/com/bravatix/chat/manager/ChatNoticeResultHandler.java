package com.bravatix.chat.manager;

import listeners.DocumentListener;

import android.os.Handler;

import com.bravatix.cardfragments.notice.SingleNoticeApiResponse;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.chat.models.ChatRoomSettings;

import kotlin.jvm.functions.Function1;

import app.videocompression.ErrorLogger;

import app.attachments.WebBridgeTask;

import common.Unit;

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
     * Kind 0 delegates error handling and kind 1 receives a SingleNoticeApiResponse. Any other
     * kind posts the Throwable to the handler as an ErrorDispatchRunnable.
     */
    @Override
    public Object invoke(final Object o) {
        Object result;
        if (this.kind == 0) {
            final DocumentListener dispatchError = this.request;
            result = IChatMessageManager.handleError((Handler)this.handler, (DocumentListener)dispatchError, (Throwable)o);
        } else if (this.kind == 1) {
            final SingleNoticeApiResponse singleNoticeApiResponse = (SingleNoticeApiResponse)o;
            final Notice notice = singleNoticeApiResponse.getNotice();
            if (notice != null) {
                // Saving is best effort. Any exception is logged and swallowed, so the listener
                // below is still notified.
                try {
                    new NoticeDbStore().addOrUpdateNotice(notice);
                    final ChatRoomSettings chatRoomSettings = notice.getChatRoomSettings();
                    if (chatRoomSettings != null) {
                        // The settings are tagged with the owning notice id before they are saved.
                        chatRoomSettings.setSourceIuid(notice.getNoticeId());
                        ChatRoomSettingsManager.INSTANCE.addOrUpdateChatRoomSettings(chatRoomSettings);
                    }
                }
                catch (Exception ex2) {
                    final Exception ex = ex2;
                    ErrorLogger.logException(ex, "savePostAndChatRoomSettingsLocally exception: ");
                }
            }
            // This runs even when the notice is null or saving failed. The listener is reached
            // through the handler, not on the calling thread.
            final WebBridgeTask webBridgeTask = new WebBridgeTask(7, (Object)singleNoticeApiResponse, (Object)this.request);
            this.handler.post((Runnable)webBridgeTask);
            result = Unit.INSTANCE;
        } else {
            final ErrorDispatchRunnable errorDispatchRunnable = new ErrorDispatchRunnable((Throwable)o, this.request, 1);
            this.handler.post(errorDispatchRunnable);
            result = Unit.INSTANCE;
        }
        return result;
    }
}
