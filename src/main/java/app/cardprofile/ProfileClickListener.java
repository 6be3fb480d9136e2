/*
 * One listener class serves several views of the card-profile fragment, with the mode given at
 * construction choosing the action. The actions are copying a tag, opening an image tag, starting
 * an email chooser, counting taps toward toggling developer mode, and showing a language snackbar.
 */
package app.cardprofile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class ProfileClickListener implements View.OnClickListener {

	public final CardProfileFragment fragment;
	/**
	 * 0 copies, 1 opens the image tag, 2 starts email, 3 counts taps, 4 and 5 show the Hindi and
	 * Tamil snackbars, and any other value shows the English one.
	 */
	public final int mode;

	public ProfileClickListener(CardProfileFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch(this.mode) {
			case 0:
				fragment.copyTagToClipboard(view);
				break;
			case 1:
				fragment.openImageTag(view);
				break;
			case 2:
				// The address comes from the tag on emailDisplayTextView inside the clicked view;
				// if there is no tag, no email is started.
				Object tag = view.findViewById(R.id.emailDisplayTextView).getTag();
				String emailId = null;
				if(tag != null) {
					emailId = tag.toString();
				}
				if(emailId != null) {
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("plain/text");
					intent.putExtra("android.intent.extra.EMAIL", new String[]{emailId});
					try {
						this.fragment.startActivity(Intent.createChooser(intent, "Send email..."));
					}
					catch(ActivityNotFoundException e) {
						AppLogger.logError("This activity does not exist on the device. You must be using an emulator.");
					}
					catch(Exception e) {
						e.printStackTrace();
						AppLogger.logError("Exception while attempting to send an email.");
					}
				}
				break;
			case 3:
				CardProfileFragment fragment = this.fragment;
				// lastRequestCode works as a tap counter. The tenth tap toggles developer mode and
				// resets the counter to 0, so taps 1 to 9 do nothing visible and tap 20 toggles
				// again.
				fragment.lastRequestCode++;
				if(fragment.lastRequestCode == 10) {
					CardProfileFragment.toggleDeveloperMode(fragment);
					fragment.lastRequestCode = 0;
				}
				break;
			case 4:
				AppUtils.showSnackbarById(R.string.language_hindi, this.fragment.getView());
				break;
			case 5:
				AppUtils.showSnackbarById(R.string.language_tamil, this.fragment.getView());
				break;
			default:
				AppUtils.showSnackbarById(R.string.language_english, this.fragment.getView());
				return;
		}
	}
}
