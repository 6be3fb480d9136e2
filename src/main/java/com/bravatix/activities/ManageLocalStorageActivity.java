/*
 * Builds a screen that reports and clears locally stored data: database-backed feed counts, the
 * video and audio player caches, an image cache directory, device location rows and a pending
 * count. onCreate looks up views section by section. For most sections it queues an initial UI
 * state on the main thread, starts a worker thread for the slow part, and wires a clear button to
 * a listener that gets the activity and the views to update. Database counts come from Room
 * LiveData, which reruns its query whenever the listed tables change, feeding
 * ManageStorageCountObserver instances told apart by an integer. Video and audio sizes are read
 * synchronously from ExoPlayer SimpleCache objects.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.bravatix.views.ExpandableTextView;

import app.audio.cache.AudioCacheProvider;
import com.bravatix.R;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ContactUtils;
import app.feed.query.DatabaseProvider;
import app.feed.query.FeedDao;
import app.feed.query.FeedUiDataQuery;
import app.feed.query.LocationQuery;
import app.feed.query.LocationRepository;
import app.feed.query.RecentDao;
import ui.DialogUtils;
import app.videocompression.ErrorLogger;
import app.scheduling.MaintenanceTask;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Callable;

public class ManageLocalStorageActivity extends BaseActivity2 {

    /**
     * Used wherever a zero is needed: as the bind-argument count of queries without placeholders
     * and as the last argument of the storage tasks.
     */
    public static final int FLAG_NONE = 0;

    public LocationRepository locationDao;
    public RecentDao iContactDao;
    public int pendingCount = 0;

    // ── Empty view ──
    public View emptyStateView;
    public TextView emptyHintText;

    // ── Cache info container ──
    public View cacheInfoContainer;

    // ── Storage summary ──
    public TextView recentsCountText;
    public TextView callerIdCountText;
    public TextView feedsCountText;
    public TextView mutedCountText;

    // ── Description toggle ──
    public View descriptionToggle;
    public ImageView expandIcon;
    public ExpandableTextView descriptionText;
    public TextView descriptionTitle;

    // ── Cache rows ──
    public View recentsRow;
    public TextView recentsCacheInfo;
    public ProgressBar recentsProgress;
    public TextView callerIdCacheInfo;
    public ProgressBar callerIdCacheProgress;

    // ── Video cache ──
    public TextView videoCacheInfo;

    // ── Audio cache ──
    public TextView audioCacheInfo;

    // ── Image cache ──
    public TextView imageCacheInfo;
    public ProgressBar imageCacheProgress;

    public Button deviceLocationButton;
    public TextView deviceLocationInfo;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_local_storage_activity);
        AppDatabaseV2 appDatabase = AppDatabaseV2.INSTANCE;
        // Each DAO is fetched through its own getOrCreateAppDatabase call. locationDao must be set
        // here because its __db later supplies the invalidation tracker for the device location
        // count.
        locationDao = DatabaseProvider.getOrCreateAppDatabase(this).getMeetingDao();
        iContactDao = DatabaseProvider.getOrCreateAppDatabase(this).getTopicDao();

        Toolbar toolbar1 = findViewById(R.id.toolbar1);
        ImageView backButton = toolbar1.findViewById(R.id.toolbar_back_button);
        // The integer selects the action inside ManageLocalStorageClickListener. The same class is
        // reused with other values for the description toggle, the recents and caller-ID clear
        // buttons, the video and audio clear buttons and the recents row.
        backButton.setOnClickListener(new ManageLocalStorageClickListener(this, 5));

        recentsRow = findViewById(R.id.recents_row);
        expandIcon = findViewById(R.id.expand_icon);
        emptyStateView = findViewById(R.id.empty_state_view);
        cacheInfoContainer = findViewById(R.id.cache_info_container);
        emptyHintText = findViewById(R.id.empty_hint_text);

        recentsCountText = findViewById(R.id.recents_count_text);
        callerIdCountText = findViewById(R.id.caller_id_count_text);
        feedsCountText = findViewById(R.id.feeds_count_text);
        mutedCountText = findViewById(R.id.muted_count_text);

        descriptionToggle = findViewById(R.id.description_toggle);
        descriptionText = findViewById(R.id.description_text);

        descriptionTitle = findViewById(R.id.description_title);

        descriptionToggle.setOnClickListener(new ManageLocalStorageClickListener(this, 7));
        TextView totalCacheText = findViewById(R.id.total_cache_text);
        ProgressBar totalCacheProgress = findViewById(R.id.total_cache_progress);

        Button clearCacheButton = findViewById(R.id.clear_cache_button);
        // The total section queues UiTaskRunnable 9 on the UI thread and starts StorageInfoTask on
        // a new thread with the same progress bar and text. The clear button receives those two
        // views as well.
        runOnUiThread(new UiTaskRunnable(9, totalCacheProgress, totalCacheText));
        new Thread(new StorageInfoTask(this, totalCacheProgress, totalCacheText, FLAG_NONE)).start();
        clearCacheButton.setOnClickListener(new StorageClearClickListener(this, totalCacheText, totalCacheProgress));

        // These views are bound before StorageCleanupTask 2 and 3 are created. Those tasks are
        // passed only the activity, not the views.
        recentsCacheInfo = findViewById(R.id.recents_cache_info);
        recentsProgress = findViewById(R.id.recents_progress);
        Button recentsClearButton = findViewById(R.id.recents_clear_button);
        // One StorageCleanupTask is queued on the UI thread and the next integer runs on a worker
        // thread. Here that is 2 and 3 for the recents row; 4 and 5 follow for the caller-ID row.
        runOnUiThread(new StorageCleanupTask(this, 2));
        new Thread(new StorageCleanupTask(this, 3)).start();
        recentsClearButton.setOnClickListener(new ManageLocalStorageClickListener(this, 3));

        callerIdCacheInfo = findViewById(R.id.caller_id_cache_info);
        callerIdCacheProgress = findViewById(R.id.caller_id_cache_progress);
        Button callerIdClearButton = findViewById(R.id.caller_id_clear_button);
        runOnUiThread(new StorageCleanupTask(this, 4));
        new Thread(new StorageCleanupTask(this, 5)).start();
        callerIdClearButton.setOnClickListener(new ManageLocalStorageClickListener(this, 4));

        videoCacheInfo = findViewById(R.id.video_cache_info);
        ProgressBar videoProgress = findViewById(R.id.video_progress);
        // The video figures are computed synchronously by refreshVideoCacheInfo, so the text is
        // shown and the spinner hidden right away.
        videoProgress.setVisibility(View.INVISIBLE);
        videoCacheInfo.setVisibility(View.VISIBLE);
        Button videoClearButton = findViewById(R.id.video_clear_button);
        refreshVideoCacheInfo();
        videoClearButton.setOnClickListener(new ManageLocalStorageClickListener(this, 0));

        audioCacheInfo = findViewById(R.id.audio_cache_info);
        ProgressBar audioProgress = findViewById(R.id.audio_progress);
        audioCacheInfo.setVisibility(View.VISIBLE);
        audioProgress.setVisibility(View.INVISIBLE);
        Button audioClearButton = findViewById(R.id.audio_clear_button);
        // Same steps as refreshVideoCacheInfo, applied to AudioCacheProvider. Any exception leaves
        // the audio text as the layout set it, and the clear button is still wired after the
        // catch.
        try {
            if (AudioCacheProvider.INSTANCE.getCache() == null) {
                AudioCacheProvider.INSTANCE.getCache(this);
            }
            Long audiosize = null;
            SimpleCache audioCache = AudioCacheProvider.INSTANCE.getCache();
            if (audioCache != null) {
                long audioTotal;
                // The byte total is read while holding the cache's monitor, the lock SimpleCache's
                // own synchronized methods also take.
                synchronized (audioCache) {
                    audioTotal = audioCache.getCacheSpace();
                }
                audiosize = audioTotal;
            }
            // Unboxing fails when no cache is available; the catch below logs it
            long audioSizeRaw = audiosize;
            if (AudioCacheProvider.INSTANCE.getCache() == null) {
                AudioCacheProvider.INSTANCE.getCache(this);
            }
            Integer audioCount2 = null;
            SimpleCache cache1 = AudioCacheProvider.INSTANCE.getCache();
            if (cache1 != null) {
                audioCount2 = cache1.getKeys().size();
            }
            // The count is the number of cache keys, read separately from the byte total above.
            int audioCount = audioCount2;
            String audioCountStr = ContactUtils.INSTANCE.formatNumber(audioCount);
            String audioSizeStr = DialogUtils.formatBytes(audioSizeRaw);
            String audioCacheStats = "";
            // With zero keys the text is the no-audios string resource. With 3 keys, for example,
            // it is the formatted 3, then " audios, ", then the formatted byte total.
            audioCacheStats = audioCacheStats + (audioCount == 0 ? getString(R.string.manage_local_storage_no_audios) : (audioCountStr + " audios, " + audioSizeStr));
            audioCacheInfo.setText(audioCacheStats);
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Error while getting audio cache info, error: ");
        }
        audioClearButton.setOnClickListener(new ManageLocalStorageClickListener(this, 1));

        imageCacheInfo = findViewById(R.id.image_cache_info);
        imageCacheProgress = findViewById(R.id.image_cache_progress);
        Button imageClearButton = findViewById(R.id.image_clear_button);
        try {
            // The same File is handed to the counting task and to the clear listener, so both act
            // on one directory. If getExternalCacheDir returns null, File treats the child name as
            // a relative path.
            File imageCacheDir = new File(getExternalCacheDir(), AppConstants.IMAGE_CACHE_DIR);
            runOnUiThread(new StorageCleanupTask(this, 1));
            new Thread(new DocumentsCacheTask(this, imageCacheDir, FLAG_NONE)).start();
            imageClearButton.setOnClickListener(new DispatchClickListener(2, this, imageCacheDir));
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Error while setting up image cache info, error: ");
        }

        deviceLocationInfo = findViewById(R.id.device_location_info);
        ProgressBar locationProgress = findViewById(R.id.device_location_progress);
        deviceLocationButton = findViewById(R.id.device_location_clear_button);
        locationProgress.setVisibility(View.INVISIBLE);
        deviceLocationInfo.setVisibility(View.VISIBLE);
        String locationTable = "device_location";
        // The second argument to acquire is the number of placeholders, zero here. The LiveData
        // reruns LocationQuery whenever device_location is invalidated, and its observer is bound
        // to this activity's lifecycle.
        RoomSQLiteQuery locationRoomQuery = RoomSQLiteQuery.acquire("SELECT * FROM device_location", FLAG_NONE);
        locationDao.__db.getInvalidationTracker().createLiveData(new String[]{locationTable}, false, new LocationQuery(locationDao, locationRoomQuery, 2))
                .observe(this, new ManageStorageCountObserver(this, 4));
        TextView pendingCountInfo = findViewById(R.id.pending_count_info);
        Button pendingClearButton = findViewById(R.id.pending_clear_button);
        ProgressBar pendingProgress = findViewById(R.id.images_pending_progress);
        // The pending row starts with its spinner visible and its text hidden, the reverse of the
        // video and location rows. Both views go to StorageInfoTask 4 on a new thread.
        pendingProgress.setVisibility(View.VISIBLE);
        pendingCountInfo.setVisibility(View.INVISIBLE);
        new Thread(new StorageInfoTask(this, pendingProgress, pendingCountInfo, 4)).start();
        pendingClearButton.setOnClickListener(new StorageClearClickListener(this, pendingProgress, pendingCountInfo));


        AppDatabaseV2 appDatabase1 = AppDatabaseV2.INSTANCE;
        FeedDao dao = DatabaseProvider.getOrCreateAppDatabase(this).getFeedDao();
        // The empty state is shown with its hint hidden, and the cache container is removed from
        // layout, before any feed count arrives.
        emptyStateView.setVisibility(View.VISIBLE);
        emptyHintText.setVisibility(View.INVISIBLE);
        cacheInfoContainer.setVisibility(View.GONE);
        recentsRow.setOnClickListener(new ManageLocalStorageClickListener(this, 6));
        new Thread(new UiTaskRunnable(8, this, dao)).start();
        FeedDao feedDao = dao;
        // Counts every information or information_extra feed row. The LEFT JOIN keeps feeds whose
        // sender has no user_i_contacts row, and listing both tables makes a change in either one
        // rerun the count.
        RoomSQLiteQuery infoCountQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n        feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n        type = 'information_extra' ORDER BY time DESC)", FLAG_NONE);
        RoomDatabase feedDatabase = feedDao.database;
        String[] tables = {"feeds", "user_i_contacts"};
        Callable feedQueryCallable = new FeedUiDataQuery(feedDao, infoCountQuery, 14);
        feedDatabase.getInvalidationTracker().createLiveData(tables, false, feedQueryCallable)
                .observe(this, new ManageStorageCountObserver(this, 0));
        FeedDao feedDao1 = dao;
        // GROUP BY sender_iuid leaves one row per sender, so this counts senders. For example, 5
        // items from 2 senders give 2 here, where the previous query gives 5.
        RoomSQLiteQuery latestInfoCountQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM (SELECT MAX(time) AS time, * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n        feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n        type = 'information_extra' ORDER BY time DESC) GROUP BY sender_iuid)", FLAG_NONE);
        RoomDatabase feedDatabase2 = feedDao1.database;
        String[] tables2 = {"feeds", "user_i_contacts"};
        Callable feedQueryCallable2 = new FeedUiDataQuery(feedDao1, latestInfoCountQuery, 16);
        feedDatabase2.getInvalidationTracker().createLiveData(tables2, false, feedQueryCallable2)
                .observe(this, new ManageStorageCountObserver(this, 1));
        FeedDao feedDao2 = dao;
        // The current time is read once and bound to the only placeholder. Rows whose muted_time
        // is at or after that moment are excluded, and of the rest only rows with
        // topic_badge_count above 0 or equal to -2 are counted.
        long currentTime = AppUtils.getCurrentTimeMillis();
        RoomSQLiteQuery topicCounterQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM (SELECT * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n         feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n         type = 'information_extra' ORDER BY time DESC) WHERE muted_time < ? ORDER BY\n         time DESC) WHERE topic_badge_count > 0 OR topic_badge_count = -2", 1);
        topicCounterQuery.bindLong(1, currentTime);
        RoomDatabase feedDatabase3 = feedDao2.database;
        String[] tables3 = {"feeds", "user_i_contacts"};
        Callable feedQueryCallable3 = new FeedUiDataQuery(feedDao2, topicCounterQuery, 15);
        feedDatabase3.getInvalidationTracker().createLiveData(tables3, false, feedQueryCallable3)
                .observe(this, new ManageStorageCountObserver(this, 2));
        long currentTime2 = AppUtils.getCurrentTimeMillis();
        // Applies the same mute cut-off as the query above, grouped by sender, then keeps rows
        // with contact_badge_count above 0 or equal to -2 and groups again, so it counts senders
        // rather than items.
        RoomSQLiteQuery contactCounterQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM (SELECT MAX(time) AS time, * FROM (SELECT MAX(time) AS time, * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n         feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR type =\n         'information_extra' ORDER BY time DESC) WHERE muted_time < ? GROUP BY sender_iuid ORDER BY time DESC)\n          WHERE contact_badge_count > 0 OR contact_badge_count = -2 GROUP BY sender_iuid)", 1);
        contactCounterQuery.bindLong(1, currentTime2);
        RoomDatabase feedDatabase4 = feedDao.database;
        String[] tables4 = {"feeds", "user_i_contacts"};
        Callable feedQueryCallable4 = new FeedUiDataQuery(feedDao, contactCounterQuery, 17);
        feedDatabase4.getInvalidationTracker().createLiveData(tables4, false, feedQueryCallable4)
                .observe(this, new ManageStorageCountObserver(this, 3));
        try {
            // The try blocks only cover creating and starting the threads. Exceptions thrown later
            // inside StorageCleanupTask 0 or MaintenanceTask 12 are not caught here.
            new Thread(new StorageCleanupTask(this, 0)).start();
        } catch (Exception e2) {
            ErrorLogger.logException(e2, "evictRecents: exception (2): ");
        }
        try {
            new Thread(new MaintenanceTask(12)).start();
        } catch (Exception e3) {
            ErrorLogger.logException(e3, "evictCallerIdCache: exception (2): ");
        }
    }

    /**
     * Writes either the empty string resource or "<count> videos, <size>" into videoCacheInfo,
     * from ExoplayerActivity's static cache. videoCacheInfo must already be bound, and since it
     * touches a view it needs the main thread.
     */
    public final void refreshVideoCacheInfo() {
        try {
            // If the static field is null, getCache(this) is called before the field is read
            // again; the count step below repeats this check.
            if (ExoplayerActivity.cache == null) {
                ExoplayerActivity.getCache(this);
            }
            Long size = null;
            SimpleCache videoCache = ExoplayerActivity.cache;
            if (videoCache != null) {
                long videoTotal;
                synchronized (videoCache) {
                    videoTotal = videoCache.getCacheSpace();
                }
                size = videoTotal;
            }
            // Unboxing fails when no cache is available; the catch below logs it
            long videoSize = size;
            if (ExoplayerActivity.cache == null) {
                ExoplayerActivity.getCache(this);
            }
            Integer count2 = null;
            SimpleCache id1 = ExoplayerActivity.cache;
            if (id1 != null) {
                count2 = id1.getKeys().size();
            }
            int count = count2;
            String countStr = ContactUtils.INSTANCE.formatNumber(count);
            String sizeStr = DialogUtils.formatBytes(videoSize);
            String cacheStats = "";
            // With 0 keys the empty string resource is shown. With 12 keys the text is
            // formatNumber(12), then " videos, ", then the formatted byte total.
            cacheStats = cacheStats + (count == 0 ? getString(R.string.manage_local_storage_empty) : (countStr + " videos, " + sizeStr));
            videoCacheInfo.setText(cacheStats);
        } catch (Exception e) {
            ErrorLogger.logException(e, "getVideoCacheInfo exception: ");
        }
    }
}
