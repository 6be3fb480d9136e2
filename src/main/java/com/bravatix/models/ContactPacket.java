/*
 * Models one sync packet of contacts, with the session, source, version and paging details that
 * come with it. toContactPacket reads a raw Retrofit response body as text and parses it with Gson
 * into this class; the getters and setters then expose the fields. Fields without SerializedName
 * map to JSON keys spelled exactly like the field names, so renaming one changes what Gson reads.
 */
package com.bravatix.models;

import com.bravatix.utils.AppLogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ContactPacket {

    private String app_state;
    private int packet_id;
    private int remaining;
    private String sync_initiator;
    private String session_id;
    private String os_ver;
    private String sync_source;
    private int version;
    private long time;

    @SerializedName("contacts")
    private ArrayList<IContact> mIContacts;

    /**
     * Boxed, so a packet without is_last_packet yields null rather than false.
     */
    @SerializedName("is_last_packet")
    private Boolean mIsLastPacket;

    /**
     * Kept as a raw JSON object; its contents are not parsed into fields here.
     */
    @SerializedName("key_state")
    private JsonObject key_state;

    /**
     * A response with no body leaves the text null, and Gson returns null for it, so callers must
     * null-check the result. Read and parse errors are logged and rethrown to the caller.
     */
    @Nullable
    public static ContactPacket toContactPacket(@NonNull Response<ResponseBody> response) throws Exception {
        String body = null;
        // The body is closed here even when reading fails, and this read consumes it, so the
        // caller cannot read it again.
        try (ResponseBody responseBody = response.body()) {
            if (responseBody != null) {
                body = responseBody.string();
            }
        } catch (Exception e) {
            AppLogger.error("SYNC: downloadAndStorePacket: toContactPacket exception:" + e.getMessage());
            throw e;
        }
        try {
            Gson gson = new Gson();
            ContactPacket packet = gson.fromJson(body, ContactPacket.class);
            return packet;
        } catch (Exception e) {
            AppLogger.error("SYNC: downloadAndStorePacket: toContactPacket exception while parsing:" + e.getMessage());
            throw e;
        }
    }

    public String getApp_state() {
        return app_state;
    }

    public ArrayList<IContact> getIContacts() {
        return mIContacts;
    }

    public String getInitiator(){
        return sync_initiator;
    }

    public JsonObject getKey_state() {
        return key_state;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public int getPacket_id() {
        return packet_id;
    }

    public int getRemaining() {
        return remaining;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSync_source() {
        return sync_source;
    }

    public long getTime() {
        return time;
    }

    public int getVersion() {
        return version;
    }

    public Boolean getmIsLastPacket() {
        return mIsLastPacket;
    }

    public void setApp_state(String app_state) {
        this.app_state = app_state;
    }

    public void setIContacts(ArrayList<IContact> mIContacts) {
        this.mIContacts = mIContacts;
    }

    public void setKey_state(JsonObject key_state) {
        this.key_state = key_state;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public void setPacket_id(int packet_id) {
        this.packet_id = packet_id;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSync_Source(String sync_source) {
        this.sync_source = sync_source;
    }

    public void setSync_initiator(String sync_initiator) {
        this.sync_initiator = sync_initiator;
    }

    public void setmIsLastPacket(Boolean mIsLastPacket) {
        this.mIsLastPacket = mIsLastPacket;
    }


}
