/*
 * Runs one of four picker actions on a view click, the choice fixed by the action number given at
 * construction. 0 opens the camera, asking for camera permissions first if any are missing; 1
 * opens the gallery; 2 opens the file picker; and any other value clears the avatar photo and
 * closes the picker. All of the work goes through the DocumentPicker passed in, which also
 * supplies the activity, the permission request code and the avatar holder.
 */
package app.picker.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.garveza.DocumentPicker;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.bravatix.views.AvatarImageViewWithAddPhoto;

import app.pager.AvatarHolder;
import app.pager.PhotoSelectionCallback;

public final class PickerActionClickListener implements View.OnClickListener {
    public final int action;
    public final DocumentPicker picker;

    public PickerActionClickListener(DocumentPicker picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        DocumentPicker picker = this.picker;
        switch (action) {
            case 0:
                String[] cameraPermissions = AppUtils2.cameraPermissions;
                // Launches only when every camera permission is already granted. Otherwise the
                // camera is not opened here; the request is made, and the result arrives later
                // through the activity's permission callback with cameraPermissionRequest as its
                // code.
                if (AppUtils2.hasPermissions(picker.activity, cameraPermissions))
                    picker.launchCamera();
                else {
                    DocumentPicker activity = picker.activity;
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, cameraPermissions, picker.cameraPermissionRequest);
                    } else {
                        // With no activity there is nothing to request permissions from, so the
                        // click only logs.
                        AppLogger.log("Both fragment and activity are null");
                    }
                }
                break;
            case 1:
                int defaultFlag = DocumentPicker.DEFAULT_FLAG;
                picker.openGallery();
                break;
            case 2:
                defaultFlag = DocumentPicker.DEFAULT_FLAG;
                picker.openFilePicker();
                break;
            default:
                AvatarHolder avatarHolder = picker.cacheInterface;
                int defaultStatus =
                        AvatarImageViewWithAddPhoto.DEFAULT_STATUS;
                // Clear the shown photo and notify the listener, if any
                AvatarImageViewWithAddPhoto avatarView = avatarHolder.avatarView;
                avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                avatarView.setPhoto(null);
                PhotoSelectionCallback callback = avatarView.photoCallback;
                if (callback != null) {
                    callback.onCleared();
                }
                // showExtraPlank is reset only on this clearing path, never after the camera,
                // gallery or file actions.
                picker.finish();
                picker.showExtraPlank = false;
                break;
        }
    }
}
