package app.callbacks2;

import app.vellevan.ActionClickListener;

import eventstore.DatabaseFunction;
import eventstore.EventStoreConfig;
import eventstore.PersistedEvent;
import eventstore.RowIdMapper;
import eventstore.TaskExecutor;

import eventsync.EventConsumer;

import app.feed.ChipAdapter;
import app.feed.ContactActionParams;

import app.modules.AnalyticsHolder;
import app.modules.AnalyticsHub;
import app.modules.EventQueue;

import app.support.StoreHolder;

import appcore.AppInstance;

import coroutine.ContextHolder;

import metrics.DropGroup;
import metrics.DropReason;
import metrics.DroppedEventCount;
import metrics.EventStoreSnapshot;
import metrics.MetricsState;
import metrics.StorageInfo;
import metrics.StorageUsage;

import priorities.PriorityCodec;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.camera.core.CameraProvider;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.extensions.ExtensionsManager;
import androidx.camera.extensions.internal.ClientVersion;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;
import androidx.work.ListenableFutureKt;

import app.attachment.AudioPlayer;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter;
import com.bravatix.fragments.homescreenv2.fragments.CallLogClickListener;
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.IRecent;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import app.videocompression.ErrorLogger;

import app.deeplink.DeepLinkClickListener;

import app.auth.LoginManager;

import app.logging.TagLogger;

import app.util.fn.ValueConsumer;

import app.feed.query.RecentDao;
import app.feed.query.RecentDao2;

import app.attachment2.LoadContactTask;
import app.attachment2.LocalBroadcaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RequestInterceptor;

import retrofit2.Response;

import transport.BackendRequest;
import transport.EncodedPayload;
import transport.EventContext;
import transport.EventPayload;
import transport.EventPayloadBuilder;

import transportcore.Encoding;
import transportcore.Priority;

/**
 * One callback object serves many interfaces. In the methods that switch on kind, kind picks the
 * branch, and owner, payload and extra are cast to whatever that branch needs. execute, intercept,
 * onCancel, onMenuItemClick and then ignore kind.
 */
public final class DispatchCallback implements EventConsumer, DatabaseFunction, CallbackToFutureAdapter.Resolver, CancellationSignal.OnCancelListener, PopupMenu.OnMenuItemClickListener, RequestInterceptor, SuccessContinuation, ValueConsumer {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public DispatchCallback(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    // Note the argument order: the second argument goes to extra, the third to payload.
    public DispatchCallback(TaskExecutor eventStore, Object extra, EventContext payload, int kind) {
        this.kind = kind;
        this.owner = eventStore;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * For kind 4, position 0 runs the selected action and closes the popup at once. Any other
     * position first asks to confirm the revoke and passes the popup to both dialog listeners.
     * Other kinds go to HorizontalListAdapter.
     */
    public final void handleClick(int position) {
        int mode = this.kind;
        switch (mode) {
            case 4:
                final ChipAdapter chipAdapter = (ChipAdapter) this.owner;
                final ContactActionParams contactActionParams = (ContactActionParams) this.payload;
                final ListPopupWindow listPopupWindow = (ListPopupWindow) this.extra;
                if (position != 0) {
                    AppUtils.showConfirmDialog(chipAdapter.context, null, new SpannableString(chipAdapter.context.getString(R.string.sure_revoke_private_iid)), chipAdapter.context.getString(R.string.revoke), new DeepLinkClickListener(chipAdapter, contactActionParams, listPopupWindow, 5), chipAdapter.context.getString(R.string.cancel), new ActionClickListener(listPopupWindow, 10));
                } else {
                    chipAdapter.onActionSelected.invoke(contactActionParams);
                    listPopupWindow.dismiss();
                }
                return;
            default:
                HorizontalListAdapter.onPopupItemClick((HorizontalListAdapter) this.owner, (Integer) this.payload, (ListPopupWindow) this.extra, position);
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        DropReason dropReason;
        int mode = this.kind;
        Object extraObject = this.extra;
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        switch (mode) {
            case 1:
                // Stores one event, unless the database is already full.
                SQLiteDatabase db = (SQLiteDatabase) input;
                TaskExecutor eventStore = (TaskExecutor) ownerObject;
                // Size on disk is page_count times page_size, e.g. 1,000 pages of 4,096 bytes is
                // 4,096,000 bytes. The check runs before any insert, so a store at or over the
                // limit writes nothing, records one CACHE_FULL drop and returns -1.
                long databaseSize = eventStore.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong();
                EventStoreConfig eventStoreConfig = eventStore.config;
                long maxSize = eventStoreConfig.maxStorageSizeInBytes;
                EventPayload eventPayload = (EventPayload) extraObject;
                if (databaseSize >= maxSize) {
                    eventStore.recordLogEventDropped(1L, DropReason.CACHE_FULL, eventPayload.transportName);
                    return -1L;
                }
                EventContext transportContext = (EventContext) payloadObject;
                // An existing context row is reused. Otherwise one is created with next_request_ms
                // 0, and extras are written only when present.
                Long existingContextId = TaskExecutor.getTransportContextId(db, transportContext);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId.longValue();
                } else {
                    ContentValues contentValues = new ContentValues();
                    BackendRequest backendRequest = (BackendRequest) transportContext;
                    contentValues.put("backend_name", backendRequest.backendName);
                    contentValues.put("priority", Integer.valueOf(PriorityCodec.toInt(backendRequest.priority)));
                    contentValues.put("next_request_ms", (Integer) 0);
                    byte[] extras = backendRequest.extras;
                    if (extras != null) {
                        // Flag 0 is Base64.DEFAULT, whose output can carry line breaks.
                        contentValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    contextId = db.insert("transport_contexts", null, contentValues);
                }
                EncodedPayload encodedPayload = eventPayload.encodedPayload;
                byte[] bytes = encodedPayload.bytes;
                int maxBlobSize = eventStoreConfig.maxBlobByteSizePerRow;
                // Payloads at or under maxBlobByteSizePerRow, including empty ones, stay in the
                // events row. Larger ones leave an empty blob there and go to event_payloads.
                boolean inline = bytes.length <= maxBlobSize;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", Long.valueOf(contextId));
                contentValues2.put("transport_name", eventPayload.transportName);
                contentValues2.put("timestamp_ms", Long.valueOf(eventPayload.eventMillis));
                contentValues2.put("uptime_ms", Long.valueOf(eventPayload.uptimeMillis));
                contentValues2.put("payload_encoding", encodedPayload.encoding.name);
                contentValues2.put("code", eventPayload.code);
                contentValues2.put("num_attempts", (Integer) 0);
                contentValues2.put("inline", Boolean.valueOf(inline));
                contentValues2.put("payload", inline ? bytes : new byte[0]);
                contentValues2.put("product_id", eventPayload.productId);
                contentValues2.put("pseudonymous_id", eventPayload.pseudonymousId);
                contentValues2.put("experiment_ids_clear_blob", eventPayload.experimentIdsClearBlob);
                contentValues2.put("experiment_ids_encrypted_blob", eventPayload.experimentIdsEncryptedBlob);
                // The new row id links the chunk and metadata rows, so the events row has to be
                // inserted before them.
                long insertedId = db.insert("events", null, contentValues2);
                if (!inline) {
                    // Payloads too large for one row are split into chunks.
                    int length = (int) Math.ceil((double) bytes.length / maxBlobSize);
                    for (int sequence = 1; sequence <= length; sequence++) {
                        byte[] chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, bytes.length));
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", Long.valueOf(insertedId));
                        contentValues3.put("sequence_num", Integer.valueOf(sequence));
                        contentValues3.put("bytes", chunk);
                        db.insert("event_payloads", null, contentValues3);
                    }
                }
                for (Iterator it = Collections.unmodifiableMap(eventPayload.metadata).entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", Long.valueOf(insertedId));
                    contentValues4.put("name", (String) entry.getKey());
                    contentValues4.put("value", (String) entry.getValue());
                    db.insert("event_metadata", null, contentValues4);
                }
                return Long.valueOf(insertedId);
            case 2:
                // Reads stored events into the list.
                Cursor cursor = (Cursor) input;
                TaskExecutor readStore = (TaskExecutor) ownerObject;
                // Column positions are fixed: 0 id, 1 transport_name, 2 timestamp_ms, 3 uptime_ms,
                // 4 payload_encoding, 5 payload, 6 code, 7 inline, 8 product_id, 9
                // pseudonymous_id, and 10 and 11 the experiment id blobs. The query feeding this
                // cursor must select them in that order.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    EventPayloadBuilder eventPayloadBuilder = new EventPayloadBuilder();
                    eventPayloadBuilder.metadata = new HashMap();
                    String string = cursor.getString(1);
                    // A row without a transport name throws here and stops the whole read.
                    Objects.requireNonNull(string, "Null transportName");
                    eventPayloadBuilder.transportName = string;
                    eventPayloadBuilder.eventMillis = cursor.getLong(2);
                    eventPayloadBuilder.uptimeMillis = cursor.getLong(3);
                    if (isInline) {
                        String encodingName = cursor.getString(4);
                        // In both branches, a null encoding name falls back to
                        // TaskExecutor.DEFAULT_ENCODING.
                        eventPayloadBuilder.setEncodedPayload(new EncodedPayload(encodingName == null ? TaskExecutor.DEFAULT_ENCODING : new Encoding(encodingName), cursor.getBlob(5)));
                    } else {
                        String encodingName = cursor.getString(4);
                        Encoding encoding = encodingName == null ? TaskExecutor.DEFAULT_ENCODING : new Encoding(encodingName);
                        // Ordering by sequence_num puts the chunks back in write order. An event
                        // with no chunk rows comes out with an empty payload.
                        Cursor payloadCursor = readStore.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] joined;
                        try {
                            // The lengths are summed first so the joined array is allocated once
                            // at its final size. For example, chunks of 100, 100 and 50 bytes give
                            // one 250-byte array.
                            ArrayList chunks = new ArrayList();
                            int totalLength = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] blob = payloadCursor.getBlob(0);
                                chunks.add(blob);
                                totalLength += blob.length;
                            }
                            joined = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] part = (byte[]) chunks.get(index);
                                System.arraycopy(part, 0, joined, offset, part.length);
                                offset += part.length;
                            }
                        } finally {
                            // The chunk cursor is closed in finally, so it is released even when a
                            // read throws.
                            payloadCursor.close();
                        }
                        eventPayloadBuilder.setEncodedPayload(new EncodedPayload(encoding, joined));
                    }
                    // Null columns leave the builder's defaults in place.
                    if (!cursor.isNull(6)) {
                        eventPayloadBuilder.code = cursor.getInt(6);
                    }
                    if (!cursor.isNull(8)) {
                        eventPayloadBuilder.productId = cursor.getInt(8);
                    }
                    if (!cursor.isNull(9)) {
                        eventPayloadBuilder.pseudonymousId = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        eventPayloadBuilder.experimentIdsClearBlob = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        eventPayloadBuilder.experimentIdsEncryptedBlob = cursor.getBlob(11);
                    }
                    EventPayload event = eventPayloadBuilder.build();
                    // Every event read here gets the same context, and results are appended to the
                    // caller's list in extra. This branch always returns null.
                    EventContext eventContext = (EventContext) payloadObject;
                    ((List) extraObject).add(new PersistedEvent(eventId, eventContext, event));
                }
                return null;
            default:
                // Collects dropped-event counts and storage metrics.
                Cursor droppedCursor = (Cursor) input;
                Map map = (Map) payloadObject;
                TaskExecutor metricsStore = (TaskExecutor) ownerObject;
                while (droppedCursor.moveToNext()) {
                    String source = droppedCursor.getString(0);
                    int reasonCode = droppedCursor.getInt(1);
                    // Stored reason codes 0 to 6 map to DropReason values. Any other code is
                    // logged and counted as REASON_UNKNOWN.
                    if (reasonCode == 0) {
                        dropReason = DropReason.REASON_UNKNOWN;
                    } else if (reasonCode == 1) {
                        dropReason = DropReason.MESSAGE_TOO_OLD;
                    } else if (reasonCode == 2) {
                        dropReason = DropReason.CACHE_FULL;
                    } else if (reasonCode == 3) {
                        dropReason = DropReason.PAYLOAD_TOO_BIG;
                    } else if (reasonCode == 4) {
                        dropReason = DropReason.MAX_RETRIES_REACHED;
                    } else if (reasonCode == 5) {
                        dropReason = DropReason.INVALID_PAYLOD;
                    } else if (reasonCode != 6) {
                        TagLogger.warn(reasonCode, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        dropReason = DropReason.REASON_UNKNOWN;
                    } else {
                        dropReason = DropReason.SERVER_ERROR;
                    }
                    long count = droppedCursor.getLong(2);
                    // Counts are grouped by the source in column 0, and each source's list keeps
                    // cursor order.
                    if (!map.containsKey(source)) {
                        map.put(source, new ArrayList());
                    }
                    ((List) map.get(source)).add(new DroppedEventCount(count, dropReason));
                }
                AudioPlayer audioPlayer = (AudioPlayer) extraObject;
                Iterator it2 = map.entrySet().iterator();
                // Each source becomes one DropGroup holding an unmodifiable view of that source's
                // counts.
                while (it2.hasNext()) {
                    Map.Entry entry2 = (Map.Entry) it2.next();
                    int groupMarker = DropGroup.defaultCount;
                    new ArrayList();
                    String key = (String) entry2.getKey();
                    List events = Collections.unmodifiableList((List) entry2.getValue());
                    ((ArrayList) audioPlayer.logSourceMetrics).add(new DropGroup(key, events));
                }
                long now = metricsStore.clock.getTime();
                SQLiteDatabase database = metricsStore.getDb();
                // The last upload time is read inside a transaction that endTransaction closes
                // even if the query throws.
                database.beginTransaction();
                MetricsState metricsState;
                try {
                    metricsState = (MetricsState) TaskExecutor.tryWithCursor(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new RowIdMapper(now));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                audioPlayer.window = metricsState;
                long pageCount = metricsStore.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long usedBytes = metricsStore.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // Usage is reported against the limit in EventStoreConfig.DEFAULT, not against the
                // store's own config that case 1 checks.
                long maxBytes = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                audioPlayer.globalMetrics = new StorageInfo(new StorageUsage(usedBytes, maxBytes));
                audioPlayer.appNamespace = (String) metricsStore.packageNameProvider.get();
                return new EventStoreSnapshot((MetricsState) audioPlayer.window, Collections.unmodifiableList((ArrayList) audioPlayer.logSourceMetrics), (StorageInfo) audioPlayer.globalMetrics, (String) audioPlayer.appNamespace);
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        int mode = this.kind;
        Object extraObject = this.extra;
        Object payloadObject = this.payload;
        Object ownerObject = this.owner;
        // Each kind hands its three fields and the completer to the matching helper; any kind
        // other than 5, 6, 7 or 9 takes the default branch.
        switch (mode) {
            case 5:
                return DefaultSurfaceProcessor.i((DefaultSurfaceProcessor) ownerObject, (DynamicRange) payloadObject, (Map) extraObject, completer);
            case 6:
                return DualSurfaceProcessor.i((DualSurfaceProcessor) ownerObject, (DynamicRange) payloadObject, (Map) extraObject, completer);
            case 7:
                return ExtensionsManager.a((ClientVersion) ownerObject, (Context) payloadObject, (CameraProvider) extraObject, completer);
            case 9:
                return ListenableFutureKt.d((Executor) ownerObject, (String) payloadObject, (Function0) extraObject, completer);
            default:
                return ListenableFutureKt.b((ContextHolder) ownerObject, (kotlinx.coroutines.z_2) payloadObject, (Function2) extraObject, completer);
        }
    }

    @Override
    public Object execute() {
        UploadCoordinator coordinator = (UploadCoordinator) this.owner;
        TaskExecutor eventStore = (TaskExecutor) coordinator.eventStore;
        EventContext transportContext = (EventContext) this.payload;
        BackendRequest backendRequest = (BackendRequest) transportContext;
        Priority priority = backendRequest.priority;
        EventPayload event = (EventPayload) this.extra;
        String transportName = event.transportName;
        String tag = TagLogger.makeTag("SQLiteEventStore");
        // Level 3 is Log.DEBUG, so the message is built only when debug logging is on for the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + transportName + " for destination " + backendRequest.backendName);
        }
        // The event goes in through the kind 1 callback. This constructor stores its second
        // argument in extra and its third in payload, which matches how case 1 casts them back.
        if ((Long) eventStore.inTransaction(new DispatchCallback(eventStore, event, transportContext, 1)) >= 1L && transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        // Scheduling runs for the context even when the insert returned -1 because the store was
        // full.
        coordinator.workScheduler.schedule(transportContext, 1, false);
        return null;
    }

    @Override
    public void intercept(RequestInterceptor.RequestFacade requestFacade) {
        requestFacade.addHeader("Accept", "application/json");
        requestFacade.addHeader("User-Agent", (String) this.owner);
        // The credentials are payload and extra joined with a colon. For example, "a" and "b"
        // become "a:b", which encodes to "YTpi". Flag 2 is Base64.NO_WRAP, so no line break ends
        // up inside the header value.
        requestFacade.addHeader("Authorization", "Basic " + Base64.encodeToString(new String((String) this.payload + ":" + (String) this.extra).getBytes(), 2));
    }

    @Override
    public void onCancel() {
        FragmentTransitionSupport.a((Runnable) this.owner, (Transition) this.payload, (Runnable) this.extra);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        IContact iContact = (IContact) this.extra;
        CallLogClickListener callLogClickListener = (CallLogClickListener) this.owner;
        int itemId = menuItem.getItemId();
        boolean handled = false;
        // Only set_as_frequent is handled; other items return false so the menu can deal with
        // them.
        if (itemId == R.id.set_as_frequent) {
            IRecent recent = (IRecent) this.payload;
            HomeScreenFragment fragment = callLogClickListener.fragment;
            try {
                // There are three outcomes. An unpinned recent with a call frequency under 5 is
                // pinned and raised to 5. Any other existing recent is removed from frequents.
                // With no recent, the contact is added instead.
                if (recent != null && !recent.getPinned() && recent.getCall_frequency() < 5) {
                    recent.setPinned(true);
                    recent.setCall_frequency(5);
                    ((RecentDao2) HomeScreenFragment.getRecentDao(fragment)).updateRecent(recent);
                } else if (recent != null) {
                    RecentDao recentDao = HomeScreenFragment.getRecentDao(fragment);
                    int id = recent.getId();
                    ((RecentDao2) recentDao).removeFromFrequents(id);
                } else {
                    ((RecentDao2) HomeScreenFragment.getRecentDao(fragment)).addToFrequents(iContact, false, true, true);
                }
                // The lists are reloaded only after the change went through. An exception is
                // logged, and the click is reported as not handled.
                fragment.getLogsAndFrequents();
                handled = true;
            } catch (Exception e) {
                ErrorLogger.logException(e, "Call log onLongClick exception(3): ");
            }
        }
        return handled;
    }

    @Override
    public Task then(Object obj) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
        String scope = (String) this.payload;
        LoadContactTask previousToken = (LoadContactTask) this.extra;
        String token = (String) obj;
        StoreHolder store = FirebaseMessaging.c(messaging.b);
        AppInstance appInstance = messaging.a;
        appInstance.ensureNotDeleted();
        String subtype = "[DEFAULT]".equals(appInstance.name) ? "" : appInstance.persistenceKey();
        String appVersion = messaging.h.a();
        // Writes that lock the same store run one at a time.
        synchronized (store) {
            String encoded = LoadContactTask.encode(System.currentTimeMillis(), token, appVersion);
            // When encoding yields null nothing is saved, but the token is still returned.
            if (encoded != null) {
                SharedPreferences.Editor editor = ((SharedPreferences) store.delegate).edit();
                // The token is stored under "<subtype>|T|<scope>|*", where the subtype is empty
                // for the default app; e.g. scope "*" gives "|T|*|*". commit() writes
                // synchronously while the lock is still held.
                editor.putString(subtype + "|T|" + scope + "|*", encoded);
                editor.commit();
            }
        }
        // Announce the token only when it changed.
        if (previousToken == null || !token.equals(previousToken.token)) {
            AppInstance defaultApp = messaging.a;
            defaultApp.ensureNotDeleted();
            // The new-token intent is sent only for the default app; for other apps the token is
            // just saved.
            if ("[DEFAULT]".equals(defaultApp.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    defaultApp.ensureNotDeleted();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + defaultApp.name);
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new LocalBroadcaster(messaging.b).send(intent);
            }
        }
        // The result is an already-completed task carrying the token.
        return Tasks.forResult(token);
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 15: {
                // Sends an analytics event with category, value and user id.
                String category = (String) this.owner;
                Long value = (Long) this.payload;
                String eventKey = (String) this.extra;
                HashMap segmentation = (HashMap) obj;
                try {
                    // Category and value are added only when present, and the value goes in as its
                    // decimal string.
                    if (!AppUtils.isNullOrEmpty(category)) {
                        segmentation.put("catagory", category);
                    }
                    if (value != null) {
                        segmentation.put("value", String.valueOf(value));
                    }
                    // A failure while looking up the user id is caught here, so recording the
                    // event is still attempted, just without user_iuid.
                    try {
                        String userIuid = UserSettings.getInstance().getUserIuid();
                        // When settings hold no id, the id saved with the account is used.
                        if (AppUtils.isNullOrEmpty(userIuid)) {
                            Context context = AccountDataStore.shared.context;
                            userIuid = AccountDataStore.getSavedUserIuid();
                        }
                        if (!AppUtils.isNullOrEmpty(userIuid)) {
                            segmentation.put("user_iuid", userIuid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int level = AnalyticsHub.defaultLevel;
                        AnalyticsHub hub = AnalyticsHolder.instance;
                        StoreHolder events;
                        if (!hub.isInitialized) {
                            hub.logger.error("Countly.sharedInstance().init must be called before accessing events", null);
                            events = null;
                        } else {
                            events = hub.moduleRegistry.eventsModule;
                        }
                        synchronized (((EventQueue) events.delegate).lock) {
                            events.recordEvent(eventKey, segmentation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logError("Exception while logging analytics on Countly");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Result codes: 0 success, 1 failure, 2 error details stored, 6 error details unreadable.
                Response response = (Response) obj;
                LoginManager loginManager = (LoginManager) this.owner;
                int[] result = (int[]) this.payload;
                // A null response counts as a failure.
                if (response == null) {
                    AppLogger.log("handleLogin: Response is null");
                    result[0] = 1;
                    return;
                }
                try {
                    boolean successful = response.isSuccessful();
                    HashMap values = loginManager.resultMap;
                    // Success needs a 2xx response, a body and a "success" status, with case
                    // ignored. Optional fields go into resultMap only when present, except
                    // LOGIN_API_DOMAIN, which is put even when null.
                    if (successful && response.body() != null) {
                        String body = ((ResponseBody) response.body()).string();
                        JSONObject object = new JSONObject(body);
                        String tag = AppLogger.tag;
                        String status = object.has("status") ? object.getString("status") : null;
                        if (status != null && status.equalsIgnoreCase("success")) {
                            String token = object.has("token") ? object.getString("token") : null;
                            loginManager.userName = object.has("name") ? object.getString("name") : null;
                            String mci = object.has("mci") ? object.getString("mci") : null;
                            String mciDisplay = object.has("mci_display") ? object.getString("mci_display") : null;
                            String iid;
                            if (object.has("iid")) {
                                iid = object.getString("iid");
                            } else {
                                AppUtils.reportException(null, null, "User's sampleid cannot is null in server response");
                                iid = null;
                            }
                            String manualCidStart = object.has("manual_cid_start") ? object.getString("manual_cid_start") : null;
                            loginManager.profile = object.has("profile") ? object.getJSONObject("profile") : null;
                            values.put("status", status);
                            if (token != null) {
                                values.put("token", token);
                            }
                            String userName = loginManager.userName;
                            if (userName != null) {
                                values.put("name", userName);
                            }
                            if (mci != null) {
                                values.put("mci", mci);
                            }
                            if (mciDisplay != null) {
                                values.put("mci_display", mciDisplay);
                            }
                            if (iid != null) {
                                values.put("iid", iid);
                            }
                            if (manualCidStart != null) {
                                values.put("manual_cid_start", manualCidStart);
                            }
                            JSONObject profile = loginManager.profile;
                            if (profile != null) {
                                values.put("profile", profile.toString());
                            }
                            try {
                                values.put("LOGIN_API_DOMAIN", object.has("api_domain") ? object.getString("api_domain") : null);
                            } catch (Exception e) {
                                AppLogger.log("Failed to parse out and store api domain");
                            }
                            result[0] = 0;
                            return;
                        }
                        AppLogger.log("Authentication failure");
                        String message = object.has("message") ? object.getString("message") : null;
                        AppLogger.log("message: " + message);
                        // The failure message is stored only when a Message was passed in.
                        if ((Message) this.extra != null) {
                            values.put("message", message);
                        }
                        result[0] = 1;
                        return;
                    }
                    // Of the failed responses, only a 401 with an error body is parsed; every
                    // other failure gives result 1.
                    if (response.code() != 401 || response.errorBody() == null) {
                        AppLogger.log("handleLogin: API call unsuccessful.");
                        result[0] = 1;
                        return;
                    }
                    String errorBody = response.errorBody().string();
                    JSONObject object = new JSONObject(errorBody);
                    object.toString();
                    String tag = AppLogger.tag;
                    boolean isError = (object.has("status") ? object.getString("status") : null).equals("error");
                    if (!isError) {
                        return;
                    }
                    try {
                        String message = object.has("message") ? object.getString("message") : null;
                        String action = object.has("action") ? object.getString("action") : null;
                        String actionUrl = object.has("action_url") ? object.getString("action_url") : null;
                        String mci = object.has("mci") ? object.getString("mci") : null;
                        if (message != null) {
                            values.put("message", message);
                        }
                        if (action != null) {
                            values.put("action", action);
                        }
                        if (actionUrl != null) {
                            values.put("action_url", actionUrl);
                        }
                        if (mci != null) {
                            values.put("mci", mci);
                        }
                        result[0] = 2;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger.log("JSONException while parsing auth message from JSON.");
                        result[0] = 6;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.log("JSONException while parsing auth message from JSON.");
                        result[0] = 1;
                    }
                } catch (Exception e) {
                    AppLogger.log("handleLogin: Crash! Reason: " + e.getMessage());
                    AppUtils.reportException(e, null, "Error while processing notification from MQTT.");
                    result[0] = 1;
                }
                return;
            }
        }
    }

    /**
     * This is the login callback. Its kind is fixed at 16, so accept takes its default branch. The
     * caller reads the outcome from resultHolder[0], so the array needs a length of at least 1.
     */
    public DispatchCallback(LoginManager loginManager, String source, int[] resultHolder, Message message) {
        this.kind = 16;
        this.owner = loginManager;
        this.payload = resultHolder;
        this.extra = message;
    }
}
