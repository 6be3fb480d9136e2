/*
 * Lets the user choose which contacts carry a tag, creating the tag first when the launching
 * intent marks it as new. Two SelectContactsFragment pages, one for all contacts and one for the
 * current selection, share one ActivityFinishListener and both start from the pre-selected ids in
 * the intent. On Done, the list of selected ids drives the tag updates: inserting the tag if
 * needed, assigning it or clearing it when nothing is chosen, and soft-deleting tags from
 * deselected contacts. Done then requests a sync and returns the tag's uid and, for a new tag, its
 * row id. Back and Up ask before discarding pending changes.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.contacts.sync.ContactSyncHelper;

import app.education.EducationPagerAdapter;

import com.bravatix.fragments.SelectContactsFragment;
import com.bravatix.models.ContactDb;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.SlidingTabLayout;

import com.eltavik.helperclasses.AccountDataStore;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;

public class SelectContactsActivity extends BaseActivity2 {
    /**
     * Category sent with every analytics event raised by Done.
     */
    public final String analyticsCategory = "select_contacts_tag";
    public SelectContactsFragment contactsFragment;
    /**
     * ContactDb row ids held as strings; Done parses each with Long.parseLong, so a non-numeric
     * entry throws.
     */
    public final ArrayList<String> selectedContactIds = new ArrayList();
    public SelectContactsFragment selectionFragment;
    public SlidingTabLayout tabs;
    public ViewPager viewPager;
    public boolean newTag = false;
    /**
     * Ids from the intent's pre_selected_contacts extra; when it is null, no contact counts as
     * deselected.
     */
    public long[] preSelectedIds;
    public String tagName = "";
    public String tagUid = "";
    /**
     * Built with code 23 and set on both fragments as their selection listener.
     */
    public final ActivityFinishListener listener = new ActivityFinishListener(this, 23);

    /**
     * Returns true and shows a discard prompt when either fragment has pending changes, so callers
     * must stop their own handling; false means nothing is pending. Both checks need
     * selectionFragment to be set, and the first reads contactsFragment's flag.
     */
    public final boolean confirmDiscardChanges() {
        SelectContactsFragment selection = this.selectionFragment;
        if (selection != null && this.contactsFragment.pendingFlag || selection != null && selection.pendingFlag) {
            // The prompt's confirm action is a BackPressListener built with code 5.
            AppUtils.showConfirmDialog(this.mActivity, getString(R.string.select_contacts_discard), new BackPressListener(this, 5), null, null, null);
            return true;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // When the prompt is shown, this back press is consumed and leaving depends on the prompt.
        if (confirmDiscardChanges()) {
            String str = AppLogger.TAG;
        } else {
            super.onBackPressed();
            String str2 = AppLogger.TAG;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        initToolbar();
        this.tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        Intent intent = getIntent();
        // Extras are read only when present; otherwise tagUid and tagName stay empty and newTag
        // stays false.
        if (!(intent == null || intent.getExtras() == null)) {
            Bundle extras = intent.getExtras();
            this.tagUid = extras.getString("tag_uid", "");
            this.tagName = extras.getString("tag_name", "");
            this.preSelectedIds = extras.getLongArray("pre_selected_contacts");
            this.newTag = extras.getBoolean("new_tag", false);
        }
        this.contactsFragment = new SelectContactsFragment();
        Bundle arg = new Bundle();
        // Both pages get the same pre-selected ids so their initial checks agree; only the
        // selection page also gets show_selection.
        if (this.preSelectedIds != null) {
            arg.putLongArray("selected_ids", this.preSelectedIds);
        }
        this.contactsFragment.setArguments(arg);
        this.contactsFragment.selectionListener = this.listener;
        this.selectionFragment = new SelectContactsFragment();
        Bundle arg2 = new Bundle();
        arg2.putBoolean("show_selection", true);
        if (this.preSelectedIds != null) {
            arg2.putLongArray("selected_ids", this.preSelectedIds);
        }
        this.selectionFragment.selectionListener = this.listener;
        this.selectionFragment.setArguments(arg2);
        // The adapter holds the all-contacts page first and the selection page second.
        EducationPagerAdapter adapter = new EducationPagerAdapter(getSupportFragmentManager(), 1);
        adapter.firstPage = this.contactsFragment;
        adapter.pages = this.selectionFragment;
        this.viewPager.setAdapter(adapter);
        // The selected tab's title starts with a count of 0.
        String[] titles = new String[]{getString(R.string.select_contacts_tab_all), getString(R.string.select_contacts_tab_selected, Integer.toString(0))};
        this.tabs.setTabTitles(titles);
        this.tabs.setSelectedIndicatorColors(ContextCompat.getColor(this.mActivity, R.color.doc_refresh_color));
        this.tabs.customTabLayoutId = R.layout.tab_select_contacts;
        this.tabs.customTabTextViewId = R.id.education_tab;
        this.tabs.setTabStripColor(R.color.unsaved_log_bg);
        this.tabs.setViewPager(this.viewPager);
        this.viewPager.setCurrentItem(0);
        ActionBar actionBar = getSupportActionBar();
        // The tag name is shown as the subtitle only when it is non-empty.
        if (!(actionBar == null || TextUtils.isEmpty(this.tagName))) {
            actionBar.setSubtitle(getString(R.string.notif_tag_name, this.tagName));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_contacts_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This menu id goes through the same discard check as the back key.
            case 16908332:
                if (confirmDiscardChanges()) {
                    return true;
                }
                return super.onOptionsItemSelected(item);
            case R.id.done:
                Intent data = new Intent();
                AbstractDao contactDbDao = ContactSyncHelper.daoSession.getContactDbDao();
                ArrayList<String> iContactIds = new ArrayList<>();
                ArrayList<String> tagUids = new ArrayList<>();
                // The event value is the number of currently selected ids, sent before anything is
                // saved.
                Long changedCount = (long) this.selectedContactIds.size();
                this.mAnalytics.sendEvent(this.analyticsCategory, "changed_tag_entries", changedCount, null);
                long insertedTagId;
                // Breaking out of this labelled block skips the remaining tag updates but still
                // reaches the result and sync steps below.
                tagUpdate:
                {
                    if (this.newTag) {
                        this.mAnalytics.sendEvent(this.analyticsCategory, "insert_tag", null, null);
                        String str = AppLogger.TAG;
                        Context context = this.mIntouchAccountManager.context;
                        String userId = AccountDataStore.getMci();
                        this.tagUid = AppUtils.generateUid();
                        // A new tag gets a fresh uid and is inserted as "manual" with the current
                        // user id; the returned row id later goes into the result.
                        insertedTagId = new TagDb(null, userId, this.tagUid, this.tagName, Boolean.FALSE, "manual", true, false)
                                .insert(true, this.mActivity);
                        if (insertedTagId == TagDb.ERROR_TAG_INSERTION) {
                            AppLogger.logError("Problem inserting tag into its table");
                        }
                        // The tag table version is reset even when insertion failed, since the
                        // abort check comes after it.
                        TagContactManager.resetTagTableVersion(this.mActivity);
                        if (insertedTagId == TagDb.ERROR_TAG_INSERTION) {
                            AppLogger.logError("Tag insertion failed, aborting");
                            // On failure the id becomes -1, so no tag_db_id is returned; the fresh
                            // uid is still returned and a sync is still requested.
                            insertedTagId = -1L;
                            break tagUpdate;
                        }
                        TagContactManager.sendTagTableChangedBroadcast(this.mActivity);
                    } else {
                        // -1 means no tag was inserted, so an existing tag returns only its uid.
                        insertedTagId = -1L;
                    }
                    tagUids.add(this.tagUid);
                    ArrayList<String> selected = this.selectedContactIds;
                    if (selected != null) {
                        // An empty selection calls removeTagContactsFromTag for this tag and skips
                        // both assignment and deselection.
                        if (selected.isEmpty()) {
                            TagContactManager.removeTagContactsFromTag(tagUids);
                            break tagUpdate;
                        }
                        // Each selected row id is loaded from the contact table and mapped to its
                        // icontact id, and ids with no row are dropped. For example, a selection
                        // of ["3","8"] where only row 3 exists yields one icontact id.
                        for (String id : this.selectedContactIds) {
                            ContactDb contactDb = (ContactDb) contactDbDao.load(Long.parseLong(id));
                            if (contactDb != null) {
                                iContactIds.add(contactDb.getIcontact_id());
                            }
                        }
                        iContactIds.toString();
                        String str = AppLogger.TAG;
                    }
                    // This also runs when selectedContactIds is null, with an empty id list.
                    TagContactManager.assignTagsToIContacts(iContactIds, tagUids, true, false);
                    // Deselection handling applies only to an existing tag with a non-empty
                    // selection.
                    if (!this.newTag) {
                        ArrayList<String> current = this.selectedContactIds;
                        if (current != null && !current.isEmpty()) {
                            ArrayList<String> currentIds = this.selectedContactIds;
                            if (currentIds != null && !currentIds.isEmpty()) {
                                // Pre-selected contacts that are no longer selected
                                ArrayList<Long> deselectedIds = new ArrayList<>();
                                // A pre-selected id counts as deselected when its string form is
                                // not in the current list. For example, pre-selected {3, 5} with
                                // selection ["3"] gives [5].
                                long[] preSelected = this.preSelectedIds;
                                if (preSelected != null) {
                                    for (long preSelectedId : preSelected) {
                                        if (!currentIds.contains(Long.toString(preSelectedId))) {
                                            deselectedIds.add(Long.valueOf(preSelectedId));
                                        }
                                    }
                                }
                                if (deselectedIds.size() > 0) {
                                    new ArrayList<>().add(this.tagUid);
                                    AbstractDao deselectedDao = ContactSyncHelper.daoSession.getContactDbDao();
                                    for (Long deselectedId : deselectedIds) {
                                        ContactDb contactDb = (ContactDb) deselectedDao.load(deselectedId);
                                        if (contactDb == null) {
                                            continue;
                                        }
                                        // Each deselected contact still in the table has its tags
                                        // soft-deleted, is flagged dirty and is written back.
                                        TagContactManager.softDeleteTagsFromContact(contactDb.toIContact(), null);
                                        contactDb.setDirty(Boolean.TRUE);
                                        contactDb.update();
                                    }
                                }
                            } else {
                                AppLogger.logWarning("No contact has been selected for this tag, returning");
                            }
                        }
                    }
                }
                // tag_db_id is sent only after a successful new-tag insert, and tag_uid is sent
                // whenever a uid is set.
                if (insertedTagId != -1L) {
                    data.putExtra("tag_db_id", insertedTagId);
                }
                if (!AppUtils.isNullOrEmpty(this.tagUid)) {
                    data.putExtra("tag_uid", this.tagUid);
                }
                AppLogger.logInfo("SYNC: requesting, initiator: CRUD_tag");
                // A sync is requested and RESULT_OK returned on every Done path, including a
                // failed insert.
                AppUtils.requestSync(this.mActivity, "CRUD_tag");
                setResult(Activity.RESULT_OK, data);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
