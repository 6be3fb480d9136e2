/*
 * Writes a switch's checked state into one flag of the GroupEditFragment's groupPermissions and
 * then calls updateGroupPermissions. Mode 0 sets moderation, mode 1 whether members may invite
 * others, and any other mode whether users may request membership.
 */
package app.group.edit;

import android.widget.CompoundButton;

import com.meltedex.models.GroupPermissions;

public final class GroupPermissionToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final GroupEditFragment fragment;

    public GroupPermissionToggleListener(GroupEditFragment groupEditFragment, int mode) {
        this.mode = mode;
        this.fragment = groupEditFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0: {
                GroupEditFragment groupEditFragment = this.fragment;
                GroupPermissions groupPermissions = groupEditFragment.groupPermissions;
                // While groupPermissions is null the toggle is ignored and updateGroupPermissions
                // is not called.
                if (groupPermissions != null) {
                    groupPermissions.setIsGroupModerated(z);
                    // updateGroupPermissions runs after each single flag change, so toggling two
                    // switches calls it twice.
                    groupEditFragment.updateGroupPermissions();
                    break;
                }
                break;
            }
            case 1: {
                GroupEditFragment groupEditFragment = this.fragment;
                GroupPermissions groupPermissions = groupEditFragment.groupPermissions;
                if (groupPermissions != null) {
                    groupPermissions.setCanMemberInviteOthers(z);
                    groupEditFragment.updateGroupPermissions();
                    break;
                }
                break;
            }
            default: {
                GroupEditFragment groupEditFragment = this.fragment;
                GroupPermissions groupPermissions = groupEditFragment.groupPermissions;
                if (groupPermissions != null) {
                    groupPermissions.setCanUsersRequestMembership(z);
                    groupEditFragment.updateGroupPermissions();
                    break;
                }
                break;
            }
        }
    }
}
