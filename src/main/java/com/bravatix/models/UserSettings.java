package com.bravatix.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.BravaTix.BravaTix;

/**
 * The signed-in user's own settings and identity: user and device iuids, the user's own contact,
 * list sort choices and the "seen once" flags. Kept in their own preferences file; reset() drops
 * them when another user signs in.
 */
public class UserSettings {

    /** Gets the result of loadUserInfo. */
    public interface OnUserInfoLoaded {
        void onUserInfoLoaded(UserIContact userIContact);

        void onError(ApiError apiError);
    }

    private static final String PREFS_NAME = "com.bravatix.user_settings";
    private static final String KEY_USER_IUID = "user_iuid";
    private static final String KEY_USER_IUID_KEY = "user_iuid_key";
    private static final String KEY_USER_DEVICE_IUID = "user_device_iuid";
    private static final String KEY_MY_ICONTACT = "my_icontact";
    private static final String KEY_SORT_BY = "sort_by";
    private static final String KEY_SORT_ORDER = "sort_order";
    private static final String KEY_PREFERRED_CHAT_SENDER = "preferred_chat_sender";
    private static final String KEY_SEEN_NETWORKING_EDUCATION = "has_seen_networking_education_once";
    private static final String KEY_SEEN_DELETED_CONTACTS_EDUCATION = "has_seen_deleted_contacts_education_once";
    private static final String KEY_SEEN_NOTICE_REACTIONS_EDUCATION = "has_seen_notice_reactions_education_once";

    private static UserSettings instance;

    private final SharedPreferences prefs;
    private UserIContact myIContact;

    private UserSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings(BravaTix.appContext);
        }
        return instance;
    }

    /** Forgets everything stored for the previous user. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.prefs.edit().clear().commit();
            instance.myIContact = null;
        } else if (BravaTix.appContext != null) {
            BravaTix.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        }
        instance = null;
    }

    public void loadUserInfo() {
        loadUserInfo(null);
    }

    /** Fetches the user's own info from the server and keeps its iuids and contact. */
    public void loadUserInfo(OnUserInfoLoaded listener) {
        app.network.ApiClientManager.getDefaultInstance().api.getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(userInfo -> {
                    setUserInfo(userInfo);
                    if (listener != null) {
                        listener.onUserInfoLoaded(userInfo.getUserIContact());
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.onError(new ApiError(throwable));
                    }
                });
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        UserIContact contact = userInfo.getUserIContact();
        if (contact != null) {
            myIContact = contact;
            editor.putString(KEY_MY_ICONTACT, new Gson().toJson(contact));
            if (contact.getUser_iuid() != null) {
                editor.putString(KEY_USER_IUID, contact.getUser_iuid());
            }
            if (contact.getUserIuidKey() != null) {
                editor.putString(KEY_USER_IUID_KEY, contact.getUserIuidKey());
            }
        }
        if (userInfo.getUserDeviceInfo() != null && userInfo.getUserDeviceInfo().getIuid() != null) {
            editor.putString(KEY_USER_DEVICE_IUID, userInfo.getUserDeviceInfo().getIuid());
        }
        editor.apply();
    }

    public UserIContact getMyIContact() {
        if (myIContact == null) {
            String json = prefs.getString(KEY_MY_ICONTACT, null);
            if (json != null) {
                myIContact = new Gson().fromJson(json, UserIContact.class);
            }
        }
        return myIContact;
    }

    public String getUserIuid() {
        return prefs.getString(KEY_USER_IUID, null);
    }

    public void setUserIuid(String userIuid) {
        prefs.edit().putString(KEY_USER_IUID, userIuid).apply();
    }

    public String getUserIuidKey() {
        return prefs.getString(KEY_USER_IUID_KEY, null);
    }

    public String getUserDeviceIuid() {
        return prefs.getString(KEY_USER_DEVICE_IUID, null);
    }

    public void setUserDeviceIuid(String userDeviceIuid) {
        prefs.edit().putString(KEY_USER_DEVICE_IUID, userDeviceIuid).apply();
    }

    public boolean getBooleanValue(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getSortBy() {
        return prefs.getInt(KEY_SORT_BY, 0);
    }

    public void setSortBy(int sortBy) {
        prefs.edit().putInt(KEY_SORT_BY, sortBy).apply();
    }

    public int getSortOrder() {
        return prefs.getInt(KEY_SORT_ORDER, 0);
    }

    public void setSortOrder(int sortOrder) {
        prefs.edit().putInt(KEY_SORT_ORDER, sortOrder).apply();
    }

    /** Which way chats go out; 0 is the default sender. */
    public int getPreferredChatSender() {
        return prefs.getInt(KEY_PREFERRED_CHAT_SENDER, 0);
    }

    public void setPreferredChatSender(int sender) {
        prefs.edit().putInt(KEY_PREFERRED_CHAT_SENDER, sender).apply();
    }

    public boolean getHasSeenNetworkingEducationOnce() {
        return prefs.getBoolean(KEY_SEEN_NETWORKING_EDUCATION, false);
    }

    public void setHasSeenNetworkingEducationOnce(boolean seen) {
        prefs.edit().putBoolean(KEY_SEEN_NETWORKING_EDUCATION, seen).apply();
    }

    public boolean getHasSeenDeletedContactsEducationOnce() {
        return prefs.getBoolean(KEY_SEEN_DELETED_CONTACTS_EDUCATION, false);
    }

    public void setHasSeenDeletedContactsEducationOnce(boolean seen) {
        prefs.edit().putBoolean(KEY_SEEN_DELETED_CONTACTS_EDUCATION, seen).apply();
    }

    public boolean getHasSeenNoticeReactionsEducationOnce() {
        return prefs.getBoolean(KEY_SEEN_NOTICE_REACTIONS_EDUCATION, false);
    }

    public void setHasSeenNoticeReactionsEducationOnce(boolean seen) {
        prefs.edit().putBoolean(KEY_SEEN_NOTICE_REACTIONS_EDUCATION, seen).apply();
    }
}
