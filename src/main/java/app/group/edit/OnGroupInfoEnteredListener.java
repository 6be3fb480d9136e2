package app.group.edit;

import android.net.Uri;

/**
 * Told by CreateGroupFragment once the new group's name and optional photo are entered.
 */
public interface OnGroupInfoEnteredListener {
    void launchPicker(Uri photo, String groupName);
}
