/*
 * Takes text entered in a dialog and applies it as the card's label, both in the header on screen
 * and in the uploaded profile.
 */
package app.cardprofile;

import app.dialogs.DialogCallbacks;

import com.bravatix.activities.ProfileEditActivity;
import com.bravatix.utils.AppUtils;
import com.eltavik.profiledisplay.CardProfileView;
import com.eltavik.helperclasses.AccountDataStore;

public final class LabelEditListener implements DialogCallbacks {

	public final CardProfileView view;

	public LabelEditListener(CardProfileView view) {
		this.view = view;
	}

	@Override
	public void onText(String text) {
		// Null, empty, and the words public or all in any letter case are rejected, leaving both
		// the header and the profile unchanged.
		if(AppUtils.isNullOrEmpty(text) || text.equalsIgnoreCase("public") || text.equalsIgnoreCase("all"))
			return;
		view.headerLabel.setText(text);
		// The header still changes when no profile is attached; only the label update and upload
		// are skipped.
		if(view.profile == null)
			return;
		view.profile.setLabel(text);
		ProfileEditActivity.uploadProfile(view, AccountDataStore.instance, view.userProfile, view.profile.getUid(), false, false);
	}

	@Override
	public void onDone() {}

	@Override
	public void onCancelled() {}
}
