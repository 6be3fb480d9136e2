package app.debug.listeners;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.common.AppHelper;
import app.dialogs.ActionClickListener;
import app.dialogs.ActionClickListenerCompanion;
import app.dispatch6.PostProcessingLauncher;
import app.image.ImageLoader;
import app.image.util.ImageUtil;
import app.listeners.MessageCodeInputFragment;
import app.listeners.PhoneVerificationCodeInputFragment2;
import app.location.sharing.LocationStateHolder;
import logging.Logger2;
import app.scheduling.MaintenanceTask;
import ui.DialogUtils;

import analytics.AnalyticsHelper;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.bravatix.chat.manager.IChatMessageManager;
import com.bravatix.chat.manager.LastChatReadTimeDbManager;
import com.bravatix.chat.manager.LastContentModTimeDbManager;
import com.eltavik.debug.DebugViewActivity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.DatabaseOpenHelper;

import java.util.HashMap;
import java.util.Random;

import app.notice2.FeedTableCleaner;
import net.BravaTix.BravaTix;

/**
 * One listener for many debug buttons. option picks the action, and every value from 17 up takes
 * the default branch. Most branches act on app-wide singletons, not the clicked view.
 */
public final class DebugButtonClickListener implements View.OnClickListener {
    public final int option;

    public DebugButtonClickListener(int i) {
        this.option = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.option) {
            case 0:
                Random random = DebugViewActivity.random;
                PostProcessingLauncher.runAndAppend();
                return;
            case 1:
                Random random2 = DebugViewActivity.random;
                HashMap hashMap = new HashMap();
                hashMap.put("tag_debug", "debug1");
                hashMap.put("field_device", "device1");
                AnalyticsHelper.getInstance().getClass();
                AnalyticsHelper.sendEvent("debug_analytics", "debug_console_test", null, hashMap);
                AppUtils.showToast("Analytics event sent");
                return;
            case 2:
                Random random3 = DebugViewActivity.random;
                // Throws on purpose from the click handler to test the crash path, which ends the
                // app.
                throw new NullPointerException("For debugging");
            case 3:
                Random random4 = DebugViewActivity.random;
                // Logged without throwing, so the app keeps running.
                AppUtils.logException(new Exception("This is a silent exception"), null, "Test silent exception");
                AppUtils.showToast("Silent exception logged");
                return;
            case 4:
                Random random5 = DebugViewActivity.random;
                // Messages and their content-mod times are cleared together; read times have their
                // own option.
                IChatMessageManager.INSTANCE.clearAllIChatMessage_DebugOnly();
                LastContentModTimeDbManager.INSTANCE.deleteAll();
                return;
            case 5:
                Random random6 = DebugViewActivity.random;
                LastChatReadTimeDbManager.INSTANCE.deleteAll();
                return;
            case 6:
                Random random7 = DebugViewActivity.random;
                try {
                    // Only a failure to start the thread is caught here; errors inside the cleaner
                    // are not.
                    new Thread(new FeedTableCleaner(0)).start();
                    return;
                } catch (Exception e) {
                    Logger2.logError(e, "NoticesCardImplementation : clearNoticesDb : Error : ", e.getMessage());
                    return;
                }
            case 7:
                Random random8 = DebugViewActivity.random;
                DatabaseOpenHelper.clearTable("remember_contact");
                return;
            case 8:
                Random random9 = DebugViewActivity.random;
                DialogUtils.execute(new AppHelper(29), false);
                return;
            case 9:
                Random random10 = DebugViewActivity.random;
                // The maintenance task runs on AsyncTask's shared executor, while the in-memory
                // image caches below are cleared in place.
                AsyncTask.execute(new MaintenanceTask(3));
                ImageLoader imageLoader = ImageLoader.get(BravaTix.instance);
                imageLoader.getClass();
                char[] cArr = ImageUtil.chars;
                // The memory caches must be cleared on the main thread. From any other thread this
                // throws before anything is cleared. trimToSize(0) evicts every entry.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new IllegalArgumentException("You must call this method on the main thread");
                }
                imageLoader.memoryCache.trimToSize(0L);
                imageLoader.bitmapPool.clearMemory();
                imageLoader.arrayPool.clearMemory();
                return;
            case 10:
                String str = AppLogger.TAG;
                return;
            case 11:
                ActionClickListenerCompanion companion = ActionClickListener.Companion;
                String str3 = AppLogger.TAG;
                return;
            case 12:
                int i = MessageCodeInputFragment.initialState;
                // Options 12 and 13 post the same alternate_login event; option 16 posts
                // get_started_clicked on the same channel.
                ChatRoomState chatRoomState = new ChatRoomState("PrologActivityPhoneBasedAuth");
                chatRoomState.attributes.put("event", "alternate_login");
                RxEventBus.postEvent(chatRoomState);
                return;
            case 13:
                int i2 = PhoneVerificationCodeInputFragment2.NO_FLAGS;
                ChatRoomState chatRoomState2 = new ChatRoomState("PrologActivityPhoneBasedAuth");
                chatRoomState2.attributes.put("event", "alternate_login");
                RxEventBus.postEvent(chatRoomState2);
                return;
            case 14:
                androidx.collection.a_2.x(LocationStateHolder.state.getValue());
                return;
            case 15:
                String str4 = AppLogger.TAG;
                return;
            case 16:
                ChatRoomState chatRoomState3 = new ChatRoomState("PrologActivityPhoneBasedAuth");
                chatRoomState3.attributes.put("event", "get_started_clicked");
                RxEventBus.postEvent(chatRoomState3);
                return;
            default:
                AnalyticsHelper.sendEvent("cards", "event_tap", null, null);
                return;
        }
    }
}
