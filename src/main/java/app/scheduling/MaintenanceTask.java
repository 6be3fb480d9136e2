/*
 * Runnable that performs one of many unrelated maintenance actions, picked by the integer task
 * type given at construction: log messages, state reports, chat and document database updates,
 * cache clearing or trimming, marking contacts for post-processing, posting refresh events,
 * dismissing progress and connecting the MQTT client. Each run executes a single branch, and
 * branches share no state. Types with no case of their own, such as 8 to 10 and 13, fall to the
 * default branch.
 */
package app.scheduling;

import app.cache.loader.CallerIdCache;
import app.core.CouchDbPopulator;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.session.SessionServices;
import ui.DialogUtils;
import app.videocompression.ErrorLogger;

import com.bumptech.glide.Glide;
import com.bravatix.activities.ManageLocalStorageActivity;
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter;
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter;
import com.bravatix.chat.manager.LastChatReadTimeDbManager;
import com.bravatix.chat.manager.LastContentModTimeDbManager;
import com.bravatix.chat.mqttconnector.MqttClient;
import app.identity.cache.IdentityRepository;
import com.bravatix.models.UserSettings;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.ContactDb;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.FeedV2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.List;

import net.BravaTix.BravaTix;
import net.BravaTix.services.ContactPostProcessingWorker;

public final class MaintenanceTask implements Runnable {

    /**
     * Fixed for the instance's lifetime, so repeated runs repeat the same action.
     */
    public final int taskType;

    @Override
    public final void run() {
        switch (this.taskType) {
            case 1: {
                // Types 1, 5, 6 and 25 only write a log message and change nothing else.
                AppUtils.logInfo("No logs found");
                break;
            }
            case 2: {
                // Reports state first, then stores last-read times for two fixed chat ids, parsing
                // each time from a string literal.
                AppUtils.reportState();
                LastChatReadTimeDbManager.INSTANCE.insertOrUpdateLastReadTime("fbcag9y08k000wmy1cit", Long.parseLong("1610611669303822"));
                LastChatReadTimeDbManager.INSTANCE.insertOrUpdateLastReadTime("fxpea0h3y70014l48cit", Long.parseLong("1618487279313701"));
                break;
            }
            case 3: {
                // Glide clears its disk cache only off the main thread; on the main thread this
                // throws before anything is cleared.
                Glide.get(BravaTix.instance).clearDiskCache();
                break;
            }
            case 4:
                AppUtils.reportState();
                break;
            case 5: {
                AppUtils.logInfo("Call log frequents successfully calculated");
                break;
            }
            case 6: {
                AppUtils.logInfo("Something went wrong while calculating call log frequents");
                break;
            }
            case 7:
                try {
                    // Contacts are read through the readable session and written back through the
                    // writable one in a single updateInTx call; the worker starts only after that
                    // write, so it sees every flag, and a failure before it is logged and skips
                    // the worker.
                    List<ContactDb> contactDbs = SessionServices.readableSession.getContactDbDao().queryBuilder().list();

                    AppLogger.debug("Total contacts to mark dirty: " + contactDbs.size() + " contacts");

                    for (ContactDb contact : contactDbs) {
                        contact.setDirty_post_process(true);
                    }

                    SessionServices.writableSession.getContactDbDao().updateInTx(contactDbs);
                    AppLogger.debug("Marked all contacts as dirty for post processing");

                    ContactPostProcessingWorker.runAndKeep();

                } catch (Exception e1) {
                    ErrorLogger.logError(e1, "Exception while marking contacts as dirty for post processing: ");
                }
                break;
            case 11:
                CouchDbPopulator.populate();
                break;
            case 12: {
                int flag = ManageLocalStorageActivity.FLAG_NONE;
                int noOfCallerIdCache = 50;
                try{
                    CallerIdCache callerIdCache = CallerIdCache.getInstance();
                    // Any exception from the size lookup or the trim is logged and swallowed; 80
                    // stored entries trigger a trim, while exactly 50 leave the cache untouched.
                    long cacheDbSize = callerIdCache.getCacheDbSizeForType();
                    // Trims only when more than 50 entries are stored, passing 50 as the limit,
                    // then empties the in-memory map so it cannot serve removed entries.
                    if (cacheDbSize > noOfCallerIdCache){
                        callerIdCache.clearCacheByTimeUpdatedWithLimit(noOfCallerIdCache);
                        callerIdCache.memoryCache.clear();
                    }
                }catch(Exception e){
                    ErrorLogger.logError(e, "evictCallerIdCache: exception (1): ");
                }
                break;
            }
            case 14:
                ActivityLogAdapter.runRemoveAppReviewLogs();
                break;
            case 15:
                HorizontalListAdapter.sendRefreshUiEvent();
                break;
            case 16:
                // Types 16 and 17 run the same action.
                AppUtils.dismissProgress();
                break;
            case 17:
                AppUtils.dismissProgress();
                break;
            case 18:
                LastContentModTimeDbManager.clearEntries();
                break;
            case 19:
                MqttClient.Companion.getInstance().connect();
                break;
            case 20:
                // HomeScreenFragment's profile refresh: identities, then the user's profile info.
                try {
                    new IdentityRepository().refreshIdentities("HomeScreenFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each call has its own try block, so a failed identity refresh still lets the
                // user info load.
                try {
                    UserSettings.getInstance().loadUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                DocumentDb.Companion.addDummyDocuments();
                break;
            case 22:
                DocumentDb.Companion.deleteAll();
                break;
            case 23:
                DocumentDb.Companion.cleanupDocumentsTable();
                break;
            case 24: {
                FeedV2 feed = ActivityLogsDb.getAppReviewTypeActivityLogDbInstanceV2();
                // The feed is saved before the refresh event is posted, so listeners reloading on
                // that event find it stored.
                BravaTix.database.saveFeed(feed);
                Object events = RxEventBus.eventBus;
                RxEventBus.postEvent(new ChatRoomState("event_feed_refresh"));
                break;
            }
            case 25:
                AppUtils.logInfo("Critical update 1 successful");
                break;
            case 26: {
                Object events = RxEventBus.eventBus;
                // Posts a document-card refresh event on the shared bus; nothing is saved first.
                RxEventBus.postEvent(new ChatRoomState("refresh_doc_card"));
                break;
            }
            case 27:
                // Type 27 behaves exactly like the default branch: state is reported only when a
                // network is available, otherwise nothing happens.
                if (DialogUtils.isNetworkAvailable()) {
                    AppUtils.reportState();
                    break;
                }
                break;
            default:
                // Reached by every type without its own case, including 0 and negative values.
                if (DialogUtils.isNetworkAvailable()) {
                    AppUtils.reportState();
                    break;
                }
                break;
        }
    }


    /**
     * Any int is accepted; the value is not checked against the known cases.
     */
    public MaintenanceTask(int taskType) {
        this.taskType = taskType;
    }

}
