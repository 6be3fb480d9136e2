/*
 * Runs heartbeat work for a controller on whatever thread calls it, holding the controller's lock
 * for the whole step. Kind 0 drains all stored entries into a versioned JSON payload and returns
 * it as a string, gzipped and then Base64-encoded. Any other kind stores one heartbeat stamped
 * with the current time and returns null.
 */
package app.device;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatTask implements Callable {
    public final int kind;
    public final HeartbeatController controller;

    public HeartbeatTask(HeartbeatController heartbeatController, int i) {
        this.kind = i;
        this.controller = heartbeatController;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch (this.kind) {
            case 0: {
                HeartbeatController heartbeatController = this.controller;
                synchronized (heartbeatController) {
                    // Entries are cleared right after they are read. The next kind-0 call
                    // therefore returns an empty heartbeats array unless new entries were stored
                    // in between.
                    HeartbeatStorage storage = (HeartbeatStorage) heartbeatController.storage.get();
                    List<HeartbeatEntry> heartbeats = storage.getAllHeartbeats();
                    storage.clearHeartbeats();
                    JSONArray heartbeatsArray = new JSONArray();
                    for (int i = 0; i < heartbeats.size(); i++) {
                        HeartbeatEntry heartbeatEntry = heartbeats.get(i);
                        JSONObject entryObject = new JSONObject();
                        entryObject.put("agent", heartbeatEntry.agent);
                        // Each entry becomes an object holding its agent and its dates as a JSON
                        // array.
                        entryObject.put("dates", new JSONArray(heartbeatEntry.dates));
                        heartbeatsArray.put(entryObject);
                    }
                    JSONObject payload = new JSONObject();
                    payload.put("heartbeats", heartbeatsArray);
                    payload.put("version", "2");
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Base64 (flags 11) over gzip; both streams must be closed before reading the result
                    try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11)) {
                        // The inner gzip stream closes first, writing its trailer through the
                        // encoder; the Base64 stream then flushes its final characters into the
                        // byte buffer.
                        try (GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                            gZIPOutputStream.write(payload.toString().getBytes("UTF-8"));
                        }
                    }
                    return byteArrayOutputStream.toString("UTF-8");
                }
            }
            default: {
                HeartbeatController heartbeatController = this.controller;
                synchronized (heartbeatController) {
                    HeartbeatStorage storage = (HeartbeatStorage) heartbeatController.storage.get();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The stored value is the info provider's a() result, taken while the lock is
                    // held, paired with the current time in milliseconds.
                    storage.storeHeartbeat(((s3.b_2) heartbeatController.infoProvider.get()).a(), currentTimeMillis);
                    return null;
                }
            }
        }
    }
}
