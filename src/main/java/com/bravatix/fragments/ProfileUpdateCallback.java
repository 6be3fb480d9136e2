package com.bravatix.fragments;

import com.google.gson.Gson;
import com.bravatix.models.UserProfile;
import com.bravatix.utils.AppLogger;

import app.contacts.connection.GenericTaskHolder;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to the upload of a locally changed user profile (ProfileListFragment.syncProfiles). On
 * success the stored profile is marked clean and the profiles are fetched again through the task
 * (GenericTaskHolder.fetchUserProfiles), which reports to the fragment's sync listener; on a
 * failure the listener gets finishRefresh(false) and the profile stays dirty, so the next sync
 * uploads it again. kind is kept for the callers' numbering; 0 is the only one.
 */
public final class ProfileUpdateCallback implements Callback<ResponseBody> {

    public final ProfileListFragment fragment;
    public final GenericTaskHolder task;
    public final int kind;

    public ProfileUpdateCallback(ProfileListFragment fragment, GenericTaskHolder task, int kind) {
        this.fragment = fragment;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            AppLogger.error("Profile upload failed with code " + response.code());
            fragment.syncListener.finishRefresh(false);
            return;
        }
        try {
            String json = fragment.mIntouchAccountManager.getUserProfile();
            if (json != null) {
                Gson gson = new Gson();
                UserProfile profile = gson.fromJson(json, UserProfile.class);
                if (profile != null) {
                    profile.setDirty(false);
                    fragment.mIntouchAccountManager.setUserProfile(gson.toJson(profile));
                }
            }
        } catch (Exception e) {
            AppLogger.error("Profile upload: could not clear the dirty flag: " + e.getMessage());
        }
        task.fetchUserProfiles(false);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        AppLogger.error("Profile upload failed: " + (t != null ? t.getMessage() : null));
        fragment.syncListener.finishRefresh(false);
    }
}
