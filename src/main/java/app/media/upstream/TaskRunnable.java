/*
 * Bundles many unrelated small jobs into one Runnable that can be posted to handlers or executors.
 * The type chosen at construction selects the job, and payload is the object it acts on. Jobs
 * include scheduling a next-day game reminder, cancelling a timer, caching fetched contacts,
 * clearing stored user info inside a database transaction, finishing a captcha step and saving a
 * game's context text with an analytics event. Cases 11, 13 and 21 repost this same instance on a
 * handler, so they repeat until removed or, for 13, until the countdown reaches zero.
 */
package app.media.upstream;

import app.callbacks.ClickDispatcher;

import app.cache.loader.CommonContactsCacheLoader;
import app.cache2.AnalyticsUtils;
import app.session.SessionServices;
import app.attachment.AudioPlayer;
import app.common.DebouncedClickListener;
import app.database.DaoHelpers;
import app.debug.listeners.DebugOptionClickListener;
import app.dialogs.CaptchaDialog;
import app.dialogs.SyncStatusSheet;
import app.listeners.CaptchaHost;
import app.feed.query.DatabaseProvider;
import app.feed.query.UserInfoDao;
import app.listeners.FlashVerificationFragment;
import app.login.PhoneVerificationController;
import app.sytenia.SyteniaActionListener;
import analytics.AnalyticsHelper;
import analytics.EventLogger;





import controls.DebouncingButtonsController;
import java.util.Objects;



import timers.Holder;


import com.melrivex.SyteniaGameActivity;
import com.bravatix.adapters.ContactListAdapter3;
import com.bravatix.debug.DebugViewActivity;
import com.bravatix.location.service.ShareLocationService;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IGroupContact;
import com.bravatix.models.RememberContact;
import com.bravatix.models.ResponseIContactsListApiV2;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.view.View;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;
import net.BravaTix.R;

// Runs one of several small tasks; the type picks the task and the payload is its target.
public final class TaskRunnable implements Runnable {
    /**
     * Set once; every run call switches on it.
     */
    public final int type;
    /**
     * Must be an instance of the class the chosen case casts it to, or run throws
     * ClassCastException.
     */
    public final Object payload;

    public TaskRunnable(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The type picks the task and the payload must be the type that case casts it to. Any type
        // outside 0 to 28 falls to the default branch, which expects a SyteniaActionListener.
        switch (type) {
            case 2: {
                Calendar calendar = Calendar.getInstance();
                SessionServices.writableSession.getRemindersDbDao();
                // Remind one day from now.
                calendar.setTimeInMillis(System.currentTimeMillis() + 86400000L);
                // Cases 2 and 3 do the same job. Case 2 reaches the activity through a
                // ClickDispatcher's target, and case 3 through a DebouncingButtonsController's
                // target.
                ClickDispatcher holder = (ClickDispatcher) payload;
                SyteniaGameEducationActivity.getHostActivity((SyteniaGameEducationActivity) holder.target);
                String remindTitle = ((SyteniaGameEducationActivity) holder.target).getString(R.string.game_reminder_title);
                String subTitle = ((SyteniaGameEducationActivity) holder.target).getString(R.string.game_reminder_text);
                AnalyticsUtils.scheduleRememberGame(remindTitle, subTitle, calendar);
                return;
            }
            case 3: {
                Calendar time2 = Calendar.getInstance();
                SessionServices.writableSession.getRemindersDbDao();
                // Remind one day from now.
                time2.setTimeInMillis(System.currentTimeMillis() + 86400000L);
                DebouncingButtonsController bg = (DebouncingButtonsController) payload;
                // Fails with NullPointerException if the controller has no target.
                Objects.requireNonNull(bg.target);
                String title = bg.target.getString(R.string.game_reminder_title);
                String subTitle = bg.target.getString(R.string.game_reminder_text);
                AnalyticsUtils.scheduleRememberGame(title, subTitle, time2);
                return;
            }
            case 4:
                ((Holder) payload).timer.cancel();
                return;
            case 5: {
                ArrayList<IGroupContact> fetchedContactsList = ((ResponseIContactsListApiV2) payload).getResults();
                // The cache receives a new list holding the results, not the response's own list.
                ArrayList<IGroupContact> contactsList = new ArrayList<>();
                contactsList.addAll(fetchedContactsList);
                CommonContactsCacheLoader.cacheCommonContactsData(contactsList);
                return;
            }
            case 8: {
                DebugOptionClickListener clickListener = (DebugOptionClickListener) payload;
                // Removes two preference keys, each read through its own context, before the user
                // data is cleared.
                AppPreferences.getInstance(DebugViewActivity.getPrefsContext(clickListener.activity)).remove("pref_user_info_last_index_time");
                DebugViewActivity activity = clickListener.activity;
                AppPreferences.getInstance(DebugViewActivity.getWorkerPrefsContext(activity)).remove("pref_user_info_worker_running_first_time");
                Activity hostActivity = DebugViewActivity.getHostActivity(activity);
                AppDatabaseV2 appDatabase = AppDatabaseV2.INSTANCE;
                UserInfoDao settingsDao = DatabaseProvider.getOrCreateAppDatabase(hostActivity).getSettingsDao();
                RoomDatabase database = settingsDao.database;
                // setTransactionSuccessful runs only after clearUserData returns. If clearUserData
                // throws, endTransaction closes without success and the clearing is not committed.
                database.beginTransaction();
                try {
                    DaoHelpers.clearUserData(settingsDao);
                    database.setTransactionSuccessful();
                    // The finally block still runs after this return, so the transaction is ended
                    // on every path.
                    return;
                } finally {
                    database.endTransaction();
                }
            }
            case 9: {
                StringBuilder sb = new StringBuilder();
                // A three-element list logs "3 contact marked dirty, match finder started".
                sb.append(((List<?>) payload).size());
                sb.append(" contact marked dirty, match finder started");
                AppUtils.logMessage(sb.toString());
                return;
            }
            case 10: {
                CaptchaDialog fragment = (CaptchaDialog) payload;
                fragment.setAnswerPending(false);
                CaptchaHost toolbar = fragment.getHost();
                // The attempt count is captured before dismissal and sent as the no_of_attempts
                // field together with status success.
                int attempts = fragment.attempts;
                PhoneVerificationController controller = (PhoneVerificationController) toolbar.controller;
                EventLogger analytics = controller.getAnalytics();
                // Throws NullPointerException before any field is set if the controller has no
                // analytics object.
                analytics.getClass();
                analytics.status = "success";
                controller.getAnalytics().putField("no_of_attempts", String.valueOf(attempts));
                controller.getAnalytics().send();
                ((Function0) toolbar.onSolved).invoke();
                fragment.dismiss();
                return;
            }
            case 11: {
                SyncStatusSheet sheet = (SyncStatusSheet) payload;
                try {
                    int count = AppUtils.getPendingCount(sheet.requireContext());
                    // Example: 19 pending items shows emptyView, while 20 hides it.
                    if (count < 20) {
                        sheet.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        sheet.emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Check again every 30 seconds.
                sheet.handler.postDelayed(this, 30000L);
                return;
            }
            case 12: {
                AudioPlayer player = (AudioPlayer) payload;
                ((ThreadLocal<Boolean>) player.flagHolder).set(Boolean.TRUE);
                return;
            }
            case 13: {
                FlashVerificationFragment fragment = (FlashVerificationFragment) payload;
                MutableStateFlow<Integer> flow = fragment.getCountdownFlow();
                // Count down once per second until zero.
                while (true) {
                    // Reads the value, schedules or cancels the next tick, then writes with
                    // compareAndSet. If another writer changed the value in between, the loop
                    // retries with the new value.
                    Integer current = flow.getValue();
                    int remaining = ((Number) current).intValue();
                    int next;
                    Handler handler = fragment.getMainHandler();
                    // Example: at 3 it posts another run in one second and stores 2. At 0 it
                    // removes pending runs of this instance and stores 0.
                    if (remaining <= 0) {
                        handler.removeCallbacks(this);
                        next = 0;
                    } else {
                        handler.postDelayed(this, 1000L);
                        next = remaining - 1;
                    }
                    if (flow.compareAndSet(current, next)) {
                        return;
                    }
                }
            }
            case 17: {
                DebouncedClickListener debouncedListener = (DebouncedClickListener) payload;
                // Fires onSingleClick only while the listener still has a click pending; otherwise
                // nothing happens.
                if (debouncedListener.pending) {
                    debouncedListener.onSingleClick();
                    return;
                }
                return;
            }
            case 21: {
                long now = System.currentTimeMillis();
                ShareLocationService service = (ShareLocationService) payload;
                long elapsedMs = now - service.lastUpdateTime;
                long sinceLastUpdate = elapsedMs / 1000L;
                Location location = service.lastLocation;
                if (location != null) {
                    MutableStateFlow stats = ShareLocationService.debugStats;
                    // Records the last location only when more than initialDelayMs has passed
                    // since the last update. For example, with a 5000 ms delay, 6000 ms elapsed
                    // records and 4000 ms does not.
                    if (elapsedMs > ShareLocationService.initialDelayMs) {
                        ShareLocationService.recordLocation(service, location, false);
                    }
                }
                Handler handler = service.mainHandler;
                MutableStateFlow statsFlow = ShareLocationService.debugStats;
                // Reposts every initialDelayMs whether or not a location exists, so checks
                // continue until this instance is removed from the handler.
                handler.postDelayed(this, ShareLocationService.initialDelayMs);
                return;
            }
            case 26: {
                ContactListAdapter3 adapter = (ContactListAdapter3) payload;
                try {
                    // Failures here are logged instead of being thrown to the caller.
                    adapter.notifyDataSetChanged();
                } catch (Exception e2) {
                    AppLogger.logError("Tried to update data but failed. Reason : " + e2.getMessage());
                }
                return;
            }
            case 27:
                ((View) payload).setEnabled(true);
                return;
            case 28: {
                SyteniaGameActivity activity = (SyteniaGameActivity) payload;
                // Runs the launcher on whatever thread runs this task.
                activity.launcher.run();
                return;
            }
            // Types without a case above, such as 0, 1 or 6, also arrive here.
            default: {
                SyteniaActionListener listener = (SyteniaActionListener) payload;
                String contextText = (String) listener.getActivity().inputState.value;
                // The text is stored on the contact and saved only when it is neither null nor
                // empty.
                if (!AppUtils.isNullOrEmpty(contextText)) {
                    listener.getActivity().contact.setContext(contextText);
                    ContactDbManager.saveContactContext(listener.getActivity().context, listener.getActivity().contact,
                            contextText, false, true);
                }
                // Example: input "abc" with a hint gives 4. If RememberContact.setData throws,
                // counting is skipped and the value stays 0.
                long charCount = 0;
                try {
                    RememberContact.setData(listener.getActivity().contact.getId(), 1);
                    String inputText = (String) listener.getActivity().inputState.value;
                    if (inputText != null) {
                        charCount = inputText.length();
                    }
                    String hint = (String) listener.getActivity().inputState.hint;
                    if (hint != null) {
                        charCount += 1;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                AnalyticsHelper analytics = SyteniaGameActivity.getAnalytics(listener.getActivity());
                Long eventValue = charCount;
                analytics.getClass();
                // The event is sent whether or not the try block failed.
                AnalyticsHelper.sendEvent("remember_that_game", "next_button_click", eventValue, null);
            }
        }
    }
}
