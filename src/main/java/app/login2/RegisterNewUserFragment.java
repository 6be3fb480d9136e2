/*
 * First registration step: collects a name and an optional photo for the UserLoginInfo held by the
 * LoginWithMobile activity, validates it, and hands it to RegisterEmailsFragment. onViewCreated
 * fills in the session id, consumer key and device info, and onActivityCreated attaches
 * PhotoAttachListener kind 0, which launches the cropper with request code 10. onActivityResult
 * puts the cropped image on the local IContact and stores its file path in the avatar view's tag,
 * which retryAfterPermissions later reads to build the multipart photo part. onReady runs the same
 * checks as retryAfterPermissions before moving to the e-mail step.
 */
package app.login2;

import analytics.AnalyticsHelper;
import app.callbacks.ClickDispatcher;
import app.callbacks.ClickHandler;
import ui.DialogUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import app.videocompression.ErrorLogger;
import app.network.ApiClientFactory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatix.R;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.LoginWithMobileHolder;
import com.bravatix.models.IContact;
import com.bravatix.models.Photo;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.views.AvatarImageViewWithAddPhoto;

import java.io.File;

public class RegisterNewUserFragment extends AccountLoginFragment {

    public UserLoginInfo loginInfo;
    public Button submitButton;
    public EditText nameField;
    public AvatarImageViewWithAddPhoto avatarView;
    /**
     * Must be set before submission; retryAfterPermissions uses its activity to swap in the e-mail
     * step.
     */
    public LoginWithMobileHolder navigator;
    /**
     * Local holder for the chosen photo, created on demand when null so the avatar view has a
     * contact to show.
     */
    public IContact contact;

    public static void hideKeyboard(RegisterNewUserFragment fragment) {
        AppUtils.hideKeyboard(fragment.mActivity, fragment.nameField);
    }

    public static Activity getActivity2(RegisterNewUserFragment fragment) {
        return fragment.mActivity;
    }

    public static AnalyticsHelper getAnalytics(RegisterNewUserFragment fragment) {
        return fragment.mAnalytics;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.register_new_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (DialogUtils.isDialogShowing()) {
            AppUtils.dismissDialog();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the host is LoginWithMobile, and the object is shared by reference, so
        // the fields set below are visible to the activity too.
        this.loginInfo = ((LoginWithMobile)mActivity).loginInfo;
        // Must run first, since sessionId is copied into the login info right after.
        this.initSessionId();
        this.loginInfo.setSessionId(sessionId);
        // The request names this app and device, as the sign-in request of PhoneVerifyFragment does.
        this.loginInfo.setConsumerKey((String) ApiClientFactory.getKeyAndSecret().second);
        // A null result from getDeviceInfo is caught later by retryAfterPermissions, which then
        // stops with a snackbar.
        this.loginInfo.setDeviceInfo(AppUtils.getDeviceInfo(preferences.getUniqueDeviceId()));
        this.submitButton = (Button)view.findViewById(R.id.button_next_register);
        this.nameField = (EditText)view.findViewById(R.id.update_name);
        this.avatarView = (AvatarImageViewWithAddPhoto)view.findViewById(R.id.photo_view);
        this.avatarView.badgeEnabled = false;
        this.avatarView.showDefaultBadge(false);
        this.errorText = (TextView)view.findViewById(R.id.tv_create_errormsg);
        this.submitButton.setOnClickListener(new ClickDispatcher(this, 7));
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        AppUtils.showKeyboard(mActivity, nameField);
        try {
            view.findViewById(R.id.ig_btn_support).setOnClickListener(new ClickHandler(this, 17));
        }catch (Exception e){
            ErrorLogger.log(e, "setUpReportButton exception: ");
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        avatarView.shimmerStarted = true;
        avatarView.refresh();
        avatarView.setOnPhotoAttachedListener(new PhotoAttachListener(this, 0));
        if (contact == null) {
            contact = new IContact(null);
        }
        IContact iContact = contact;
        if (iContact == null) {
            AppLogger.error("iCotact null, returning");
        } else {
            avatarView.setIContact(iContact);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10, the code PhotoAttachListener kind 0 uses, with RESULT_OK is handled; a
        // cancelled crop leaves the avatar unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri outputUri = data.getParcelableExtra("cropped_image_uri");
                if (outputUri != null) {
                    outputUri.toString();
                    // When getPathFromUri returns null, the Photo keeps only the Uri, and the null
                    // tag set below means no photo part is built.
                    String realImageFilePath = AppUtils.getPathFromUri(mActivity.getContentResolver(), outputUri);
                    Photo photo;
                    if (realImageFilePath != null) {
                        photo = new Photo(outputUri, AppUtils.toFileUri(realImageFilePath));
                    } else {
                        photo = new Photo(outputUri, null);
                        AppLogger.error("PhotoCropLogs file path is null");
                    }
                    if (contact == null) {
                        contact = new IContact(null);
                    }
                    IContact iContact = contact;
                    if (iContact != null) {
                        iContact.setPhoto(photo);
                    }
                    AppLogger.debug("CropPhotoLogs RegisterNewUser File path from uri: " + realImageFilePath );
                    // The tag hands the path to retryAfterPermissions;
                    // PhotoAttachListener.onCleared resets it to null.
                    avatarView.setTag(realImageFilePath);
                    IContact l = contact;
                    if (l == null) {
                        AppLogger.error("iCotact null, returning");
                    } else {
                        avatarView.setIContact(l);
                    }
                }
            } else {
                AppLogger.error("Data is null");
            }
        }
    }


    @Override
    public final void onReady() {
        retryAfterPermissions();
    }

    @Override
    public final void retryAfterPermissions() {
        // Checks run in order: network, then session id, number, device info and finally the name.
        // The first failure shows its message and stops.
        this.hideErrorView();
        boolean availableNetwork = DialogUtils.isNetworkAvailable(this.mActivity);
        if (!availableNetwork) {
            DialogUtils.showToast(this.mActivity, Toast.LENGTH_LONG, this.getString(R.string.error_network_not_available));
        } else {
            // The name is trimmed, so a name of only spaces becomes empty and fails the last
            // check, which sets an error on the field.
            String obj = this.nameField != null && this.nameField.getText() != null && this.nameField.getText().toString() != null
                    ? this.nameField.getText().toString().trim()
                    : null;
            this.loginInfo.setName(obj);
            if (AppUtils.isNullOrEmpty(this.loginInfo.getSessionId())) {
                AppUtils.showSnackbar(this.getView(), "Invalid session");
            } else if (AppUtils.isNullOrEmpty(this.loginInfo.getNumber())) {
                AppUtils.showSnackbar(this.getView(), "Invalid number entered for registration");
            } else if (this.loginInfo.getDeviceInfo() == null) {
                AppUtils.showSnackbar(this.getView(), "Invalid device information retrieved");
            } else if (obj != null && !AppUtils.isNullOrEmpty(obj)) {
                LoginWithMobileHolder navigator = this.navigator;
                UserLoginInfo userLoginInfo = this.loginInfo;
                // The tag counts as a path only if it is a String; anything else means no photo.
                Object avatarCurrentPhotoPath = avatarView.getTag();
                String realImageFilePath = avatarCurrentPhotoPath instanceof String ? (String) avatarCurrentPhotoPath : null;

                MultipartBody.Part photoPart = null;

                // If a photo was chosen, attach its file for the upload
                if (realImageFilePath != null && !AppUtils.isNullOrEmpty(realImageFilePath)) {
                    try {
                        File file = new File(realImageFilePath);
                        photoPart = MultipartBody.Part.createFormData(
                                "photo",
                                file.getName(),
                                RequestBody.create(
                                        MediaType.parse("image/*"),
                                        file));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The login info and part are set before the fragment is added, so its
                // registerUser finds them.
                RegisterEmailsFragment emailsFragment = new RegisterEmailsFragment();
                emailsFragment.userLoginInfo = userLoginInfo;
                emailsFragment.photoPart = photoPart;
                navigator.activity.replaceMainFragment(emailsFragment, true, "tag_register_emails_fragment");
            } else {
                this.nameField.setError(this.getString(R.string.invalidNameText));
            }
        }
    }
}
