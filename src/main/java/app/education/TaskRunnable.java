package app.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import app.callbacks.CallbackDispatcher;

import com.android.billingclient.api.t_2;
import com.android.billingclient.api.y_2;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.e0_2;
import com.google.android.gms.common.api.internal.f0;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import app.callbacks4.AppSessionState;
import app.callbacks4.ControllerEvent;
import controllers.HeaderReader;
import controllers.JsonHelper;
import controllers.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import messaging.MessagingExecutors;
import messaging.MessengerClient;
import messaging.MessengerRequest;
import messaging.QueryParams;
import messaging.ReceivedMessage;

import network.DocumentClickHandler2;
import network.FlashCallAction;
import network.NetworkRequest;

import org.json.JSONObject;

import payloads.ReportWithSession;
import payloads.TokenParams;

import purchases.PurchaseParams;

import reporting.ReportQueue;

import results.ActivityResultData;

import app.sytenia.TaskRunner;

import rxdisposables.DebounceSubscription;
import rxhelpers.SubscriptionHelper;
import rxobservers.SubscriptionHolder;
import rxschedulers.TaskScheduler;

import sdkcore.BackgroundExecutor;
import sdkcore.BufferKey;
import sdkcore.EventBuffer;
import sdkcore.EventQueue;
import sdkcore.FacebookSession;
import sdkcore.ListenerNotification;
import sdkcore.LogCategory;
import sdkcore.QueuedEvent;
import sdkcore.SessionListener;

import app.sections.MultiTask;

// Runs the work selected by taskId; what primary, secondary and payload hold depends on it.
public final class TaskRunnable implements Runnable {
    /**
     * Fixed at construction. Each case casts primary, secondary and payload to its own types, so a
     * caller that fills them differently gets a ClassCastException from run().
     */
    public final int taskId;
    public Object primary;
    public Object secondary;
    public Object payload;

    /**
     * The no-argument form always selects the controller lookup of case 12. Primary, secondary and
     * payload start null and must be set before run().
     */
    public TaskRunnable() {
        taskId = 12;
    }

    @Override
    public void run() {

        switch (taskId) {
            case 0:
                // For first time open, let's see what is the device height
                final ViewTreeObserver vto = ((View) secondary).getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ScreenSizeListener(this, vto));
                break;
            case 1:
                final DebounceSubscription subscription = ((TaskScheduler) primary).schedule((Runnable) payload);

                SubscriptionHelper.set((SubscriptionHolder) secondary, subscription);
                break;
            case 2:
                ReceivedMessage messagingHelper = (ReceivedMessage) payload;
                String messageId;
                final Task inProgress;
                Intent intent = messagingHelper.intent;
                // The id may arrive under either extra name. The prefixed one wins when both are
                // set.
                messageId = intent.getStringExtra("google.message_id");
                if (messageId == null) {
                    messageId = intent.getStringExtra("message_id");
                }
                if (TextUtils.isEmpty(messageId)) {
                    // Without an id no request is sent, but a completed task still lets the
                    // listener below run.
                    inProgress = Tasks.forResult(null);
                } else {
                    Bundle bundle = new Bundle();
                    Intent inteneelt = messagingHelper.intent;
                    String mString = inteneelt.getStringExtra("google.message_id");
                    if (mString == null) {
                        mString = inteneelt.getStringExtra("message_id");
                    }
                    bundle.putString("google.message_id", mString);
                    // The product id is copied only when present, since getIntExtra would
                    // otherwise report 0 for a missing extra.
                    Integer mNumber = inteneelt.hasExtra("google.product_id")
                            ? Integer.valueOf(inteneelt.getIntExtra("google.product_id", 0)) : null;
                    if (mNumber != null) {
                        bundle.putInt("google.product_id", mNumber);
                    }
                    bundle.putBoolean("supports_message_handled", true);
                    MessengerClient instance = MessengerClient.getInstance((Context) secondary);
                    int requestId;
                    // Read and increment happen together under the client's lock, so two threads
                    // running this case never get the same request id.
                    synchronized (instance) {
                        int id = instance.nextRequestId;
                        instance.nextRequestId = id + 1;
                        requestId = id;
                    }
                    inProgress = instance.send(new MessengerRequest(requestId, 2, bundle, 0));
                }
                inProgress.addOnCompleteListener(MessagingExecutors.executor, new CallbackDispatcher((CountDownLatch) primary, 20));
                break;
            case 3:
                int MS_PER_MINUTE = 60 * 1000;
                ReportQueue queue = (ReportQueue) primary;
                ReportWithSession report = (ReportWithSession) secondary;

                // The report is sent first. The counter is then reset and the thread sleeps, so
                // the next report on this thread waits out the backoff.
                queue.sendReport(report, (TaskCompletionSource) payload);
                ((AtomicInteger) queue.counter.count).set(0);
                // Base spacing is one minute divided by the rate. It is scaled by base raised to
                // the exponent and capped at one hour. With rate 10, base 2 and exponent 3, 6000
                // ms times 8 gives 48000 ms, logged as 48.00 s.
                double delay = MS_PER_MINUTE / queue.ratePerMinute;

                double power = queue.calculateExponent();
                double delayPower = Math.pow(queue.base, power);

                // Delay in ms for after send attempt
                delay = Math.min(MS_PER_MINUTE * 60 /*1 hour*/, delayPower * delay);
                String afterString = "Delay for: " + String.format(Locale.US, "%.2f", delay / 1000) + " s for report: " + report.reportId;
                // Level 3 is Log.DEBUG, so the message is only written when debug logging is
                // enabled for that tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", afterString, null);
                }
                try {
                    // Sleeping blocks the running thread for up to an hour, so this case must not
                    // run on the main thread. An interrupt just cuts the wait short.
                    Thread.sleep((long) delay);
                } catch (InterruptedException e) {
                    // Ignore
                }
                break;
            case 4:
                ((com.android.billingclient.api.d) secondary).w(24, 4, y_2.n);
                ((com.android.billingclient.api.h_2) payload).g(y_2.n, ((TokenParams) primary).token);
                break;
            case 5:
                ((t_2) secondary).B((TokenParams) payload, (com.android.billingclient.api.h_2) primary);
                break;
            case 6:
                ((t_2) secondary).C((QueryParams) payload, (com.android.billingclient.api.l_2) primary);
                break;
            case 7:
                ((t_2) secondary).A((PurchaseParams) payload, (com.android.billingclient.api.a_2) primary);
                break;
            case 8:
                // Callbacks are replayed in lifecycle order, each only when the checked value
                // reaches its threshold. onCreate gets the bundle keyed by payload, or null when c
                // is null.
                if (((e0_2) primary).b > 0) {
                    ((LifecycleCallback) secondary).onCreate(((e0_2) primary).c != null ? ((e0_2) primary).c.getBundle((String) payload) : null);
                }
                if (((e0_2) primary).b >= 2) {
                    ((LifecycleCallback) secondary).onStart();
                }
                if (((e0_2) primary).b >= 3) {
                    ((LifecycleCallback) secondary).onResume();
                }
                if (((e0_2) primary).b >= 4) {
                    ((LifecycleCallback) secondary).onStop();
                }
                if (((e0_2) primary).b >= 5) {
                    ((LifecycleCallback) secondary).onDestroy();
                    break;
                }
                break;
            case 9:
                // Same replay as the case above, for the other owner type.
                if (((f0) primary).b > 0) {
                    ((LifecycleCallback) secondary).onCreate(((f0) primary).c != null ? ((f0) primary).c.getBundle((String) payload) : null);
                }
                if (((f0) primary).b >= 2) {
                    ((LifecycleCallback) secondary).onStart();
                }
                if (((f0) primary).b >= 3) {
                    ((LifecycleCallback) secondary).onResume();
                }
                if (((f0) primary).b >= 4) {
                    ((LifecycleCallback) secondary).onStop();
                }
                if (((f0) primary).b >= 5) {
                    ((LifecycleCallback) secondary).onDestroy();
                    break;
                }
                break;
            case 10:
                addToCache();
                break;
            case 11:
                notifyListeners();
                break;
            case 12:
                String contactKeyString = (String) payload;
                String controllerKey = AppSessionState.keyFor(contactKeyString);
                AppSessionState controller = (AppSessionState) AppSessionState.controllers.get(controllerKey);
                // A cache hit queues a false event. A miss queues a true event later, after
                // loading or creating the controller.
                if (controller != null) {
                    ControllerEvent evt_cached = new ControllerEvent(controllerKey, false);
                    AppSessionState.events.enqueue(evt_cached);
                }

                ActivityResultData resultData = (ActivityResultData) primary;
                if (controller != null) {
                    // Deliver the cached controller
                    if (resultData != null) {
                        final MultiTask completeContact =
                                new MultiTask(resultData, controller, false, 2);

                        AppSessionState.mainHandler.post(completeContact);

                    }
                } else {
                    // Try getting controller from disk
                    AppSessionState controllerFromDisk = null;
                    BufferedInputStream is = null;
                    try {
                        // Retrieve the descriptor
                        final String descriptorKey = AppSessionState.keyFor(contactKeyString);
                        // The file name is an MD5 hash of the key, so any key maps to a plain file
                        // name in the cache directory.
                        final File controllerDescriptorFileName = new File(AppSessionState.diskCache.directory,
                                StreamUtils.hash("MD5", descriptorKey.getBytes()));

                        // Get the source stream; a file that cannot be opened means nothing is cached
                        FileInputStream fileStream;
                        try {
                            fileStream = new FileInputStream(controllerDescriptorFileName);
                        } catch (IOException e) {
                            fileStream = null;
                        }

                        if (fileStream != null) {
                            BufferedInputStream candidate = new BufferedInputStream(fileStream, 8192);
                            boolean valid = false;
                            try {
                                // Check to see if the stream is still valid
                                JSONObject header = HeaderReader.readHeader(candidate);
                                if (header != null) {
                                    String controllerId = header.optString("key");
                                    // The stored key must equal the requested one, so a file
                                    // reached through a hash collision is rejected. A header
                                    // carrying a tag is rejected too.
                                    if (controllerId != null && controllerId.equals(descriptorKey)
                                            && header.optString("tag", null) == null) {
                                        // update timestamp for descriptor
                                        final long now = System.currentTimeMillis();
                                        JsonHelper.log(LogCategory.CACHE, 3, "f",
                                                "Setting lastModified to " + now + " for " + controllerDescriptorFileName.getName());

                                        controllerDescriptorFileName.setLastModified(now);
                                        valid = true;
                                    }
                                }
                            } catch (Throwable t) {
                                // Closing before rethrowing keeps a failed header read from
                                // leaking the file handle. An IOException is then logged below.
                                candidate.close();
                                throw t;
                            }

                            // Only a validated stream is handed to is, which the finally block
                            // closes. A rejected stream is closed at once.
                            if (valid) {
                                is = candidate;
                            } else {
                                candidate.close();
                            }
                        }

                        if (is != null) {
                            // Create a controller
                            final String json = StreamUtils.readString(is);
                            // An empty file is treated like a miss and falls through to creating a
                            // controller.
                            if (!StreamUtils.isEmpty(json)) {
                                controllerFromDisk =
                                        AppSessionState.fromJson(
                                                (Context) secondary,
                                                json);
                            }


                        }
                    } catch (final IOException e) {
                        // Read failures are logged, not thrown, so the lookup still ends with a
                        // controller.
                        Log.e("o", "Unable to deserialize controller from disk", e);
                    } finally {
                        if (is != null) {
                            StreamUtils.closeQuietly(is);
                        }
                    }


                    // If no controller was discovered create a new one
                    if (controllerFromDisk == null) {

                        FacebookSession facebookSession = FacebookSession.getInstance();

                        controllerFromDisk = new AppSessionState((Context) secondary,
                                facebookSession,
                                contactKeyString);

                        AppSessionState.persist(controllerFromDisk);
                    }

                    final String controllerContactKey = AppSessionState.keyFor(contactKeyString);
                    // Add this controller to the in-memory cache
                    ControllerEvent evt = new ControllerEvent(controllerContactKey, true);
                    AppSessionState.events.enqueue(evt);
                    // Cached under the same key the lookup used, so the next call for this contact
                    // takes the hit path.
                    AppSessionState.controllers.put(controllerContactKey, controllerFromDisk);

                    final TaskRunner firstLoad = new TaskRunner(controllerFromDisk, 5);

                    // Both tasks go to the same main-thread handler, so the first load always runs
                    // before the controller is delivered.
                    AppSessionState.mainHandler.post(firstLoad);

                    if (resultData != null) {
                        // Deliver the controller to the callback
                        final MultiTask completeContact =
                                new MultiTask(resultData, controllerFromDisk, false, 2);

                        AppSessionState.mainHandler.post(completeContact);
                    }
                }
                break;

            default:
                NetworkRequest mRequest = (NetworkRequest) secondary;
                // A cancelled request is finished without delivering anything and without running
                // the post-delivery runnable.
                if (mRequest.isCanceled()) {
                    mRequest.finish("canceled-at-delivery");
                } else {
                    DocumentClickHandler2 mResponse = (DocumentClickHandler2) payload;

                    // Deliver the error or the result
                    FlashCallAction mError = mResponse.error;
                    if (mError == null) {
                        mRequest.deliverResponse(mResponse.result);
                    } else {
                        mRequest.deliverError(mError);
                    }

                    // An intermediate response leaves the request open for a later final one. Only
                    // the final response finishes it.
                    if (mResponse.intermediate) {
                        mRequest.addMarker("intermediate-response");
                    } else {
                        mRequest.finish("done");
                    }

                    // If we have been provided a post-delivery runnable, run
                    // it.
                    Runnable mRunnable = (Runnable) primary;
                    if (mRunnable != null) {
                        mRunnable.run();
                    }
                }
                return;
        }
    }

    private void addToCache() {
        EventBuffer localStorage = EventQueue.getBuffer((Context) secondary, (BufferKey) payload);
        QueuedEvent cachedImageRef = (QueuedEvent) primary;

        // Locking the buffer keeps the size check and the add together against other code locking
        // the same buffer.
        synchronized (localStorage) {
            // Keeps at most 1000 entries in the buffer
            if (localStorage.accumulated.size() + localStorage.inFlight.size() < 1000) {
                localStorage.accumulated.add(cachedImageRef);
            }
        }
        // Runs whether or not the event was kept, including when the buffer was full and the event
        // was dropped.
        EventQueue.onEventAdded();
    }

    private void notifyListeners() {
        // The list lock is held while posting, so listeners cannot be added or removed
        // mid-iteration. Each listener gets its own notification.
        synchronized (((FacebookSession) primary).listeners) {
            for (SessionListener request : (ArrayList<SessionListener>) ((FacebookSession) primary).listeners) {
                final ListenerNotification response = new ListenerNotification(this, request);
                Handler handler = ((FacebookSession) primary).handler;
                // Without a handler the notifications run on the background executor.
                if (handler != null) {
                    handler.post(response);
                } else {
                    BackgroundExecutor.get().execute(response);
                }

            }
        }
    }


    public TaskRunnable(Object primary, Object secondary, Object payload, int taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.secondary = secondary;
        this.payload = payload;
    }

    /**
     * Fills the same fields as the four-argument form but takes secondary and payload before
     * primary. The boolean is not stored.
     */
    public TaskRunnable(Object secondary, Object payload, Object primary, int taskId, boolean mustHave) {
        this.taskId = taskId;
        this.secondary = secondary;
        this.payload = payload;
        this.primary = primary;
    }
}
