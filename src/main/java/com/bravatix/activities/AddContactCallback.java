package com.bravatix.activities;

import com.bravatix.models.ApiError;
import com.bravatix.models.ContactDbManager;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.PermissionsCallback;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;
import retrofit2.Response;

/**
 * AddContactV2's photo results by mode: 0 the permission answer (the avatar is bound again), 1 and
 * 2 the answer and error of deleting the contact's photo, 3 and 4 those of uploading it.
 */
public final class AddContactCallback implements PermissionsCallback, Consumer<Object> {
    public final int mode;
    public final AddContactV2 activity;

    public AddContactCallback(AddContactV2 activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onPermissions(String[] permissions) {
        activity.bindAvatar();
    }

    @Override
    public void accept(Object result) {
        activity.avatarView.setLoading(false);
        switch (mode) {
            case 1: {
                Response<?> response = (Response<?>) result;
                if (!response.isSuccessful()) {
                    AppUtils.showApiError(new ApiError(response));
                    return;
                }
                activity.iContact.setPhoto(null);
                activity.rawContact.setPhotos(new ArrayList());
                activity.bindAvatar();
                try {
                    ContactDbManager.deletePhoto(activity.iContact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                Response<?> response = (Response<?>) result;
                if (response.isSuccessful()) {
                    activity.bindAvatar();
                } else {
                    activity.avatarView.showError();
                    AppUtils.showApiError(new ApiError(response));
                }
                break;
            }
            default: {
                // 2 and 4: the request failed.
                if (mode == 4) {
                    activity.avatarView.showError();
                }
                AppUtils.showApiError(new ApiError((Throwable) result));
                break;
            }
        }
    }
}
