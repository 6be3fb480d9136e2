/*
 * Called when a profile's share link is ready. While the fragment is attached, it sends the link
 * by SMS and ends the share flow.
 */
package app.cardprofile;

import ui.DialogUtils;

import com.bravatix.models.UserProfile;
import com.bravatix.utils.AppUtils;

public final class ShareLinkReadyListener implements UserProfile.Profile.OnShareLinkReady {

	public final ContactShareBackFragment owner;
	public final UserProfile.Profile profile;

	public ShareLinkReadyListener(ContactShareBackFragment owner, UserProfile.Profile profile) {
		this.owner = owner;
		this.profile = profile;
	}

	@Override
	public void onShareLinkReady(String shareProfileLink) {
		if(!owner.isAdded())
			return;
		// The keyboard is hidden only while a progress dialog is showing; the dialog itself is not
		// dismissed here.
		if(DialogUtils.isProgressDialogShowing())
			DialogUtils.hideKeyboard(owner.mActivity);
		owner.sendShareBackSms(shareProfileLink, profile);
		owner.finishSharing();
	}
}
