package com.bravatix.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.network.ApiClientManager;
import com.bravatix.R;
import com.bravatix.models.ApiError;
import com.bravatix.models.IGroupContact;
import com.bravatix.models.IUserRole;
import com.bravatix.utils.AppUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * Dialog buttons of the activities, by kind: 0 copies the text payload to the clipboard; 2 sets
 * the confirmed role (payload, an IUserRole) for SetRoleActivity's member; 4 deletes the file
 * payload from ManageLocalStorageActivity's shared storage and shows the screen again.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Object payload;

    public DialogClickHandler(Activity activity, Object payload, int kind) {
        this.activity = activity;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("error", String.valueOf(payload)));
                DialogUtils.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.generic_copy_to_clipboard));
                break;
            }
            case 2: {
                SetRoleActivity setRoleActivity = (SetRoleActivity) activity;
                IUserRole role = (IUserRole) payload;
                IGroupContact member = setRoleActivity.groupContact;
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.likemsg_saving), false);
                ApiClientManager.getInstance().plainClient
                        .setGroupMemberRole(setRoleActivity.contact.getMci(), member.getMci(), role)
                        .enqueue(new Callback<IGroupContact>() {
                            @Override
                            public void onResponse(@NonNull Call<IGroupContact> call, @NonNull Response<IGroupContact> response) {
                                DialogUtils.dismissProgressDialog();
                                if (response.isSuccessful() && response.body() != null) {
                                    setRoleActivity.groupContact = response.body();
                                    if (setRoleActivity.operationCallback != null) {
                                        setRoleActivity.operationCallback.onGranted();
                                    }
                                    setRoleActivity.finish();
                                } else {
                                    AppUtils.showApiError(new ApiError(response));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<IGroupContact> call, @NonNull Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                AppUtils.showApiError(new ApiError(t));
                            }
                        });
                break;
            }
            default: {
                File file = (File) payload;
                if (!file.delete()) {
                    DialogUtils.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.request_failed));
                }
                activity.recreate();
                break;
            }
        }
    }
}
