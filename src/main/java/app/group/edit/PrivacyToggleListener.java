/*
 * Reacts to the group privacy switches and to an email choice switch. In modes 0, 1 and 2, turning
 * on the private, semi-private or public switch may show a dialog on GroupEditFragment with this
 * object as its click handler, and onClick then applies that privacy level and calls
 * updateGroupPermissions. Whether a confirm dialog, a locked dialog or nothing appears depends on
 * the current level and on isTimeValidToChangePrivacy. Any other mode stores the switch's String
 * tag as the RegisterEmailsFragment's custom email, or clears it when unchecked.
 */
package app.group.edit;

import android.content.DialogInterface;
import app.login2.RegisterEmailsFragment;

import android.widget.CompoundButton;

import com.meltedex.models.GroupPermissions;
import com.bravatix.fragments.BaseFragment;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import net.BravaTix.R;

public final class PrivacyToggleListener implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {

    public final int mode;
    public final BaseFragment fragment;

    /**
     * baseFragment must be a GroupEditFragment for modes 0 to 2 and a RegisterEmailsFragment for
     * any other mode, since each case casts it.
     */
    public PrivacyToggleListener(BaseFragment baseFragment, int mode) {
        this.mode = mode;
        this.fragment = baseFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BaseFragment baseFragment = this.fragment;
        switch (this.mode) {
            case 0: {
                GroupEditFragment groupEditFragment = (GroupEditFragment) baseFragment;
                GroupPermissions groupPermissions = groupEditFragment.groupPermissions;
                // Only switching on matters: unchecking, missing permissions or an already private
                // group show nothing, while a public or semi-private group gets a dialog.
                if (groupPermissions != null && z && !groupPermissions.isPrivate() && (groupEditFragment.groupPermissions.isPublic() || groupEditFragment.groupPermissions.isSemiPrivate())) {
                    String title;
                    String message;
                    String positiveText;
                    String negativeText;
                    // Inside the time window the user is asked to confirm; outside it the locked
                    // dialog offers to contact support, naming grp_support_team.
                    if (groupEditFragment.groupPermissions.isTimeValidToChangePrivacy()) {
                        title = groupEditFragment.getString(R.string.title_are_you_sure);
                        message = groupEditFragment.getString(R.string.grp_privacy_private_msg);
                        positiveText = groupEditFragment.getString(R.string.confirm_yes);
                        negativeText = groupEditFragment.getString(R.string.confirm_no);
                    } else {
                        title = groupEditFragment.getString(R.string.grp_privacy_locked_title);
                        message = groupEditFragment.getString(R.string.grp_privacy_locked_msg);
                        positiveText = groupEditFragment.getString(R.string.grp_privacy_contact_support, groupEditFragment.getString(R.string.grp_support_team));
                        negativeText = groupEditFragment.getString(R.string.doc_action_cancel);
                    }
                    // this is passed as the dialog's click listener, so its onClick later runs
                    // with mode 0 and applies setPrivate.
                    AppUtils.showConfirmDialog(groupEditFragment.mActivity, title, message, this, groupEditFragment.eventHandler, positiveText, negativeText);
                    break;
                }
                break;
            }
            case 1: {
                GroupEditFragment groupEditFragment = (GroupEditFragment) baseFragment;
                GroupPermissions groupPermissions = groupEditFragment.groupPermissions;
                // Nothing happens when the group already is semi-private.
                if (groupPermissions != null && z && !groupPermissions.isSemiPrivate()) {
                    String title;
                    String message;
                    String positiveText;
                    String negativeText;
                    // A public group gets the confirm or locked dialog as in mode 0, though here
                    // the locked text names grp_help_team.
                    if (groupEditFragment.groupPermissions.isPublic()) {
                        if (groupEditFragment.groupPermissions.isTimeValidToChangePrivacy()) {
                            title = groupEditFragment.getString(R.string.title_are_you_sure);
                            message = groupEditFragment.getString(R.string.grp_privacy_semi_private_msg);
                            positiveText = groupEditFragment.getString(R.string.confirm_yes);
                            negativeText = groupEditFragment.getString(R.string.confirm_no);
                        } else {
                            title = groupEditFragment.getString(R.string.grp_privacy_locked_title);
                            message = groupEditFragment.getString(R.string.grp_privacy_locked_msg);
                            positiveText = groupEditFragment.getString(R.string.grp_privacy_contact_support, groupEditFragment.getString(R.string.grp_help_team));
                            negativeText = groupEditFragment.getString(R.string.doc_action_cancel);
                        }
                    } else if (groupEditFragment.groupPermissions.isPrivate() && groupEditFragment.groupPermissions.isTimeValidToChangePrivacy()) {
                        title = groupEditFragment.getString(R.string.title_are_you_sure);
                        message = groupEditFragment.getString(R.string.grp_privacy_semi_private_msg);
                        positiveText = groupEditFragment.getString(R.string.confirm_yes);
                        negativeText = groupEditFragment.getString(R.string.confirm_no);
                    } else {
                        // In every other case no dialog is shown.
                        title = null;
                        message = null;
                        positiveText = null;
                        negativeText = null;
                        // The break leaves before showConfirmDialog, so the null strings are never
                        // passed on.
                        break;
                    }
                    AppUtils.showConfirmDialog(groupEditFragment.mActivity, title, message, this, groupEditFragment.eventHandler, positiveText, negativeText);
                    break;
                }
                break;
            }
            case 2: {
                GroupEditFragment groupEditFragment = (GroupEditFragment) baseFragment;
                GroupPermissions groupPermissions = groupEditFragment.groupPermissions;
                // Only a private or semi-private group inside the time window gets a dialog here,
                // built by showAlertDialog without custom button texts; outside the window nothing
                // is shown.
                if (groupPermissions != null && z && !groupPermissions.isPublic()) {
                    if ((groupEditFragment.groupPermissions.isPrivate() || groupEditFragment.groupPermissions.isSemiPrivate()) && groupEditFragment.groupPermissions.isTimeValidToChangePrivacy()) {
                        AppUtils.showAlertDialog(groupEditFragment.mActivity, groupEditFragment.getString(R.string.title_are_you_sure), groupEditFragment.getString(R.string.grp_privacy_public_msg), this, groupEditFragment.eventHandler);
                        break;
                    }
                }
                break;
            }
            default: {
                RegisterEmailsFragment registerEmailsFragment = (RegisterEmailsFragment) baseFragment;
                // A checked switch stores its tag, an unchecked one clears mCustomEmail to null.
                if (z) {
                    Object tag = compoundButton.getTag();
                    // A tag that is not a String is only logged and leaves mCustomEmail as it was.
                    if (!(tag instanceof String)) {
                        AppLogger.warn("Wrong type of data attached to the view. Expected String found " + tag);
                        break;
                    } else {
                        registerEmailsFragment.mCustomEmail = (String) tag;
                        break;
                    }
                } else {
                    registerEmailsFragment.mCustomEmail = null;
                    break;
                }
            }
        }
    }

    /** The confirm button of modes 0 to 2: the group takes the chosen privacy and is saved. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is not read, so the mode alone picks the level: 0 private, 1 semi-private, any
        // other mode public. groupPermissions is not null-checked here; it was non-null when the
        // dialog was opened.
        GroupEditFragment groupEditFragment = (GroupEditFragment) this.fragment;
        if (this.mode == 0) {
            groupEditFragment.groupPermissions.setPrivate();
        } else if (this.mode == 1) {
            groupEditFragment.groupPermissions.setSemiPrivate();
        } else {
            groupEditFragment.groupPermissions.setPublic();
        }
        groupEditFragment.updateGroupPermissions();
    }
}
