/*
 * Persists the notice from a SingleNoticeApiResponse into the local notice store. When the notice
 * carries chat room settings, it stores those too, after tagging them with the notice's id. Both
 * kinds do the same save and differ only in how failures are caught and logged.
 */
package app.notice2;

import com.bravatix.cardfragments.notice.SingleNoticeApiResponse;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.chat.manager.ChatRoomSettingsManager;
import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.utils.AppLogger;

import app.videocompression.ErrorLogger;

public final class LocalSaveRunnable implements Runnable {
    /** Saves the notice and its chat room settings locally; 0 = after onReloadNoticeSelected, otherwise for SingleNoticeActivity */
    public final int kind;
    public final SingleNoticeApiResponse response;

    public LocalSaveRunnable(SingleNoticeApiResponse response, int kind) {
        this.kind = kind;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                try {
                    // An exception from getNotice itself lands in the outer catch and is logged
                    // through ErrorLogger; failures while saving are caught by the inner catch.
                    Notice notice = response.getNotice();

                    // A response without a notice saves nothing.
                    if (notice != null) {
                        try {
                            // If addOrUpdateNotice throws, the chat room settings are skipped as
                            // well.
                            new NoticeDbStore().addOrUpdateNotice(notice);
                            ChatRoomSettings chatRoomSettings = notice.getChatRoomSettings();
                            if (chatRoomSettings != null) {
                                // The settings are linked to their notice by setting sourceIuid to
                                // the notice id before they are saved.
                                chatRoomSettings.setSourceIuid(notice.getNoticeId());
                                ChatRoomSettingsManager.INSTANCE.addOrUpdateChatRoomSettings(chatRoomSettings);
                            }
                        } catch (Exception e) {
                            AppLogger.error("savePostAndChatRoomSettingsLocally exception: " + e);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, "onReloadNoticeSelected exception while saving post in db: ");
                }
                break;
            }
            default: {
                // Unlike kind 0, getNotice sits outside any try here, so an exception from it
                // propagates out of run.
                Notice notice = response.getNotice();

                if (notice != null) {
                    try {
                        new NoticeDbStore().addOrUpdateNotice(notice);
                        ChatRoomSettings chatRoomSettings = notice.getChatRoomSettings();
                        if (chatRoomSettings != null) {
                            chatRoomSettings.setSourceIuid(notice.getNoticeId());
                            ChatRoomSettingsManager.INSTANCE.addOrUpdateChatRoomSettings(chatRoomSettings);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "savePostAndChatRoomSettingsLocally exception: ");
                    }
                }
                break;
            }
        }
    }
}
