/*
 * Sends user-profile requests through a BravaTixApiClient2: checking and updating usernames, and
 * uploading and deleting photos. Each method validates its input, builds the request body and
 * enqueues the call with a dispatcher that routes the result to the given callback or dialog. The
 * no-argument constructor builds the client from the app context and the stored sync token. The
 * int constructor leaves apiClient null, so it must be assigned before any method runs.
 * checkUsername and updateUsername only print their errors, while the photo methods throw
 * IllegalArgumentException to the caller.
 */
package profile.api;

import app.callbacks.CallbackDispatcher;
import app.callbacks4.CallbackHolder;
import app.dialogs.ContactIdDialogFragment;
import app.libraries.ElementDispatcher;
import app.network.ApiClientFactory;

import com.bravatix.models.IContact;
import com.bravatix.models.PhotoUploadModel;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppUtils;
import com.iuser.models.UsernamePostModel;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import net.BravaTix.BravaTix;

public final class UserApiService {
    /**
     * Nothing here assigns this static slot.
     */
    public static UserApiService instance;
    public BravaTixApiClient2 apiClient;

    public UserApiService() {
        this.apiClient = ApiClientFactory.createApiClient(BravaTix.appContext, AccountDataStore.getSyncToken(), false, false);
    }

    public UserApiService(int i) {
    }

    public void checkUsername(String mci, String username, ContactIdDialogFragment dialog) {
        try {
            // An invalid username throws and is caught below, so no request is sent and the dialog
            // receives nothing.
            if (!IContact.isUserNameValid(username)) {
                throw new IllegalArgumentException("invalid parameter username : " + username);
            }
            this.apiClient.checkUsernameAvailability(mci, new UsernamePostModel(username, true)).enqueue((retrofit2.Callback) new CallbackDispatcher(dialog, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePhoto(String mci, SimpleCallback simpleCallback) {
        // The mci must pass the same validity rule as a username.
        if (AppUtils.isEmpty(mci) || !IContact.isUserNameValid(mci)) {
            throw new IllegalArgumentException("invalid parameters, mci : " + mci);
        }
        this.apiClient.deleteUserPhoto(mci).enqueue(new ElementDispatcher(simpleCallback, 2));
    }

    public void updatePhoto(String mci, String filePath, PhotoCallback photoCallback) {
        MultipartBody.Part part;
        if (AppUtils.isEmpty(mci) || !IContact.isUserNameValid(mci)) {
            throw new IllegalArgumentException("invalid parameters, mci : " + mci);
        }
        // If building the part fails, the request is not sent and the error goes to the caller.
        try {
            String name = new File(filePath).getName();
            part = MultipartBody.Part.createFormData("data", name, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("invalid parameters, filePath : " + filePath, e);
        }
        PhotoUploadModel photoUploadModel = new PhotoUploadModel();
        // This value matches the form field name of the part.
        photoUploadModel.photo.setData("data");
        photoUploadModel.source = "group_edit";
        this.apiClient.updateUserPhoto(mci, photoUploadModel, part).enqueue(new CallbackHolder(photoCallback, 1));
    }

    public void updateUsername(String mci, String username, ElementDispatcher elementDispatcher) {
        try {
            // Here the mci is checked only for emptiness, and the username rule applies to the
            // username.
            if (AppUtils.isEmpty(mci) || !IContact.isUserNameValid(username)) {
                throw new IllegalArgumentException("invalid parameters, mci : " + mci + " username : " + username);
            }
            // The given dispatcher is wrapped in a new ElementDispatcher, not passed directly.
            this.apiClient.updateUsername(mci, new UsernamePostModel(username)).enqueue(new ElementDispatcher(elementDispatcher, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
