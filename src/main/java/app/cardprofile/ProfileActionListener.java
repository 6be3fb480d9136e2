/*
 * Handles the two answers of the share-back confirmation dialog. Both answers load the share-back
 * profile and look up a stored link under its uid. If a link is found, it is reused; otherwise
 * shareProfileLink is asked for one. The positive answer sends an SMS and then shares by email,
 * while the negative one only shares by email. finishSharing runs in every case.
 */
package app.cardprofile;

import com.eltavik.helperclasses.AccountDataStore;
import app.dialogs.ActionCallback;

import com.bravatix.models.UserProfile;

public final class ProfileActionListener implements ActionCallback {

	public final ContactShareBackFragment owner;

	public ProfileActionListener(ContactShareBackFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPositive() {
		UserProfile.Profile shareBackProfile = ContactShareBackFragment.loadProfile(owner);
		if (shareBackProfile != null) {
			String uid = shareBackProfile.getUid();
			if (uid != null) {
				// A missing entry reads as null through the default argument, which sends the flow
				// to shareProfileLink.
				String link = AccountDataStore.instance.getStringOrDefault(uid, null);
				if (link != null) {
					owner.sendShareBackSms(link, shareBackProfile);
					owner.shareByEmail();
				}
				else {
					ContactShareBackFragment.shareProfileLink(owner, uid, shareBackProfile);
				}
			}
		}
		// Reached even when the profile or uid is null, so the share flow ends here whatever the
		// lookup found.
		owner.finishSharing();
	}

	@Override
	public void onNegative() {
		UserProfile.Profile shareBackProfile = ContactShareBackFragment.loadProfile(owner);
		if(shareBackProfile != null) {
			String id = shareBackProfile.getUid();
			if(id != null) {
				String link2 = AccountDataStore.instance.getStringOrDefault(id, null);
				if(link2 != null) {
					owner.shareByEmail();
				}
				else {
					ContactShareBackFragment.shareProfileLink(owner, id, shareBackProfile);
				}
			}
		}
		owner.finishSharing();
	}

	@Override
	public void onChecked(boolean isChecked) {
		// Saves the dialog's checkbox state as a boolean preference under this key.
		owner.preferences.putBoolean("com.bravatix.preferences.show_sms_confirmation", isChecked);
	}
}
