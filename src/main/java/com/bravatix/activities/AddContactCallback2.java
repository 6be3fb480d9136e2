/*
 * Holds every result path for work the add-contact screen sends out: resolving and uploading a
 * picked photo, reloading a saved contact, removing a photo, applying a chosen emoji, and handling
 * Retrofit responses. Each instance keeps a reference to one AddContactV2 and changes its fields
 * directly, such as iContact, rawContact, avatarView and the unsaved-changes flag, then asks that
 * screen to rebind its views. The mode passed at construction only changes onError, onFailure and
 * onResponse; the other callbacks act the same for every mode. AddContactPhotoHandler builds one
 * with mode 4 for a group photo removal, so that response takes the default branches.
 */
package com.bravatix.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;

import com.bravatix.R;
import com.bravatix.models.ApiError;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

import app.identity.cache.IdentityRepository;
import app.pager.ActionCallback;
import profile.api.ContactCallback;
import profile.api.SimpleCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

public final class AddContactCallback2 implements ActionCallback, ContactCallback, Callback, FragmentResultListener, SimpleCallback {

    public final AddContactV2 addContact;
    /**
     * Branch selector: onError treats 1 specially, and onFailure and onResponse treat 2 specially;
     * any other value, such as 4, takes their default branches.
     */
    public final int mode;

    public AddContactCallback2(AddContactV2 addContact, int mode) {
        this.mode = mode;
        this.addContact = addContact;
    }

    @Override
    public void onTriggered() {
        // A contact without a photo makes this a no-op, so nothing is uploaded.
        Photo newPhoto = addContact.iContact.getPhoto();
        if (newPhoto != null) {
            Uri uri = newPhoto.getUri();
            String filePath = AppUtils.getFilePathFromUri(addContact.mActivity.getContentResolver(), uri);
            // The content URI could not be mapped to a file on disk; the user is asked to retry
            // and the upload is skipped, because uploadPhoto needs a real file.
            if (filePath == null) {
                AppUtils.showToast(addContact.getString(R.string.asset_not_loaded_properly_retry));
                AppLogger.logError("PhotoCropLogs file path is null");
                return;
            }
            AppLogger.logDebug("CropPhotoLogs AddContact (2) File path from uri: " + filePath);
            File photoFile = new File(filePath);
            // Both the File and its path are handed over; the upload result comes back through the
            // screen's own callbacks, not through this method.
            this.addContact.uploadPhoto(photoFile, filePath);
        }
    }

    @Override
    public void onContactLoaded(IContact iContact) {
        // The progress dialog is dismissed before the null check so that it closes on both success
        // and failure.
        AppUtils.hideProgressDialog();
        if (iContact != null) {
            // The loaded contact replaces the screen's copy before saveContact runs, so the save
            // works on the fresh data.
            this.addContact.iContact = iContact;
            this.addContact.saveContact();
            this.addContact.iContact.toString();
            String tag = AppLogger.TAG;
            return;
        }
        // A null contact is the failure case; a long message is shown and the screen's contact is
        // left unchanged.
        DialogUtils.showMessage(this.addContact.mActivity.getApplicationContext(), Toast.LENGTH_LONG, "Error while updating Contact");
    }

    @Override
    public void onSuccess() {
        String tag = AppLogger.TAG;
        // The photo is cleared in memory on both the contact and the raw contact's photo list, and
        // the avatar is rebound before the local database delete. If that delete throws, the error
        // is only printed, so the screen already shows no photo.
        this.addContact.iContact.setPhoto(null);
        this.addContact.rawContact.setPhotos(new ArrayList());
        this.addContact.avatarView.setLoading(false);
        this.addContact.bindAvatar();
        try {
            ContactDbManager.deletePhoto(this.addContact.iContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the cover-photo controls back to idle: the button is usable again, the current cover is
     * reloaded, the label is reset and the uploading flag is cleared so that a new upload can
     * start.
     */
    public void resetSaveState() {
        this.addContact.coverButton.setEnabled(true);
        this.addContact.loadCoverPhoto();
        this.addContact.coverStatusText.setText(this.addContact.getString(R.string.add_cover_photo));
        this.addContact.isCoverUploading = false;
    }

    @Override
    public void onError(ApiError apiError) {
        // Mode 1 work runs under the progress dialog, so that dialog is closed; every other mode
        // runs under the avatar spinner, so the spinner is stopped instead.
        switch (mode) {
            case 1: {
                AppUtils.hideProgressDialog();
                AppUtils.showApiError(apiError);
                break;
            }
            default: {
                this.addContact.avatarView.setLoading(false);
                AppUtils.showApiError(apiError);
                break;
            }
        }

    }

    @Override
    public void onFailure(Call call, Throwable th) {
        // Only mode 2 marks the avatar as failed; other modes show the error without touching the
        // avatar.
        switch (mode) {
            case 2: {
                AppUtils.showApiError(new ApiError(th));
                this.addContact.avatarView.setLoading(false);
                this.addContact.avatarView.showError();
                break;
            }
            default: {
                AppUtils.showApiError(new ApiError(th));
                break;
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // The emoji string comes from the fragment result bundle under the key "emoji".
        String context_emoji = bundle.getString("emoji");
        IContact iContact = this.addContact.iContact;
        if (iContact != null) {
            iContact.setContext_emoji(context_emoji);
        }
        // The screen is marked dirty and rebound even when there is no contact to store the emoji
        // on.
        this.addContact.hasUnsavedChanges = true;
        this.addContact.bindContext();
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (mode) {
            case 2: {
                // In mode 2 the body is read as an Identity. A non-null body refreshes the
                // identity cache and takes its photo; a null body is treated as an error even
                // though the HTTP call succeeded.
                if (response.isSuccessful()) {
                    String tag = AppLogger.TAG;
                    IdentityRepository cache = new IdentityRepository();
                    Identity body = (Identity) response.body();
                    if (body != null) {
                        cache.refreshIdentities("HomeScreenFragment");
                        this.addContact.avatarView.setLoading(false);
                        this.addContact.iContact.setPhoto(body.getPhoto());
                        return;
                    }
                    this.addContact.avatarView.setLoading(false);
                    this.addContact.avatarView.showError();
                    AppUtils.showErrorToast("server sent null identity");
                    AppLogger.logError("server sent null identity");
                    return;
                }
                // A non-2xx response: the spinner stops, the avatar shows an error and the error
                // is built from the response.
                this.addContact.avatarView.setLoading(false);
                this.addContact.avatarView.showError();
                AppUtils.showApiError(new ApiError(response));
                break;
            }
            default: {
                // Default branch, used for photo removal (mode 4): a successful response clears
                // the contact's photo and redraws the avatar.
                if (response.isSuccessful()) {
                    String tag = AppLogger.TAG;
                    this.addContact.iContact.setPhoto(null);
                    this.addContact.bindAvatar();
                }
                else {
                    AppUtils.showApiError(new ApiError(response));
                }
                break;
            }
        }
    }
}
