/*
 * Receives photo-picker results for five targets selected by kind: 0 RegisterNewUserFragment, 1
 * NextGenContactDetailsView, 2 CreateGroupFragment, 3 GroupEditFragment, and any other value an
 * AvatarImageViewWithAddPhoto. For kinds 0 to 3, a chosen photo is sent to PhotoCropActivity with
 * the circle cropper enabled, under a request code per target (10, 1103, 1001, 1002) that the host
 * must match in onActivityResult to read the crop. The default kind forwards the event to the
 * avatar view's own photoCallback and then shows or clears the photo itself. onCleared clears the
 * avatar view's tag for kinds 0 and 2, asks the server to delete the group photo for kind 3, and
 * resets the avatar for the default kind.
 */
package app.login2;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import app.callbacks3.MultiCallback;
import ui.DialogUtils;
import app.group.edit.CreateGroupFragment;
import app.group.edit.GroupEditFragment;
import app.pager.PhotoSelectionCallback;
import com.bravatix.R;
import com.bravatix.activities.PhotoCropActivity;
import com.bravatix.models.Photo;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppLogger;
import com.bravatix.views.AvatarImageViewWithAddPhoto;
import profile.api.UserApiService;

public final class PhotoAttachListener implements PhotoSelectionCallback {
    public final int kind;
    /**
     * Untyped and cast in each branch, so it must be the class that kind selects.
     */
    public final Object target;

    public PhotoAttachListener(Object targetref, int kind) {
        this.kind = kind;
        this.target = targetref;
    }

    private void clearTarget() {
    }

    @Override
    public final void onPhotoChosen(Photo photo) {
        switch (this.kind) {
            case 0:
                if (photo != null) {
                    RegisterNewUserFragment registerNewUserFragment = (RegisterNewUserFragment)this.target;
                    // The Intent uses the fragment's stored mActivity as context; because the
                    // fragment starts the activity itself, the crop result returns to the
                    // fragment.
                    Intent cropIntent = new Intent(RegisterNewUserFragment.getActivity2(registerNewUserFragment), PhotoCropActivity.class);
                    cropIntent.putExtra("photoPath", photo.getUrl());
                    cropIntent.putExtra("enable_cropper_circle", true);
                    // Request code 10 is the one RegisterNewUserFragment.onActivityResult checks
                    // before reading cropped_image_uri.
                    registerNewUserFragment.startActivityForResult(cropIntent, 10);
                } else {
                    AppLogger.error("photo is null, user cancelled the operation, doing nothing");
                }
                return;

            case 1:
                if (photo != null) {
                    NextGenContactDetailsView nextGenContactDetailsView = (NextGenContactDetailsView) target;
                    Intent cropIntent =
                            new Intent(NextGenContactDetailsView.getHostActivity(nextGenContactDetailsView), PhotoCropActivity.class);
                    cropIntent.putExtra("photoPath", photo.getUrl());
                    cropIntent.putExtra("enable_cropper_circle", true);
                    nextGenContactDetailsView.startActivityForResult(cropIntent, 1103);
                } else {
                    AppLogger.error("photo is null, user cancelled the operation, doing nothing");
                }
                return;

            case 2:
                // Photo chosen on the avatar view of CreateGroupFragment
                if (photo != null) {
                    CreateGroupFragment createGroupFragment = (CreateGroupFragment)target;
                    Intent cropIntent =
                            new Intent(createGroupFragment.requireActivity(), PhotoCropActivity.class);
                    cropIntent.putExtra("photoPath", photo.getUrl());
                    cropIntent.putExtra("enable_cropper_circle", true);
                    createGroupFragment.startActivityForResult(cropIntent, 1001);
                } else {
                    AppLogger.error("photo is null, user cancelled the operation, doing nothing");
                }
                return;

            case 3:
                if (photo != null){
                    GroupEditFragment groupEditFragment = (GroupEditFragment)target;
                    Intent cropIntent = new Intent(groupEditFragment.requireActivity(),
                            PhotoCropActivity.class);
                    cropIntent.putExtra("photoPath", photo.getUrl());
                    cropIntent.putExtra("enable_cropper_circle", true);
                    groupEditFragment.startActivityForResult(cropIntent, 1002);
                }

                return;

            default:
                AvatarImageViewWithAddPhoto avatarImageViewWithAddPhoto = (AvatarImageViewWithAddPhoto)this.target;
                // The view's own photoCallback is told first, before the scale type and photo
                // change on the view.
                PhotoSelectionCallback photoSelectionCallback = avatarImageViewWithAddPhoto.photoCallback;
                if (photoSelectionCallback != null) {
                    photoSelectionCallback.onPhotoChosen(photo);
                }
                // FIT_XY stretches a real photo over the whole view; CENTER_INSIDE, used when
                // photo is null, only scales a drawable down to fit.
                if (photo != null) {
                    avatarImageViewWithAddPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    avatarImageViewWithAddPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                avatarImageViewWithAddPhoto.setPhoto(photo);
                return;

        }
    }

    @Override
    public final void onCleared() {
        switch (this.kind) {
            case 0:
                // Clearing the tag drops the file path that
                // RegisterNewUserFragment.retryAfterPermissions would upload as the photo part.
                RegisterNewUserFragment registerNewUserFragment = (RegisterNewUserFragment)this.target;
                registerNewUserFragment.avatarView.setTag(null);
                return;
            case 1:
                // Nothing is reset for the contact details view.
                break;
            case 2:
                // Called before the photo is cleared from the avatar view of CreateGroupFragment
                CreateGroupFragment createGroupFragment = (CreateGroupFragment)this.target;
                createGroupFragment.avatarView.setTag(null);
                break;

            case 3:
                GroupEditFragment groupEditFragment   = (GroupEditFragment)target;
                try {
                    // Loading is shown before the delete request. A MultiCallback of kind 10 with
                    // this listener as owner receives the reply.
                    groupEditFragment.avatarView.setLoading(true);
                    new UserApiService().deletePhoto(groupEditFragment.contact.getMci(), new MultiCallback(this, 10));
                }catch (Exception e){
                    DialogUtils.showToast(groupEditFragment.requireActivity(), Toast.LENGTH_LONG, groupEditFragment.getString(R.string.request_failed));
                    e.printStackTrace();
                    groupEditFragment.avatarView.setIContact(groupEditFragment.contact);
                    groupEditFragment.avatarView.setLoading(false);
                }
                return;

            default:
                AvatarImageViewWithAddPhoto avatarImageViewWithAddPhoto = (AvatarImageViewWithAddPhoto)this.target;
                PhotoSelectionCallback photoSelectionCallback = avatarImageViewWithAddPhoto.photoCallback;
                if (photoSelectionCallback != null) {
                    photoSelectionCallback.onCleared();
                }
                avatarImageViewWithAddPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                avatarImageViewWithAddPhoto.setPhoto(null);
                return;

        }
    }
}
