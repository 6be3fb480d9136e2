/*
 * On dialog confirmation, marks the card view's profile as deleted and uploads it through the
 * profile edit upload.
 */
package app.cardprofile;

import android.content.DialogInterface;

import com.bravatix.activities.ProfileEditActivity;
import com.eltavik.profiledisplay.CardProfileView;
import com.eltavik.helperclasses.AccountDataStore;

public final class DeleteProfileClickListener implements DialogInterface.OnClickListener {

	public final CardProfileView view;

	public DeleteProfileClickListener(CardProfileView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The deleted flag is set before the upload so the uploaded profile carries it. The final
		// argument is true here but false in the label edit upload.
		view.profile.setDeleted(true);
		ProfileEditActivity.uploadProfile(view, AccountDataStore.instance, view.userProfile, view.profile.getUid(), false, true);
	}
}
