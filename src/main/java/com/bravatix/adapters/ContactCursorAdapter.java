/*
 * Fills a sectioned contact list from a cursor of contact rows, then adds extra plank rows from
 * plankItems after the cursor rows. buildSections walks the cursor once and builds a TreeMap from
 * list offset to header text. The header is chosen by first letter, by relative date, as one
 * frequent header, or as one all-results header while filtering. getView classifies each position
 * through getItemViewType, inflates a matching holder when no view is recycled, then binds a
 * header, a plank row or a cursor row. runQueryOnBackgroundThread sets the filter state
 * (searchText, filterActive) and clearFilter resets it along with plankItems; this state drives
 * both highlighting and section building.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cardprofile.ContactShareBackFragment;
import com.bravatix.R;
import com.bravatix.fragments.ContactListFragment;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactFrequentDbDao;
import com.bravatix.models.Name;
import com.bravatix.models.PlankItem;
import com.bravatix.models.PlankItem.SearchAction;
import com.bravatix.models.RawContactDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import ui.DialogUtils;
import app.pager.PinnableListAdapter;
import sectionlist.SectionCursorAdapter;
import app.session.SessionServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import android.content.Context;

/**
 * This adapter class is used to populate the contact list, with section
 * headers and extra plank item rows after the cursor rows.
 */
public class ContactCursorAdapter extends SectionCursorAdapter implements PinnableListAdapter {

    /**
     * Filter text stored by runQueryOnBackgroundThread and passed to DialogUtils.highlightText
     * when names are bound; clearFilter sets it back to null.
     */
    public String searchText;
    /**
     * Extra rows placed after every cursor row; getCount adds its size and getPlankIndex maps a
     * list position to an index here. Null means no plank rows.
     */
    public ArrayList plankItems;
    /**
     * When true, buildSections reads the sort column as epoch milliseconds and groups rows under
     * relative-day headers instead of initials.
     */
    public boolean showRelativeDates = false;
    /**
     * Column whose value decides the headers; when it equals the frequency column, all rows share
     * one frequent header.
     */
    public String sortColumn = ContactDbDao.Properties.Name_given.columnName;
    /**
     * True from runQueryOnBackgroundThread until clearFilter. It collapses cursor sections into
     * one all-results header, enables plank section names and turns on name highlighting.
     */
    public boolean filterActive;
    /**
     * Header text for past dates more than a week old, formatted as short month name plus
     * four-digit year in the default locale.
     */
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    /**
     * Read once in the constructor and final, so a changed preference only applies to a newly
     * built adapter; when true, bindContactRow puts the family name before the given name.
     */
    public final boolean lastNameFirst;

    /**
     * Builds the initial sections from the given cursor. At this point filterActive is false and
     * plankItems is null, so only cursor-derived headers are produced.
     */
    public ContactCursorAdapter(Activity context, Cursor c) {
        super(context,c);
        filterActive = false;

        SessionServices.writableSession.getContactDbDao();
        // sortColumn has to be non-null before buildSections runs, since a null column makes it
        // return null instead of a map.
        sortColumn = ContactDbDao.Properties.Name_given.columnName;
        sections = buildSections(c);

        SharedPreferences prefs =
                context.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
        prefs.edit();
        // The default of false gives given-name-first ordering when the preference was never
        // stored.
        lastNameFirst = prefs.getBoolean("com.bravatix.preferences.last_name_first", false);
    }

    @Override
    public final boolean isPinnable(int position) {
        // Only the first list position can be pinned.
        return position == 0;
    }

    @Override
    public final TreeMap buildSections(Cursor cursor) {
        // A null cursor yields an empty map, but a null sortColumn yields null, so callers see two
        // different empty results.
        if (cursor == null) return new TreeMap();
        if (this.sortColumn == null) {
            AppLogger.warn("Column Name for sections");
            return null;
        }
        TreeMap sections = new TreeMap();
        // getColumnIndex returns -1 for a missing column; the index is only read in the unfiltered
        // branch.
        final int indexOfSortColumn = cursor.getColumnIndex(this.sortColumn);
        int sectionCounter = 0; // Keeps track of Unique sections. Section text might be Today, Yesterday, Monday and so on.
        // While filtering, every row maps to the same all-results text. Only the first row inserts
        // it, at key 0; the other rows just advance the counter.
        if(filterActive) {
            // moveToNext walks from the cursor's current position, so the cursor is expected to
            // sit before its first row, and it ends past the last row.
            while(cursor.moveToNext()) {
                String tempSections = mContext.getString(R.string.wingman_seection_all_results);

                if (!sections.containsValue(tempSections)) {
                    sections.put(sectionCounter + sections.size(), tempSections);
                }

                sectionCounter++;
            }
        } else {
            while (cursor.moveToNext()) {
                final String sortKey = cursor.getString(indexOfSortColumn);
                ContactDb.getRowId(cursor);
                if (!sections.isEmpty()) sections.size();

                String tempSection = null;
                // sortKey is parsed as epoch milliseconds. A non-numeric value makes
                // Long.parseLong throw NumberFormatException out of buildSections, and an empty
                // value leaves tempSection null.
                if (showRelativeDates) {    // called when displaying Recent contacts, where each contsct has associated time added
                    if (!TextUtils.isEmpty(sortKey)) {
                        long startTime = Long.parseLong(sortKey);
                        Resources resources = mContext.getResources();
                        long now = System.currentTimeMillis();
                        Time startDate = new Time();
                        Time nowDate = new Time();
                        startDate.set(startTime);
                        nowDate.set(now);
                        // Julian day numbers are taken with each Time's own GMT offset, so the
                        // difference counts local calendar days rather than 24-hour spans.
                        int startDay = Time.getJulianDay(startTime, startDate.gmtoff);
                        // The difference is absolute, so isPast is needed to tell the past from
                        // the future.
                        int dayDifference = Math.abs(Time.getJulianDay(now, nowDate.gmtoff) - startDay);
                        boolean isPast = now > startTime;
                        // One day back gives yesterday and one day ahead gives upcoming. The same
                        // day gives today in either direction. Two to seven days back gives last
                        // week. Eight or more days back gives a month-and-year label, and anything
                        // further ahead gives upcoming.
                        if (dayDifference == 1) {
                            if (isPast) {
                                tempSection = resources.getString(R.string.section_yesterday);
                            } else {
                                tempSection = resources.getString(R.string.section_upcoming);
                            }
                        } else if (dayDifference == 0) {
                            tempSection = resources.getString(R.string.today);
                        } else if (isPast) {
                            if (dayDifference > 1 && dayDifference < 8) {
                                tempSection = resources.getString(R.string.section_last_week);
                            } else {
                                // Boxing to Long lets DateFormat.format(Object) treat the number
                                // as milliseconds since the epoch.
                                Long startTimeObject = startTime;
                                tempSection = monthFormat.format(startTimeObject);
                            }
                        } else {
                            tempSection = resources.getString(R.string.section_upcoming);
                        }
                    }
                } else {
                    // Check if frequent contact
                    if (sortColumn.equalsIgnoreCase(IContactFrequentDbDao.Properties.Frequency_count.columnName)) {
                        // Frequency ordering puts every row under one frequent-contacts header.
                        tempSection = mContext.getString(R.string.contact_list_frequent_section);
                    } else {
                        String custom = ContactDb.getDisplayName(cursor);
                        if (TextUtils.isEmpty(custom)) {
                            // rows without a display name add no section
                            sectionCounter++;
                            continue;
                        }
                        // The header is the first UTF-16 char of the upper-cased display name,
                        // e.g. "zoe" gives "Z".
                        tempSection = custom.toUpperCase().substring(0, 1);
                    }
                }

                if (!sections.containsValue(tempSection)) {
                    sections.put(sectionCounter + sections.size(), tempSection);
                }
                sectionCounter++;
            }
        }

        // Add sections for virtual contacts
        if(plankItems!=null && filterActive) {
            for(Object objPlankItem :plankItems) {
                if(objPlankItem  instanceof PlankItem) {
                    String sectionName = ((PlankItem)objPlankItem).getSectionName();
                    if(!TextUtils.isEmpty(sectionName) && !sections.containsValue(sectionName)) {
                        sections.put(sectionCounter + sections.size(), sectionName);
                    }
                }
                sectionCounter++;
            }
        }
        return sections;
    }

    /**
     * Dispatches on the view's tag. A ContactBaseViewHolder that is not a DetailViewHolder2 gets
     * the list-row binding, and a DetailViewHolder2 gets every stored field. The cursor must
     * already be on the row, which getView does before calling this.
     */
    public void bindContactView(int position, View view) {
        Cursor cursor = getCursor();
        Object tag = view.getTag();
        // contact row view
        if ((tag instanceof ContactBaseViewHolder) && !(tag instanceof DetailViewHolder2)) {
            bindContactRow(view, cursor, position);
            return;
        }
        // detail view
        if (tag instanceof DetailViewHolder2) {
            DetailViewHolder2 viewHolder = (DetailViewHolder2) view.getTag();
            // readEntity reads whatever row the cursor is currently on.
            ContactDb item = ContactDb.readEntity(cursor);
            viewHolder.subtitleView.setText(item.getCompany());
            item.getPrimary_iraw_id();

            try {
                // An avatar failure is only printed, and the rest of the detail row is still
                // bound.
                IContact contact = item.toIContactWithRawContacts();
                viewHolder.avatarView.setIContact(contact);
            } catch (Exception e){
                e.printStackTrace();
            }

            String prefix = item.getName_prefix();
            String first = item.getName_given();
            String middle = item.getName_middle();
            String last = item.getName_family();
            String suffix = item.getName_suffix();
            String first_pho = item.getName_nickname();
            // Each name part that is empty or the literal text "null" is passed as "(null)" before
            // formatting.
            String displayName = AppUtils.formatName(
                    TextUtils.isEmpty(prefix)||prefix.equalsIgnoreCase("null")?"(null)": prefix,
                    TextUtils.isEmpty(first)  ||first.equalsIgnoreCase("null")? "(null)": first,
                    null,
                    TextUtils.isEmpty(middle) ||middle.equalsIgnoreCase("null")? "(null)": middle,
                    TextUtils.isEmpty(last)   ||last.equalsIgnoreCase("null")? "(null)": last,
                    TextUtils.isEmpty(suffix) ||suffix.equalsIgnoreCase("null")? "(null)": suffix,
                    TextUtils.isEmpty(first_pho)||first_pho.equalsIgnoreCase("null")? "(null)": first_pho);
            if(filterActive && (displayName != null)){
                viewHolder.nameView.setText(DialogUtils.highlightText(displayName, searchText));
            } else {
                viewHolder.nameView.setText(displayName);
            }

            // Get number of RawContacts belonging to this vcard, We use this to show number of raw contacts in detail view
            List<RawContactDb> rawContactsDb = ((ContactDb) SessionServices.readableSession.getContactDbDao()
                    .load(item.getId())).getGetIRawContacts();
            if(rawContactsDb!=null){
                viewHolder.rawContactCountView.setText(Integer.toString(rawContactsDb.size()));
            } else {
                viewHolder.rawContactCountView.setText(null);
            }

            viewHolder.iContactIdView.setText(item.getIcontact_id());
            viewHolder.ownerIdView.setText(item.getOwner_id());
            viewHolder.primaryRawIdView.setText(String.valueOf(item.getPrimary_iraw_id()));
            viewHolder.contactIdView.setText(String.valueOf(item.getContact_id()));
            // Date.toString formats the stored millis in the device's default time zone.
            viewHolder.timeAddedView.setText(new Date(item.getTime_added()).toString()); // Time added
            viewHolder.timeModifiedView.setText(new Date(item.getTime_modified()).toString()); // Time modified
            // A null Boolean flag is shown as false; the same applies to the three flags below.
            boolean isDeleted = item.getDeleted()==null?false:item.getDeleted(); // Deleted status
            viewHolder.deletedView.setText(Boolean.toString(isDeleted));
            boolean isDirty = item.getDirty()==null?false:item.getDirty(); // Dirty status
            viewHolder.dirtyView.setText(Boolean.toString(isDirty));
            boolean hasNumber = item.getHas_number()==null?false:item.getHas_number(); // has number
            viewHolder.hasNumberView.setText(Boolean.toString(hasNumber));
            boolean isReadOnly = item.getRead_only()==null?false:item.getRead_only(); // ReadOnly
            viewHolder.readOnlyView.setText(Boolean.toString(isReadOnly));


            viewHolder.position = position; // set the adapter position for use in adapter#getItem
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return 0;
        } else if(isClickablePosition(position)){
            return 3;
        } else if(isSharedContactPosition(position)){ // Check is for non local contacts in plank item
            return 4;
        } else if (isExtraInfoPosition(position)){ // Extra info type rows in plank item
            return 5;
        } else if (ContactListFragment.toggleState == 2) {
            return 2;
        }
        return 1;
    }

    // Can add when plank item exists
    @Override
    public final int getCount() {
        // Plank rows are counted after everything the base adapter reports, which is why plank
        // indexes are derived from positions past the cursor count.
        return super.getCount() + (plankItems == null? 0 : plankItems.size());
    }

    /* Create and initialize the view */
    public View newContactView() {
        // Inflated without a parent. The ContactBaseViewHolder kept in the tag is what
        // bindContactView recognises as a list row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_row_item_v2, null, false);
        ContactBaseViewHolder viewHolder = new ContactBaseViewHolder(view);
        view.setTag(viewHolder);
        return view; // return root view
    }

    public void bindContactRow(View view, Cursor cursor, int currentPosition) {
        ContactBaseViewHolder viewHolder = (ContactBaseViewHolder)view.getTag();
        String displayNameString = null;
        String givenNameString = null;
        String familyNameString = null;

        ContactDb item = ContactDb.readEntity(cursor);

        String company = item.getCompany();
        String title = item.getJob_title();
        // The subtitle is the company alone, or "X • Y" when both company X and job title Y are
        // present; a title without a company shows nothing.
        if(!AppUtils.isBlank(company)){
            if(!AppUtils.isBlank(title)){
                company = company + " \u2022 " + title;
            }
        } else {
            company = null;
        }
        viewHolder.subtitleView.setText(company);

        // Set avatar
        item.getPrimary_iraw_id();
        String url = item.getPhoto_uri();

        givenNameString = item.getName_given();
        familyNameString = item.getName_family();
        // This joined given and family name is written first and then replaced below by the
        // formatted name.
        displayNameString = DialogUtils.joinNames(givenNameString, familyNameString);
        viewHolder.nameView.setText(displayNameString);

        // With last-name-first, the family name moves into the second argument and the given name
        // into the fourth, and the middle name follows them.
        if(lastNameFirst){
            displayNameString = AppUtils.formatName(
                    item.getName_prefix(),item.getName_family(),
                    null,
                    item.getName_given(),item.getName_middle(),item.getName_suffix(),
                    item.getName_nickname());
        } else {
            displayNameString = AppUtils.formatName(
                    item.getName_prefix(),item.getName_given(),
                    null,
                    item.getName_middle(),item.getName_family(),
                    item.getName_suffix(), item.getName_nickname());
        }

        // Set text style
        if(!AppUtils.isBlank(item.getOwner_id())){
            viewHolder.nameView.setTypeface(null, Typeface.ITALIC);
        } else {
            viewHolder.nameView.setTypeface(null, Typeface.NORMAL);
        }

        // Matches are highlighted only while filtering and only when a formatted name exists.
        if(filterActive && !AppUtils.isBlank(displayNameString)){
            viewHolder.nameView.setText(DialogUtils.highlightText(displayNameString, searchText));
        } else {
            viewHolder.nameView.setText(displayNameString);
        }

        try {
            IContact aIContact = item.toIContactWithRawContacts();
            viewHolder.avatarView.setIContact(aIContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The photo URI is kept on the avatar's tag for the shared click listener to read.
        viewHolder.avatarView.setTag(url);
        viewHolder.avatarView.setOnClickListener(ContactShareBackFragment.photoClickListener);
        viewHolder.position = currentPosition; // set the adapter position for use in adapter#getItem
    }

    /**
     * Resets the filter fields and drops plank rows, so getCount falls back to the base count.
     * Sections are not rebuilt here.
     */
    public final void clearFilter() {
        if (searchText != null) searchText = null;
        if (filterActive) filterActive = false;
        plankItems = null;
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

    @Override
    public final int getSectionForPosition(int pos) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the six view types 0 to 5 returned by getItemViewType.
        return 6;
    }

    @Override
    public final boolean isEnabled(int currentPosition) {
        boolean isEnabled=true;
        if (isSectionHeader(currentPosition)) {
            isEnabled=false;
        } else if(isClickablePosition(currentPosition)){
            int loadingIndex=getPlankIndex(currentPosition);
            PlankItem loadingItem = (PlankItem)plankItems.get(loadingIndex);
            isEnabled = loadingItem.getSearchAction()!=null;
        } else if(isExtraInfoPosition(currentPosition)){ // Extra information row in plank
            PlankItem extraRawPlankItem = (PlankItem) plankItems.get(getPlankIndex(currentPosition));
            isEnabled = !extraRawPlankItem.getPlankType().equalsIgnoreCase("extra_information");
        }
        return isEnabled;
    }

    /**
     * Maps a list position to the index of its plank item, which follows
     * the cursor rows. Passed value = (current cursor count + current plank items size) - 1
     * Plank item offset                      = Passed value -  current cursor count
     *
     * @param pos
     * @return plank items list index
     */
    public final int getPlankIndex(int pos){
        int cursorPosition = getCursorPosition(pos);
        if (mDataValid && mCursor != null) {
            int index = (cursorPosition - mCursor.getCount());
            if(index == plankItems.size()){
                index = index - 1;
            }
            return index;
        } else {
            return (cursorPosition - 1); // By default subtract one
        }
    }

    /**
     * Checks if position refers to plank item for a shared contact i.e. non local contacts
     * @param pos
     * @return boolean
     */
    public final boolean isSharedContactPosition(int pos){
        // True only past the cursor rows, for a position that is neither a header nor clickable
        // and whose plank type is intouch_user or shared_contact, ignoring case.
        int cursorPosition = getCursorPosition(pos);
        if (mDataValid && mCursor != null) {
            if(cursorPosition < mCursor.getCount()){
                return false;
            } else {
                if(isSectionHeader(pos) || isClickablePosition(pos)) return false;
                else {
                    if(plankItems!=null && !plankItems.isEmpty()) {
                        if (mCursor.getCount() <= cursorPosition) {
                            if(plankItems.get(getPlankIndex(pos)) instanceof PlankItem) {
                                PlankItem plankItem = (PlankItem) plankItems.get(getPlankIndex(pos));
                                String plankItemType = plankItem.getPlankType();
                                if (!AppUtils.isBlank(plankItemType) && (plankItemType.equalsIgnoreCase("intouch_user")
                                        || plankItemType.equalsIgnoreCase("shared_contact"))) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public final boolean isExtraInfoPosition(int pos){
        // Same checks as isSharedContactPosition, but it matches plank types hidden_contacts or
        // extra_information.
        int cursorPosition = getCursorPosition(pos);
        if (mDataValid && mCursor != null) {
            if(cursorPosition < mCursor.getCount()){
                return false;
            } else {
                if(isSectionHeader(pos) || isClickablePosition(pos)) return false;
                else {
                    if(plankItems!=null && !plankItems.isEmpty()) {
                        if (mCursor.getCount() <= cursorPosition) {
                            if(plankItems.get(getPlankIndex(pos)) instanceof PlankItem) {
                                PlankItem plankItem = (PlankItem) plankItems.get(getPlankIndex(pos));
                                String plankItemType = plankItem.getPlankType();
                                if (!AppUtils.isBlank(plankItemType) && (plankItemType.equalsIgnoreCase("hidden_contacts")
                                        || plankItemType.equalsIgnoreCase("extra_information"))) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public final boolean isClickablePosition(int pos){
        // Matches plank type clickable. Headers are not excluded here, so callers test
        // isSectionHeader first, as getItemViewType and isEnabled do.
        int cursorPosition = getCursorPosition(pos);
        if (mDataValid && mCursor != null) {
            if(cursorPosition < mCursor.getCount()){
                return false;
            } else {
                if(plankItems!=null && !plankItems.isEmpty()) {
                    if (mCursor.getCount() <= cursorPosition) {
                        if(plankItems.get(getPlankIndex(pos)) instanceof PlankItem) {
                            PlankItem plankItem = (PlankItem) plankItems.get(getPlankIndex(pos));
                            String plankItemType = plankItem.getPlankType();
                            if (!TextUtils.isEmpty(plankItemType) && plankItemType.equalsIgnoreCase("clickable")) {
                                return true;
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        View v = convertView;

        // Type 0 is a section header, whose text comes from getItem as a String.
        boolean isLastView = getItemViewType(pos) == 0;
        boolean isLoadingView = getItemViewType(pos) == 3;  // Loading for slow network plank item
        boolean isSharedContactItem = getItemViewType(pos) == 4; // Contact view for an item at this pos of this plank item
        boolean isExtraInfoRowItem = getItemViewType(pos) == 5; // Rows in Extra information plank

        parent.getContext();
        Cursor cursor = getCursor();
        int currentCursorPosition = -1;
        String displayNameString = null;

        if (!isLastView) {
            // Only non-header positions are mapped to the cursor. When the data is invalid, a bare
            // View is returned so the list still gets a child.
            currentCursorPosition = getCursorPosition(pos);
            if (!mDataValid) {
                // attempted to get row from cursor when not ready or too slow i.e. when cursor is on first row and user scrolls rapidly to end of the list and back to the first row
                AppLogger.warn("This only happens when the scroll is super fast and someone backs out from the app");
                return new View(parent.getContext()); //hide it somehow
            }
            // The cursor moves only for positions inside its row range; plank positions past the
            // count skip the move and read plankItems instead.
            if (currentCursorPosition < mCursor.getCount() && !cursor.moveToPosition(currentCursorPosition)) {
                throw new IllegalStateException("couldn't move cursor to position " + currentCursorPosition);
            }
        }
        // handle views when convertView is null
        if (convertView == null) {
            if (isLastView) {
                getItem(pos);
                v = LayoutInflater.from(mContext).inflate(R.layout.contact_row_item_loading_1,parent,false);
            } else if(isLoadingView){
                v = LayoutInflater.from(mContext).inflate(R.layout.loading_podium_item, null, false);
                LoadingViewHolder viewHolder = new LoadingViewHolder();
                viewHolder.mainText = (TextView) v.findViewById(R.id.loading_plank_main_text);
                viewHolder.subText = (TextView) v.findViewById(R.id.loading_plank_sub_text);
                viewHolder.progressBar = (ProgressBar)v.findViewById(R.id.loading_plank_progress_bar);
                v.setTag(viewHolder);
                v.setTag(viewHolder);
            } else if(isExtraInfoRowItem){
                v = LayoutInflater.from(mContext).inflate(R.layout.loading_podium_item_2, null, false);
                RowViewHolder viewHolder = new RowViewHolder();
                viewHolder.mainText = (TextView) v.findViewById(R.id.loading_plank_2_main_text);
                viewHolder.subText = (TextView) v.findViewById(R.id.loading_plank_2_sub_text);
                v.setTag(viewHolder);
            } else if (getItemViewType(pos) == 1) { // when list view mode
                v = newContactView();
            } else if(getItemViewType(pos) == 2){ // when detail view mode

                v = LayoutInflater.from(mContext).inflate(R.layout.contact_row_item_detail_2,null,false);
                DetailViewHolder2 viewHolder = new DetailViewHolder2(v);
                viewHolder.dirtyView = (TextView)v.findViewById(R.id.contact_item_detail_is_dirty);
                viewHolder.hasNumberView = (TextView)v.findViewById(R.id.contact_item_detail_has_number);
                viewHolder.deletedView = (TextView)v.findViewById(R.id.contact_item_detail_isDeleted);
                viewHolder.primaryRawIdView = (TextView)v.findViewById(R.id.contact_item_detail_primary_raw);
                viewHolder.contactIdView = (TextView)v.findViewById(R.id.contact_item_detail_contact_id);
                viewHolder.readOnlyView = (TextView)v.findViewById(R.id.contact_item_detail_readonly);
                viewHolder.timeAddedView = (TextView)v.findViewById(R.id.contact_item_detail_time_added);
                viewHolder.timeModifiedView = (TextView)v.findViewById(R.id.contact_item_detail_time_modified);
                viewHolder.ownerIdView = (TextView)v.findViewById(R.id.contact_item_detail_owner);
                viewHolder.iContactIdView = (TextView)v.findViewById(R.id.contact_item_detail_icontact_id);
                viewHolder.rawContactCountView = (TextView)v.findViewById(R.id.contact_item_detail_num_of_rawcontacts);

                v.setTag(viewHolder);
                v.setTag(viewHolder);
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.contact_row_item_v2, null, false);
                ContactRowHolder2 viewHolder = new ContactRowHolder2(v);
                v.setTag(viewHolder);
                v.setTag(viewHolder);
            }
        }

        // Update the View for the current position
        if (isLastView) {
            // The header text is set only when getItem returns a String; the catches just log the
            // failure and keep the view.
            Object lastViewObject = getItem(pos);
            try {
                if (lastViewObject instanceof String) {
                    TextView lastViewTextView = (TextView) v.findViewById(R.id.loading_text_name);
                    lastViewTextView.setText((String)lastViewObject);
                }
            } catch (NullPointerException npe) {
                AppLogger.debug("Caught null ex for object " + lastViewObject.toString() + " " + npe.getMessage());
            } catch (ClassCastException cce) {
                AppLogger.debug("Caught classcast ex for object " + lastViewObject.toString() + " " + cce.getMessage());
            } catch (Exception e) {
                AppLogger.debug("Caught ex for object " + lastViewObject.toString() + " " + e.getMessage());
            }
        } else if(isLoadingView){
            int plankPosition = getPlankIndex(pos);
            Object loadingTagObject = null;
            if(plankItems.get(plankPosition) instanceof PlankItem) {
                PlankItem loadingItem = (PlankItem) plankItems.get(plankPosition);
                // Only visible loading items are updated: the progress bar is hidden, the header
                // is shown, and the subheader is shown or removed from layout depending on whether
                // it is blank.
                if(loadingItem.isVisible()) {
                    loadingTagObject = v.getTag();
                    if (loadingTagObject instanceof LoadingViewHolder) {
                        LoadingViewHolder viewHolder = (LoadingViewHolder) loadingTagObject;
                        viewHolder.progressBar.setVisibility(View.INVISIBLE);
                        viewHolder.mainText.setText(loadingItem.getHeader());
                        if (!AppUtils.isBlank(loadingItem.getSubHeader())) {
                            viewHolder.subText.setVisibility(View.VISIBLE);
                            viewHolder.subText.setText(loadingItem.getSubHeader());
                        } else {
                            viewHolder.subText.setVisibility(View.GONE);
                        }
                        SearchAction searchAction = loadingItem.getSearchAction();
                        String searchText = loadingItem.getSearchInput();
                    }
                }
            }
        } else if(isSharedContactItem){ // Know this contact. Just not with local raw contacts.
            ContactRowHolder2 vh = (ContactRowHolder2) v.getTag();
            // The index is taken directly as cursor position minus cursor count, without the end
            // clamp that getPlankIndex applies.
            int plankposition = getCursorPosition(pos) - mCursor.getCount();

            PlankItem plank = (PlankItem) plankItems.get(plankposition);
            if (plank != null) {
                IContact item = plank.getIContact();
                String subTitle = plank.getSubHeader()!=null?plank.getSubHeader():null;
                vh.subtitleView.setText(subTitle);
                plank.getPlankType();
                if(item!=null) {
                    Name name = item.getName();
                    if (name != null) {
                        // All six name parts go to joinNames; when the contact has no Name,
                        // displayNameString stays null and the name text is cleared.
                        displayNameString = DialogUtils.joinNames(
                                name.getPrefix(),
                                name.getGivenName(),
                                name.getMiddleName(),
                                name.getFamilyName(),
                                name.getSuffix(),
                                name.getNickname());
                    }// end of if name !=null
                    if (filterActive && !AppUtils.isBlank(displayNameString)) {
                        vh.nameView.setText(DialogUtils.highlightText(displayNameString, searchText));
                    } else {
                        vh.nameView.setText(displayNameString);
                    }
                    try {
                        vh.avatarView.setIContact(item);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    vh.avatarView.setOnClickListener(ContactShareBackFragment.photoClickListener);
                    vh.position = pos; // set the adapter position for use in adapter#getItem
                    // The contact is kept on the holder because no cursor row backs a plank item.
                    vh.iContact = item; // Used to store iContact
                }
            } else {
                AppLogger.debug("plank item is null");
            }
        } else if(isExtraInfoRowItem){ // extra information
            RowViewHolder vh = (RowViewHolder) v.getTag();
            // Same direct index rule as the shared-contact branch.
            int plankposition = getCursorPosition(pos) - mCursor.getCount();
            PlankItem plank = (PlankItem) plankItems.get(plankposition);
            if (plank != null) {
                vh.mainText.setText(plank.getHeader());
                vh.subText.setText(plank.getSubHeader());
            }
        } else if(getItemViewType(pos) == 1 || getItemViewType(pos)==2) {
            bindContactView(pos, v);
        }
        return v;
    }

    /**
     * Run the query on the filter text on a separate thread
     */
    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence filterText) {
        // Filter state is changed only when a query provider is set. Without one, the current
        // cursor is returned and searchText and filterActive keep their values. CursorAdapter's
        // filter calls this off the main thread, while the binding code reads the fields it sets.
        if (mFilterQueryProvider != null) {
            searchText = filterText.toString();
            filterActive =true;
            return getFilterQueryProvider().runQuery(filterText);
        }
        return mCursor;
    }

    public final void setSortColumn(String sortColumn, boolean showRelativeDates) {
        // A null column restores given-name ordering and turns relative dates off whatever flag is
        // passed. Otherwise both values are stored before observers are notified.
        if (sortColumn == null) {
            this.sortColumn = ContactDbDao.Properties.Name_given.columnName;
            this.showRelativeDates = false;
        } else {
            this.showRelativeDates = showRelativeDates;
            this.sortColumn = sortColumn;
        }
        notifyDataSetChanged();
    }

}
