/*
 * Reacts to the two outcomes of the contact photo picker. A chosen photo with a file path opens
 * PhotoCropActivity for a circular crop, using request code 2008. A cleared photo is removed in a
 * way that depends on the kind of contact: identity, group, remote editable person, or local
 * contact. Every branch works on the shared AddContactV2 screen and its iContact.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.widget.Toast;

import com.bravatix.R;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.Identity;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

import app.pager.PhotoSelectionCallback;
import profile.api.UserApiService;
import ui.DialogUtils;

public final class AddContactPhotoHandler implements PhotoSelectionCallback {
    public final AddContactV2 addContact;

    public AddContactPhotoHandler(AddContactV2 addContact) {
        this.addContact = addContact;
    }

    @Override
    public final void onPhotoChosen(Photo profilePhoto) {
        // A null photo or an empty URL is ignored, so the cropper is never opened without a path.
        if (profilePhoto != null) {
            String photoPath = profilePhoto.getUrl();
            if (!AppUtils.isNullOrEmpty(photoPath)) {
                String tag = AppLogger.TAG;
                File file = new File(photoPath);
                // Open the cropper with a circular frame for the chosen photo
                Intent intent = new Intent(this.addContact.mActivity, PhotoCropActivity.class);
                intent.putExtra("photoPath", file.getAbsolutePath());
                intent.putExtra("enable_cropper_circle", true);
                // Request code 2008 identifies this crop result when it returns to AddContactV2.
                this.addContact.startActivityForResult(intent, 2008);
            }
        }
    }

    @Override
    public final void onCleared() {
        try {
            String tag = AppLogger.TAG;
            // The checks are made in a fixed order. In identity mode the photo is deleted only
            // when the contact really is an Identity, otherwise nothing happens. Group contacts
            // are deleted on the server with a mode-4 callback. Remote editable person contacts go
            // through deleteContactPhoto, and everything else is deleted locally.
            if (this.addContact.isIdentityMode) {
                if (this.addContact.iContact instanceof Identity) {
                    AddContactV2.deleteIdentityPhoto(this.addContact);
                }
            } else if (this.addContact.isGroupContact) {
                // The spinner is started here; the mode-4 AddContactCallback2 stops it on failure
                // or rebinds the avatar on success.
                this.addContact.avatarView.setLoading(true);
                new UserApiService().deletePhoto(this.addContact.iContact.getMci(), new AddContactCallback2(this.addContact, 4));
            } else if (this.addContact.iContact.isRemoteAndNonReadOnlyPersonContact()) {
                AddContactV2.deleteContactPhoto(this.addContact);
            } else {
                try {
                    // Local contacts only: a database failure shows an error message but does not
                    // stop the in-memory clear below.
                    ContactDbManager.deletePhoto(this.addContact.iContact);
                } catch (Exception e) {
                    DialogUtils.showMessage(this.addContact.mActivity, Toast.LENGTH_LONG, this.addContact.mActivity.getString(R.string.error_photo_removed_failed));
                    e.printStackTrace();
                }
                // The photo is replaced with an empty Photo rather than null, and the raw
                // contact's photo list is emptied, so that the screen shows no photo.
                this.addContact.iContact.setPhoto(new Photo());
                this.addContact.rawContact.setPhotos(new ArrayList<Photo>());
            }
        } catch (Exception exception) {
            AppLogger.logError("Exception while trying ro remove photo.");
            exception.printStackTrace();
            DialogUtils.showMessage(this.addContact.mActivity, Toast.LENGTH_LONG, this.addContact.mActivity.getString(R.string.error_photo_removed_failed));
            AppUtils.handleException(this.addContact.mIntouchAccountManager, exception);
        }
    }
}
