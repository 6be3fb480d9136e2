/*
 * Dispatches taps on the debug console's buttons to one-shot test actions, using the option number
 * fixed in the constructor. The actions include running post-processing, sending a test analytics
 * event, throwing or logging test exceptions, and clearing chat, feed and contact tables. Others
 * run maintenance work and post login-screen events on the event bus. Options 10, 11 and 15 do
 * nothing, while 14 and any other unlisted value send a "cards" tap event.
 */
package app.debug.listeners;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import helpers.AppHelper;
import app.dispatch6.PostProcessingLauncher;
import logging.Logger2;
import app.scheduling.MaintenanceTask;
import ui.DialogUtils;

import analytics.AnalyticsHelper;

import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;

import com.bravatix.chat.manager.IChatMessageManager;
import com.bravatix.chat.manager.LastChatReadTimeDbManager;
import com.bravatix.chat.manager.LastContentModTimeDbManager;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.DatabaseOpenHelper;

import java.util.HashMap;

import app.notice2.FeedTableCleaner;
import net.BravaTix.BravaTix;

public final class DebugButtonClickListener implements View.OnClickListener {
    public final int option;

    public DebugButtonClickListener(int option) {
        this.option = option;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.option) {
            case 0:
                PostProcessingLauncher.runAndAppend();
                return;
            case 1:
                // The map carries extra event parameters, here two fixed test values.
                HashMap hashMap = new HashMap();
                hashMap.put("tag_debug", "debug1");
                hashMap.put("field_device", "device1");
                AnalyticsHelper.getInstance().getClass();
                AnalyticsHelper.sendEvent("debug_analytics", "debug_console_test", null, hashMap);
                AppUtils.showToast("Analytics event sent");
                return;
            case 2:
                // This is thrown on the click path and not caught here, so it reaches the thread's
                // uncaught-exception handler, which on the main thread normally ends the app.
                throw new NullPointerException("For debugging");
            case 3:
                // The exception is logged without being thrown, so the app keeps running.
                AppUtils.logException(new Exception("This is a silent exception"), null, "Test silent exception");
                AppUtils.showToast("Silent exception logged");
                return;
            case 4:
                // Option 4 clears two stores in one click, while option 5 clears only the
                // last-read times.
                IChatMessageManager.INSTANCE.clearAllIChatMessage_DebugOnly();
                LastContentModTimeDbManager.INSTANCE.deleteAll();
                return;
            case 5:
                LastChatReadTimeDbManager.INSTANCE.deleteAll();
                return;
            case 6:
                try {
                    // The cleanup runs on a new thread so the click returns at once; the catch
                    // only covers failure to start the thread, not errors raised inside the
                    // cleaner.
                    new Thread(new FeedTableCleaner(0)).start();
                    return;
                } catch (Exception e) {
                    Logger2.logError(e, "NoticesCardImplementation : clearNoticesDb : Error : ", e.getMessage());
                    return;
                }
            case 7:
                // The table is cleared synchronously on the click's thread.
                DatabaseOpenHelper.clearTable("remember_contact");
                return;
            case 8:
                DialogUtils.execute(new AppHelper(29), false);
                return;
            case 9:
                // AsyncTask.execute queues the maintenance task on AsyncTask's shared serial
                // executor, while the Glide memory cache is cleared right away on this thread.
                AsyncTask.execute(new MaintenanceTask(3));
                // Glide's memory caches must be cleared on the main thread (it throws otherwise).
                Glide.get(BravaTix.instance).clearMemory();
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                // Options 12 and 13 post the same alternate-login event; bus subscribers receive
                // the string given to ChatRoomState plus an "event" attribute.
                ChatRoomState chatRoomState = new ChatRoomState("PrologActivityPhoneBasedAuth");
                chatRoomState.attributes.put("event", "alternate_login");
                RxEventBus.postEvent(chatRoomState);
                return;
            case 13:
                ChatRoomState chatRoomState2 = new ChatRoomState("PrologActivityPhoneBasedAuth");
                chatRoomState2.attributes.put("event", "alternate_login");
                RxEventBus.postEvent(chatRoomState2);
                return;
            case 15:
                return;
            case 16:
                // Same shape as the two options above, but with "get_started_clicked" as the
                // event.
                ChatRoomState chatRoomState3 = new ChatRoomState("PrologActivityPhoneBasedAuth");
                chatRoomState3.attributes.put("event", "get_started_clicked");
                RxEventBus.postEvent(chatRoomState3);
                return;
            default:
                // Unlike option 1, this sends no extra parameters and shows no toast.
                AnalyticsHelper.sendEvent("cards", "event_tap", null, null);
                return;
        }
    }
}
