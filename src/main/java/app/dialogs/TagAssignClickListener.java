/*
 * On a dialog button click, rebuilds TagSelectionDialog's preselectedTagIds from checkedTagIds by
 * matching them against the ids in tags, and collects the matching TagDb objects and their uids.
 * It then assigns those uids to contactIds, unless the activity's intent has "options" and
 * intentArgFlag is set. Finally it reports the result to callback and sends the tag-table-changed
 * intent through LocalBroadcastManager.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class TagAssignClickListener implements DialogInterface.OnClickListener {
    public final TagSelectionDialog self;

    public TagAssignClickListener(TagSelectionDialog dialog) {
        this.self = dialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        TagSelectionDialog dialog = this.self;
        ArrayList selectedTags = new ArrayList<>();
        ArrayList<String> tagUids = new ArrayList<>();
        ArrayList assignedIds = dialog.preselectedTagIds;
        // If preselectedTagIds is null, nothing is collected, so empty tag and uid lists go on to
        // the assignment and the callback.
        if (assignedIds != null) {
            assignedIds.clear();
            // Collect the tags whose ids were selected
            for (Long selectedId : (HashSet<Long>) dialog.checkedTagIds) {
                List tags = dialog.tags;
                if (tags != null) {
                    for (TagDb tag : (List<TagDb>) tags) {
                        Long id = tag.getId();
                        String uid;
                        if (selectedId != null && id != null && selectedId.equals(id)) {
                            assignedIds.add(id);
                            uid = tag.getUid();
                            selectedTags.add(tag);
                        } else {
                            uid = null;
                        }
                        // A matching tag with a null uid still goes into selectedTags and
                        // assignedIds, but adds no uid.
                        if (uid != null) {
                            tagUids.add(uid);
                        }
                    }
                }
            }
        }
        // Assignment is skipped only when the intent has "options" and intentArgFlag is true.
        if (!dialog.activity.getIntent().hasExtra("options") || !dialog.intentArgFlag) {
            ArrayList contacts = dialog.contactIds;
            // The last flag is false only for more than one contact; a single contact or a null
            // list passes true.
            if (contacts != null && contacts.size() > 1) {
                TagContactManager.assignTagsToIContacts(dialog.contactIds, tagUids, true, false);
            } else {
                TagContactManager.assignTagsToIContacts(dialog.contactIds, tagUids, true, true);
            }
        }
        SelectionCallback listener = dialog.callback;
        if (listener != null) {
            ArrayList contacts = dialog.contactIds;
            // The fourth argument is true only for more than one contact, the inverse of the last
            // flag used for the assignment.
            listener.onSelectionChanged(selectedTags, tagUids, contacts, contacts != null && contacts.size() > 1, assignedIds);
        }
        Intent intent = new Intent("com.bravatix.intent.tag.tag_table_changed");
        // Sent even when the assignment was skipped or no callback is set.
        LocalBroadcastManager.getInstance(dialog.activity).sendBroadcast(intent);
    }
}
