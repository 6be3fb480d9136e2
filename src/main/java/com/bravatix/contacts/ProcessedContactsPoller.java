/*
 * Polls the server until it reports no contacts left to process, sleeping 15 seconds before each
 * request and counting at most four answered requests. parseResponse reads and parses each
 * response body. Each usable count extends the sync lock named by syncKey. When a
 * ProcessedContactsStatus is passed in, each count also updates its totals and sends a local
 * "syncstatus_changed" broadcast. The finally block marks that status finished on every exit, and
 * the method returns true only when the remaining count has reached zero.
 */
package com.bravatix.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.bravatix.models.ProcessedContactsStatus;
import com.bravatix.models.ProcessedContactsStatusResponse;
import com.bravatix.models.SyncLockManager;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit.RetrofitError;

import retrofit2.Response;

import app.contacts.sync.ContactSyncManager;
import ui.DialogUtils;
import java.net.HttpURLConnection;

public final class ProcessedContactsPoller {

    private static final int NUMBER_OF_RETRIES = 4;
    private static final long WAITING_TIME_FOR_NEXT_API_CALL = 15 * DateUtils.SECOND_IN_MILLIS;


    /**
     * context, apiClient and gson are used without null checks, so they must be set before
     * waitForProcessedContacts is called.
     */
    public Context context;
    public BravaTixApiClient2 apiClient;
    public Gson gson;

    /**
     * Reads the whole body as a string, closes it, and maps the JSON to
     * ProcessedContactsStatusResponse. Retrofit2 gives a null body for non-2xx responses; a null
     * body or a read failure leaves responseString null. Gson returns null for null input, so the
     * caller gets null and treats it as a retry.
     */
    public final ProcessedContactsStatusResponse parseResponse(retrofit2.Response response) {
        ProcessedContactsStatusResponse processedContactsStatusResponse = null;
        String responseString = null;
        try {
            ResponseBody body = (ResponseBody) response.body();

            try {
                if (body != null) {
                    responseString = body.string();
                }

            } catch (Throwable readError) {
                // On a read failure the body is still closed and any close error is attached as
                // suppressed; the outer catch then swallows the rethrown error.
                try {
                    if (body != null) {
                        body.close();
                    }
                } catch (Throwable closeError) {
                    readError.addSuppressed(closeError);
                }
                throw readError;
            }

            if (body != null) {
                body.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        processedContactsStatusResponse = gson.fromJson(responseString, ProcessedContactsStatusResponse.class);
        return processedContactsStatusResponse;
    }

    /**
     * waits for processed contacts
     *
     * @return true once the server reports no contacts remaining to be processed
     */
    public final boolean waitForProcessedContacts(@Nullable ProcessedContactsStatus processedContactsStatus, String syncKey) {
        String contactsSyncLoggerTag = ContactSyncManager.getLogTag(syncKey);

        try {
            // Checked only once, before the first wait. A later loss of connection shows up as an
            // IOException from the request.
            if (!DialogUtils.isInternetAvailable(context.getApplicationContext())) {
                AppLogger.error(contactsSyncLoggerTag + ": Internet unavailable. Can't check processed contacts count. Returning.");
                return false;
            }

            // check processed contacts
            int remaining = -1;
            // tries counts only requests that got a non-401 response back; an exception thrown by
            // execute() leaves it unchanged, and an empty or unreadable body still uses up one
            // try.
            int tries = 0;
            while (remaining != 0 && tries < NUMBER_OF_RETRIES) {
                try {
                    AppLogger.info(contactsSyncLoggerTag + ": waiting for : " + WAITING_TIME_FOR_NEXT_API_CALL + " ms");
                    AppUtils.sleep(WAITING_TIME_FOR_NEXT_API_CALL);

                    Response<ResponseBody> responseBodyResponse = apiClient.getProcessedContactsCount(false).execute();
                    if (responseBodyResponse.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        AppLogger.error(contactsSyncLoggerTag + ": Unauthorized. User is logged out, returning(1)");
                        return false;
                    }
                    tries++;
                    ProcessedContactsStatusResponse processedContactsStatusResponse = parseResponse(responseBodyResponse);

                    if (processedContactsStatusResponse == null) {
                        AppLogger.error(contactsSyncLoggerTag + ": Null response from server. Trying again in " + WAITING_TIME_FOR_NEXT_API_CALL + " ms");
                        continue;
                    }
                    remaining = processedContactsStatusResponse.getRemaining();
                    AppLogger.info(contactsSyncLoggerTag + ": Total remaining : " + remaining);


                    // Each parsed answer renews the "download" lock for this sync key.
                    SyncLockManager.extendLock(syncKey, "download");

                    if (processedContactsStatus != null) {
                        AppLogger.info("SYNC: Sending sync status changed broadcast :");
                        Intent i = new Intent("syncstatus_changed");
                        LocalBroadcastManager
                                .getInstance(context).sendBroadcast(i);

                        // -1 marks a status not yet seeded, so the first count becomes the total.
                        // Later counts give progress as total minus remaining: a first answer of
                        // 120 sets total 120 and processed 0, and a later 45 gives processed 75.
                        if (processedContactsStatus.getmTotalContactsToBeProcessed() == -1) {
                            processedContactsStatus.setmTotalContactsToBeProcessed(remaining, syncKey);
                            processedContactsStatus.setmTotalContactsProcessed(0);
                        } else {
                            processedContactsStatus.setmTotalContactsProcessed(
                                    processedContactsStatus.getmTotalContactsToBeProcessed() - remaining
                            );
                        }
                    }


                } catch (IOException e) {
                    AppLogger.error(contactsSyncLoggerTag + ": Internet unavailable. Returning");
                    return false;
                } catch (RetrofitError e) {
                    // Only a network failure or a 401 ends the poll here; any other RetrofitError
                    // falls through and the loop repeats without counting a try.
                    if (e.getKind() == RetrofitError.Kind.NETWORK) {
                        AppLogger.error(contactsSyncLoggerTag + ": Internet unavailable. Returning");
                        return false;
                    } else if (e.getResponse() != null) {
                        if (e.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            AppLogger.error(contactsSyncLoggerTag + ": Unauthorized. User is logged out, returning(2)");
                            return false;
                        }
                    }
                }
            }

            // Reached when the loop ran out of tries with contacts still pending. The status is
            // flagged as slow and listeners are told, but the result is false. If the last try
            // brought remaining to 0, this branch is skipped and the method returns true.
            if (tries == NUMBER_OF_RETRIES && remaining != 0) {
                AppLogger.info(contactsSyncLoggerTag + ": Processing is taking time, returning");
                if (processedContactsStatus != null) {
                    processedContactsStatus.setProcessingTakingTime(true);
                    AppLogger.info("SYNC: Sending sync status changed broadcast :");
                    Intent i = new Intent("syncstatus_changed");
                    LocalBroadcastManager
                            .getInstance(context).sendBroadcast(i);
                }

                return false;
            }
            AppLogger.info(contactsSyncLoggerTag + ": waiting for contact processing done");

        } catch (Exception e) {
            e.printStackTrace();
            // Unexpected failures, such as a null context or apiClient, mark the status as errored
            // before finally marks it finished.
            if (processedContactsStatus != null) {
                processedContactsStatus.setInErrorState(true);
            }
            AppLogger.error(contactsSyncLoggerTag + ": Something went wrong while getting status of processed contacts.");
            return false;
        } finally {
            // Runs on every return path, including the early false returns, so listeners can tell
            // the poll has ended.
            AppLogger.info(contactsSyncLoggerTag + ": marking processedContactsStatus finished.");
            if (processedContactsStatus != null) {
                processedContactsStatus.setFinished(true);
            }
        }
        return true;
    }

}
