/*
 * Holds the progress of one sync session: change-detector, uploader, downloader and
 * processed-contacts parts, each built with this object passed in, plus an error message, a
 * finished flag, a current-stage code and a delete counter. toAccountManager turns the object into
 * JSON with Gson and stores it as a string in the AccountDataStore it carries. fromAccountManager
 * rebuilds an object from the store's sync status data and reattaches that store. Two custom Gson
 * exclusion strategies keep fields marked @Expose(serialize = false, deserialize = false) out of
 * both directions, so neither the delete counter nor the store reference is persisted.
 * sendSyncStatusChangedBroadcast sends an in-process broadcast with the action syncstatus_changed.
 */
package com.bravatix.models;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SyncStatus {

    /**
     * Stage codes 1 to 4; mCurrentStatus starts at -1, outside that range, and this class stores
     * whatever int setmCurrentStatus is given without checking it against these.
     */
    public static final int CHANGE_DETECTOR = 1;
    public static final int CONTACT_UPLOADER = 2;
    public static final int CONTACT_PROCESSED = 3;
    public static final int CONTACT_DOWNLOADER = 4;
    /**
     * Gson writes each part as a nested JSON object under its field name; these fields are public,
     * so any caller can replace or null them.
     */
    public ChangeDetectorStatus mChangeDetectorStatus;
    public ContactsUploaderStatus mContactsUploaderStatus;
    public ContactsDownloaderStatus mContactsDownloaderStatus;
    public ProcessedContactsStatus mProcessedContactsStatus;

    private String mSyncSessionId;
    private String mErrorMessage;
    private boolean mIsFinished = false;
    @Expose(serialize = false, deserialize = false)
    private Integer mTotalDeletes = 0;
    /**
     * Never part of the stored data: the constructor takes AccountDataStore.instance,
     * fromAccountManager sets it from its argument, and toAccountManager writes through it.
     */
    @Expose(serialize = false, deserialize = false)
    private AccountDataStore mIAccountManager;
    private int mCurrentStatus = -1;

    public SyncStatus(@NonNull final String session_id) {
        mSyncSessionId = session_id;
        mIAccountManager = AccountDataStore.instance;
        mChangeDetectorStatus = new ChangeDetectorStatus(this);
        mContactsUploaderStatus = new ContactsUploaderStatus(this);
        mContactsDownloaderStatus = new ContactsDownloaderStatus(this);
        mProcessedContactsStatus = new ProcessedContactsStatus(this);
    }

    /**
     * Rebuilds a status by serializing whatever getSyncStatusData returns to JSON and parsing that
     * back as a SyncStatus, so JSON keys are matched to this class's field names. Returns null
     * when the data parses to null (Gson reads the JSON text null as null) or when any step
     * throws; the exception is only logged.
     */
    public static SyncStatus fromAccountManager(
            @NonNull final AccountDataStore iAccountManager,
            @Nullable Gson gson) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // On output, skips each field whose @Expose has serialize = false; fields with no
            // @Expose at all are kept.
            ExclusionStrategy strategy = new ExclusionStrategy() {

                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    Expose annotation = field.getAnnotation(Expose.class);
                    return annotation != null && !annotation.serialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonBuilder.addSerializationExclusionStrategy(strategy);

            // The same check on input, using the deserialize flag instead.
            ExclusionStrategy strategy2 = new ExclusionStrategy() {

                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    Expose annotation = field.getAnnotation(Expose.class);
                    return annotation != null && !annotation.deserialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonBuilder.addDeserializationExclusionStrategy(strategy2);

            Type type = SyncStatus.class;
            gson = gsonBuilder.create();
            // There is no no-argument constructor, so Gson creates the instance without running
            // the constructor or field initializers. mTotalDeletes therefore stays null rather
            // than 0; the store is set from the argument below.
            SyncStatus restored = gson.fromJson(gson.toJson(iAccountManager.getSyncStatusData()), type);
            // The store field is excluded from the JSON, so it has to be set here; otherwise
            // toAccountManager would throw inside its try and return false.
            if (restored != null) {
                restored.mIAccountManager = iAccountManager;
            }
            return restored;
        } catch (Exception e) {
            AppLogger.log("SYNC: Exception while trying to save syncStatus to account manager");
        }
        return null;
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered with that manager in this
     * process get the Intent; it carries no extras.
     */
    public static void sendSyncStatusChangedBroadcast(@NonNull Context context) {
        String tag = AppLogger.TAG;
        Intent intent = new Intent("syncstatus_changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reads through getmTotalDeletes so a null counter counts as 0: null becomes 1, 4 becomes 5.
     */
    public void addTotalDeletes() {
        this.mTotalDeletes = getmTotalDeletes() + 1;
    }

    public ChangeDetectorStatus getmChangeDetectorStatus() {
        return mChangeDetectorStatus;
    }

    public ContactsDownloaderStatus getmContactsDownloaderStatus() {
        return mContactsDownloaderStatus;
    }

    public ContactsUploaderStatus getmContactsUploaderStatus() {
        return mContactsUploaderStatus;
    }

    public int getmCurrentStatus() {
        return mCurrentStatus;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public String getmSyncSessionId() {
        return mSyncSessionId;
    }

    /**
     * Null occurs on objects from fromAccountManager, because the field is excluded from JSON and
     * Gson skips its initializer.
     */
    public Integer getmTotalDeletes() {
        if (mTotalDeletes != null) {
            return mTotalDeletes;
        }
        return 0;
    }

    public boolean ismIsFinished() {
        return mIsFinished;
    }

    public void setmChangeDetectorStatus(ChangeDetectorStatus mChangeDetectorStatus) {
        this.mChangeDetectorStatus = mChangeDetectorStatus;
    }

    public void setmContactsDownloaderStatus(ContactsDownloaderStatus mContactsDownloaderStatus) {
        this.mContactsDownloaderStatus = mContactsDownloaderStatus;
    }

    public void setmContactsUploaderStatus(ContactsUploaderStatus mContactsUploaderStatus) {
        this.mContactsUploaderStatus = mContactsUploaderStatus;
    }

    public void setmCurrentStatus(int mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public void setmIsFinished(boolean mIsFinished) {
        this.mIsFinished = mIsFinished;
    }

    /**
     * Serializes this object with the excluding Gson, parses the JSON into a HashMap, and stores
     * that map as a JSON string under the last_sync status_data key. The map already lacks the
     * excluded fields, so writing it with a plain Gson cannot bring them back. Returns true only
     * once setStringValue has returned. Returns false if the map is null or anything throws,
     * including a null store.
     */
    public boolean toAccountManager(@Nullable Gson gson, String actualSessionId) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            ExclusionStrategy strategy = new ExclusionStrategy() {

                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    Expose annotation = field.getAnnotation(Expose.class);
                    return annotation != null && !annotation.serialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonBuilder.addSerializationExclusionStrategy(strategy);

            ExclusionStrategy strategy2 = new ExclusionStrategy() {

                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    Expose annotation = field.getAnnotation(Expose.class);
                    return annotation != null && !annotation.deserialize();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonBuilder.addDeserializationExclusionStrategy(strategy2);

            Gson gson2 = gsonBuilder.create();
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> syncStatusData = gson2.fromJson(gson2.toJson(this), type);

            try {
                if (syncStatusData != null) {
                    mIAccountManager.setStringValue("com.eltavik.account_manager.last_sync.status_data", new Gson().toJson(syncStatusData));
                    return true;
                }
                // Reached only when parsing the serialized object gave null; the method then falls
                // through to return false.
                AppLogger.log("SyncStatusData to be stored null found. returning.");
            } catch (Exception e) {
                AppLogger.log("Exception while trying to save syncStatus to account manager");
            }
        } catch (Exception e) {
            AppLogger.log( "SYNC: Exception while saving sync status data to account manager.");
        }
        return false;
    }

    /**
     * One-line progress summary from the stage code and the change-detector, uploader and
     * downloader counters; it dereferences those three parts, so each must be non-null when it is
     * called.
     */
    @Override
    public String toString() {
        return "running : " + mCurrentStatus + " , CD total count :" + mChangeDetectorStatus.getmTotalIRawsToBeProcessed() + " , CD processed count :" + mChangeDetectorStatus.getmTotalIRawsProcessed() +
                ", Uploader total count :" + mContactsUploaderStatus.getmTotalContactsToBeUploaded() + " , Uploader upoaded count :" + mContactsUploaderStatus.getmTotalContactsUploaded() +
                " , Downloader total count :" + mContactsDownloaderStatus.getmTotalContactsToBeDownloaded() + " , Downloader downloaded count : " + mContactsDownloaderStatus.getmTotalContactsDownloaded() +
                " , counterStartTime :" + mChangeDetectorStatus.getmTotalCdTimeSinceLastReset() +
                " cdExecutionTime : " + mChangeDetectorStatus.getmExecutionCount();
    }
}
