/*
 * Deletes a tag once the user confirms, then chooses a new side-pane selection and reloads the
 * pane. Every TagDb row with the given tag id is deleted along with its tag-contact links. If that
 * throws, the error is logged and the UI is left as it was. On success the tag table version is
 * reset, and a new selection is worked out from the checked item and the deleted position. The
 * pane is then reloaded and that item selected.
 */
package com.bravatix.fragments;

import com.bravatix.utils.AppLogger;

import android.content.DialogInterface;

import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;

import java.util.Iterator;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public final class TagDeleteClickListener implements android.content.DialogInterface.OnClickListener {

    public final String tagId;
    public final ContactListFragment fragment;
    public final int position;

    public TagDeleteClickListener(ContactListFragment target, String tagId, int position) {
        this.fragment = target;
        this.tagId = tagId;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tagId = this.tagId;
        int i = ContactListFragment.toggleCount;
        ContactListFragment frag = this.fragment;
        frag.getClass();
        try {
            QueryBuilder<TagDb> queryBuilder = frag.daoSession.getTagDbDao().queryBuilder();
            WhereCondition tagCondition = TagDbDao.Properties.Tag_id.eq(tagId);
            WhereCondition[] moreConditions = new WhereCondition[0];
            queryBuilder.where(tagCondition, moreConditions);
            List<TagDb> dbList = queryBuilder.list();
            // A query that matches nothing deletes nothing, yet the version reset and the
            // side-pane update below still run.
            if (dbList != null && !(dbList.isEmpty())) {
                Iterator<TagDb> iter = dbList.iterator();
                while (iter.hasNext()) {
                    TagDb next = iter.next();
                    next.deleteTagAndTagContacts();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("Caught an exception while deleting tag " + e.getMessage());
            return;
        }
        TagContactManager.resetTagTableVersion(frag.mActivity);
        int position = frag.sidePaneList.getCheckedItemPosition();
        // The checked list position is mapped to a tag position so it can be compared with the
        // deleted tag's position.
        int selection = frag.sidePaneAdapter.getTagPosition(position);
        int deletedPosition = this.position;
        if (selection == deletedPosition) {
            // the selected tag has been deleted
            // we bring focus to either its up or down item.
            int listCount = frag.sidePaneAdapter.getCount();
            if (frag.sidePaneAdapter.sections != null) {
                // Section rows are subtracted so that listCount counts only item rows. Example: 14
                // adapter rows with 2 sections gives 12, which is 1 more than 11 side-pane items,
                // so selection becomes 11 - 3 = 8.
                listCount -= frag.sidePaneAdapter.sections.size();
            }
            int sideTotal = frag.sidePaneItems.size();
            if (listCount > sideTotal) {
                int diff = listCount - sideTotal;
                if (diff == 1) {
                    selection = frag.sidePaneItems.size() - 3;
                } else if (diff > 1) {
                    if (deletedPosition == frag.sidePaneItems.size()) {
                        selection++;
                    } else {
                        selection = position - 1;
                    }
                } else {
                    selection = 0;
                }
            } else {
                selection = 0;
            }
        } else if (selection < deletedPosition) {
            // item above the tag that's deleted selected. Do nothing.
            selection = position;
        }
        // filterType is set before reloadSidePane so the reload uses the new selection.
        frag.filterType = selection;
        frag.reloadSidePane(-1, false);
        // A selected tag below the deleted one keeps its tag position, while one above it takes
        // the checked list position. That same value is stored in filterType and passed here as
        // the item to select.
        frag.onSidePaneItemSelected(frag.sidePaneList, selection, false);
        return;
    }
}
