/*
 * Collects a new group's name and optional cropped photo, then passes them to a listener that
 * opens the contacts picker. onViewCreated binds the avatar, name field and done button;
 * onActivityCreated, which the Android lifecycle runs after it, wires their listeners and fills
 * the form from contact. A cropped image returned to onActivityResult is set on contact and stored
 * as the avatar's tag, and submit reads that tag as the photo URI. An invalid name raises an
 * indefinite snackbar instead.
 */
package app.group.edit;

import app.dialogs.SwitchingTextWatcher;
import app.login2.PhotoAttachListener;
import ui.DialogUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.AvatarImageViewWithAddPhoto;
import net.BravaTix.R;

public class CreateGroupFragment extends ContactFragmentBase {

    public AvatarImageViewWithAddPhoto avatarView;
    public OnGroupInfoEnteredListener listener;

    public EditText nameInput;

    public View doneButton;

    public Snackbar snackbar;

    /**
     * Called from ActionClickListener mode 0 with the fragment passed in; done is disabled and the
     * keyboard hidden before the name is checked.
     */
    public static void submit(CreateGroupFragment createGroupFragment) {
        createGroupFragment.doneButton.setEnabled(false);
        DialogUtils.hideKeyboard(createGroupFragment.mActivity);
        String string = createGroupFragment.nameInput.getText().toString();
        // Trimming only decides validity: "  Team " trims to 4 characters and passes, yet the
        // untrimmed "  Team " is what goes to the listener. A name of only spaces trims to empty
        // and fails.
        String trimmed = string.trim();
        // Group names must be non-empty and at most 50 characters
        if (!AppUtils.isEmpty(trimmed) && trimmed.length() <= 50) {
            Snackbar snackbar = createGroupFragment.snackbar;
            // A snackbar left from an earlier failed attempt is closed once the name is valid.
            if (snackbar != null && snackbar.isShown()) {
                createGroupFragment.snackbar.dismiss();
            }
            // The tag is the cropped image URI set in onActivityResult; null means no photo was
            // chosen.
            Object tag = createGroupFragment.avatarView.getTag();
            createGroupFragment.doneButton.setEnabled(true);
            if (tag != null) {
                ((ContactsPickerLauncher) createGroupFragment.listener).launchPicker((Uri) tag, string);
                return;
            } else {
                ((ContactsPickerLauncher) createGroupFragment.listener).launchPicker(null, string);
                return;
            }
        }
        // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until its OK action, an
        // ActionClickListener in mode 1, dismisses it or a later valid submit does.
        Snackbar newSnackbar = Snackbar.make(createGroupFragment.getView(), createGroupFragment.getString(R.string.create_group_name_required), -2).setAction(R.string.OK, new ActionClickListener(createGroupFragment, 1));
        // Stored so that the OK action and a later valid submit can reach it.
        createGroupFragment.snackbar = newSnackbar;
        newSnackbar.setActionTextColor(ContextCompat.getColor(createGroupFragment.mActivity, R.color.snackbar_action_color));
        createGroupFragment.snackbar.show();
    }

    public static Activity getHostActivity(CreateGroupFragment createGroupFragment) {
        return createGroupFragment.mActivity;
    }

    @Override // com.bravatix.fragments.BaseFragment
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        AvatarImageViewWithAddPhoto avatarImageViewWithAddPhoto = this.avatarView;
        avatarImageViewWithAddPhoto.shimmerStarted = true;
        avatarImageViewWithAddPhoto.refresh();
        // The done button runs submit through ActionClickListener mode 0.
        this.avatarView.setOnPhotoAttachedListener(new PhotoAttachListener(this, 2));
        this.nameInput.addTextChangedListener(new SwitchingTextWatcher(this, 13));
        this.doneButton.setOnClickListener(new ActionClickListener(this, 0));
        // From here on contact is non-null, so the name field and avatar are always filled from
        // some contact.
        if (this.contact == null) {
            this.contact = new IContact(null);
        }
        IContact iContact = this.contact;
        if (iContact == null) {
            AppLogger.log("iContact null, returning");
        } else {
            Name name = iContact.getName();
            if (name != null) {
                // Prefills the field with the contact's display name; a null Name clears it.
                this.nameInput.setText(name.getNameForDisplay());
            } else {
                this.nameInput.setText((CharSequence) null);
            }
        }
        IContact iContact2 = this.contact;
        if (iContact2 == null) {
            AppLogger.log("iCotact null, returning");
        } else {
            this.avatarView.setIContact(iContact2);
        }
    }

    @Override // com.bravatix.fragments.BaseFragment, androidx.fragment.app.Fragment
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1001 with RESULT_OK is handled; cancelled or other results leave the form
        // unchanged.
        if (requestCode != 1001 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // intent is read without a null check, so a RESULT_OK for request 1001 must carry an
        // Intent.
        Uri uri = (Uri) intent.getParcelableExtra("cropped_image_uri");
        if (uri != null) {
            uri.toString();
            // When no file path is found for the URI, the Photo keeps only the content URI;
            // otherwise it also gets a file URI built from the path.
            String filePath = AppUtils.getFilePath(this.mActivity.getContentResolver(), uri);
            Photo photo;
            if (filePath == null) {
                photo = new Photo(uri, null);
                AppLogger.log("PhotoCropLogs file path is null");
            } else {
                photo = new Photo(uri, AppUtils.toFileUri(filePath));
            }
            if (this.contact == null) {
                this.contact = new IContact(null);
            }
            this.contact.setPhoto(photo);
            // submit later reads this tag as the group photo URI.
            this.avatarView.setTag(uri);
            IContact iContact = this.contact;
            if (iContact == null) {
                AppLogger.log("iCotact null, returning");
            } else {
                this.avatarView.setIContact(iContact);
            }
        }
    }

    @Override // com.bravatix.fragments.BaseFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_create_group, viewGroup, false);
    }

    @Override // com.bravatix.fragments.BaseFragment, androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        // The views are looked up here because onActivityCreated uses these fields directly.
        super.onViewCreated(view, bundle);
        AvatarImageViewWithAddPhoto avatarImageViewWithAddPhoto = (AvatarImageViewWithAddPhoto) view.findViewById(R.id.create_group_avatar);
        this.avatarView = avatarImageViewWithAddPhoto;
        avatarImageViewWithAddPhoto.showDefaultBadge = false;
        this.nameInput = (EditText) view.findViewById(R.id.create_group_name);
        this.doneButton = view.findViewById(R.id.create_group_done);
    }
}
