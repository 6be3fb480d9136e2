/*
 * Shows a non-cancelable dialog that lists all stored tags with checkboxes, so contacts can be
 * assigned to tags. Arguments supply the contact ids. When the activity's intent has an options
 * extra or the add-to-tag flag is set, they also supply tag ids to pre-check. Each resume binds
 * the list, adds a footer once, loads and sorts the tags, then fills checkedTagIds and hands that
 * same set to the adapter, so row clicks and the rendered checks stay in step. The OK and cancel
 * buttons go to separate listeners.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.ClickDispatcher;
import app.intouch.core.AppCallbackHandler;
import app.session.SessionServices;
import ui.DialogUtils;
import com.bravatix.R;
import com.bravatix.adapters.TagChoiceAdapter;
import com.bravatix.models.DaoSession;
import com.bravatix.models.TagContactDb;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TagSelectionDialog extends BaseDialogFragment {
    public View dialogView;
    /**
     * Taken in onCreate; when it is null, onResume only logs.
     */
    public DaoSession daoSession;
    public ArrayList<String> contactIds;
    public ListView tagListView;
    public SelectionCallback callback;
    public List<TagDb> tags;
    /**
     * Shared by reference with the TagChoiceAdapter's selectedIds and kept across resumes, so ids
     * added on one resume are still there on the next.
     */
    public HashSet checkedTagIds = new HashSet();
    public final ArrayList preselectedTagIds = new ArrayList();
    public boolean intentArgFlag = false;
    /**
     * Kind 0 makes the handler toggle tag ids in checkedTagIds on each row click.
     */
    public final ItemClickHandler itemClickListener = new ItemClickHandler(this, 0);
    public final AppCallbackHandler actionListener = new AppCallbackHandler(this, 9);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.daoSession = SessionServices.writableSession;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final View viewInflate = activity.getLayoutInflater().inflate(R.layout.dialog_fragment_tag_and_send, null);
        this.dialogView = viewInflate;
        Toolbar toolbar = (Toolbar) viewInflate.findViewById(R.id.contacts_autocomplete_toolbar);
        this.dialogView.setBackgroundResource(R.color.srl_bkg);
        if (toolbar != null) {
            // The toolbar, heading and divider take no space.
            toolbar.setVisibility(View.GONE);
        }
        ((TextView) this.dialogView.findViewById(R.id.dialog_fragment_tag_send_heading)).setVisibility(View.GONE);
        this.dialogView.findViewById(R.id.divider_below_header).setVisibility(View.GONE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.contactIds = bundle.getStringArrayList("intent_icontact_ids");
            this.intentArgFlag = bundle.getBoolean("com.bravatix.intent.action.businesscard_add_to_tag", false);
            // Preselection applies when the hosting activity's intent has an options extra or the
            // flag argument is true; the tag ids are then copied in as boxed Longs.
            if (activity.getIntent().hasExtra("options") || this.intentArgFlag) {
                long[] longArray = bundle.getLongArray("intent_checked_tags");
                this.preselectedTagIds.clear();
                for (int i = 0; i < longArray.length; i++) {
                    this.preselectedTagIds.add(Long.valueOf(longArray[i]));
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setView(this.dialogView);
        builder.setTitle(getString(R.string.manage_tags));
        // Both the builder and the fragment are made non-cancelable, so back presses and outside
        // touches don't close the dialog.
        builder.setCancelable(false);
        setCancelable(false);
        builder.setNegativeButton(getString(android.R.string.cancel), new DismissClickListener());
        builder.setPositiveButton(getString(android.R.string.ok), new TagAssignClickListener(this));
        return builder.create();

    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.daoSession != null) {
            ListView listView = (ListView) this.dialogView.findViewById(R.id.dialog_fragment_tag_listview);
            this.tagListView = listView;
            // Mode 2 is ListView's multiple choice mode.
            listView.setChoiceMode(2);
            this.tagListView.setOnItemClickListener(this.itemClickListener);
            // onResume runs on every return to the dialog, so the footer count stops footers from
            // stacking up.
            if (this.tagListView.getFooterViewsCount() == 0) {
                View viewInflate = this.activity.getLayoutInflater().inflate(R.layout.listfooter_with_text, null);
                // Clicks on the footer go to a ClickDispatcher with code 3, not to the item
                // listener.
                viewInflate.setOnClickListener(new ClickDispatcher(this, 3));
                this.tagListView.addFooterView(viewInflate);
            }
            // When the store has no tags, tags keeps what it held before, which on a first resume
            // is null.
            if (!TagDb.getAllTags().isEmpty()) {
                this.tags = TagDb.getAllTags();
            }
            TagDb.sortByName(this.tags);
            List list = this.tags;
            // An empty or null list only triggers a toast; the dialog stays open and the adapter
            // is still set.
            if (list == null || list.isEmpty()) {
                AppLogger.log("No tags found for display. Dismissing");
                DialogUtils.showToast(this.activity, Toast.LENGTH_LONG, "No lists found, Please create a new list!");
            }
            this.tagListView.setAdapter((ListAdapter) new TagChoiceAdapter(this.activity, this.tags));
            ArrayList<String> arrayList = this.contactIds;
            // Checks are pre-filled only for zero or one contact id; with two or more, nothing is
            // added here.
            if (arrayList == null || arrayList.size() <= 1) {
                if (this.activity.getIntent().hasExtra("options") || this.intentArgFlag) {
                    ArrayList arrayList2 = this.preselectedTagIds;
                    if (arrayList2 != null) {
                        this.checkedTagIds.addAll(arrayList2);
                        if (this.checkedTagIds.size() != 0) {
                            // The footer was added before setAdapter, so getAdapter returns a
                            // wrapper and the TagChoiceAdapter is reached through
                            // getWrappedAdapter.
                            ListAdapter listAdapter = ((WrapperListAdapter) this.tagListView.getAdapter()).getWrappedAdapter();
                            if (listAdapter instanceof TagChoiceAdapter) {
                                TagChoiceAdapter tagChoiceAdapter = (TagChoiceAdapter) listAdapter;
                                tagChoiceAdapter.selectedIds = this.checkedTagIds;
                                tagChoiceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                ArrayList<String> arrayList3 = this.contactIds;
                // Reached only with exactly one contact id, because the outer test allows at most
                // one.
                if (arrayList3 != null && arrayList3.size() != 0) {
                    // Pre-check the tags the first contact already belongs to
                    List<TagContactDb> tagContactsForIContact = TagContactDb.getTagContactsForIContact(this.contactIds.get(0));
                    tagContactsForIContact.size();
                    for (TagContactDb tagContactDb : tagContactsForIContact) {
                        // Deleted memberships add nothing to the checked set.
                        if (tagContactDb.getDeleted()) {
                            tagContactDb.toString();
                        } else {
                            Long tagDbId = tagContactDb.getTag_db_id();
                            Iterator it = this.tags.iterator();
                            // Only listed tags are checked: if the contact belongs to tags 2 and 7
                            // but only tag 2 is listed, the set gains 2 alone. Ids that repeat
                            // preselected ones collapse, because it is a set.
                            while (it.hasNext()) {
                                if (((TagDb) it.next()).getId().equals(tagDbId)) {
                                    this.checkedTagIds.add(tagDbId);
                                }
                            }
                            ListAdapter listAdapter2 = ((WrapperListAdapter) this.tagListView.getAdapter()).getWrappedAdapter();
                            if (listAdapter2 instanceof TagChoiceAdapter) {
                                TagChoiceAdapter tagChoiceAdapter2 = (TagChoiceAdapter) listAdapter2;
                                // Reassigned and refreshed after each live membership, so the
                                // adapter ends up holding the same set as the dialog.
                                tagChoiceAdapter2.selectedIds = this.checkedTagIds;
                                tagChoiceAdapter2.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else {
            AppLogger.log("Couldn't get the database to write/read to/from");
        }
    }


}
