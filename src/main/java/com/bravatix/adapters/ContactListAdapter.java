/*
 * Adapts a contact cursor to a RecyclerView, with an optional header row at position 0 and a
 * per-position label supplied through LabelProvider. Each label is the first character of a sort
 * key that sortMode chooses: given name, family name, or the formatted added or modified time.
 * Rows come from the plank factory when sourceScreen is favorites_activity and from a basic
 * inflated layout otherwise. The header counts only when showHeader is on, headerModel is set, and
 * either headerPosition is past the cursor end or alwaysShowHeader is true. getItemCount and
 * getItemViewType must keep that same test.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.fenvarix.PlankListView;

import com.bravatix.activities.FavoritesActivity;
import com.bravatix.fragments.ExportContactsCallback;
import com.bravatix.models.ContactDb;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.RecyclerViewHeaderViewModel;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.pager.LabelProvider;

import java.util.HashSet;

public final class ContactListAdapter extends ContactAdapter implements LabelProvider {
    public final ExportContactsCallback longClickListener;
    public final ExportContactsCallback selectionListener;
    public final Activity activity;
    public boolean showHeaderRow = false;
    public boolean showHeader;
    public final int selectableBackgroundRes;
    public int sortMode;
    public boolean lastNameFirst = false;
    public RecyclerViewHeaderViewModel headerModel;
    public boolean showPlaceholder = false;
    public boolean alwaysShowHeader = false;
    public int headerPosition;
    public final String sourceScreen;

    /**
     * showHeaderRow stores the caller's flag, but showHeader, which the count and view-type logic
     * read, starts false. With headerPosition -1 and a null headerModel, no header row appears
     * until these public fields are changed.
     */
    public ContactListAdapter(
            Activity context,
            Cursor cursor,
            ExportContactsCallback callback,
            ExportContactsCallback longClickCallback,
            boolean showHeader,
            int sortMode,
            String sourceScreen
    ) {
        super(context, cursor);
        selectedIds = new HashSet<>();
        this.showHeader = false;
        this.showPlaceholder = false;
        this.headerPosition = -1;
        this.headerModel = null;
        this.activity = context;
        this.selectionListener = callback;
        this.longClickListener = longClickCallback;
        this.showHeaderRow = showHeader;
        this.sortMode = sortMode;
        // Resolves the theme's selectableItemBackground to a resource id, which is later set as
        // the background of inflated rows.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        this.selectableBackgroundRes = typedValue.resourceId;
        SharedPreferences prefs = context.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
        prefs.edit();
        // Read once from the shared preferences file, defaulting to false; it only picks the
        // placeholder text in bindHeader.
        this.lastNameFirst = prefs.getBoolean("com.bravatix.preferences.last_name_first", false);
        this.showPlaceholder = false;
        this.sourceScreen = sourceScreen;
    }

    // Bind header logic
    public static void bindHeader(ContactListAdapter adapter, View headerView, TextView headerTxt, View placeholderView, String label) {
        // A non-empty label shows the header with the label in upper case. An empty label with
        // showPlaceholder set keeps the header's visibility and writes a placeholder chosen by
        // lastNameFirst. Otherwise the header is hidden and placeholderView shown; that branch
        // uses both views without null checks, so callers must pass them.
        if (!AppUtils.isEmptyString(label)) {
            label.toUpperCase();
            adapter.getClass();

            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }

            if (headerTxt != null) {
                headerTxt.setText(label.toUpperCase());
            }
        } else if (adapter.showPlaceholder) {
            if (headerView != null) {
                if (adapter.lastNameFirst) {
                    headerTxt.setText("No last name");
                } else {
                    headerTxt.setText("No first name");
                }
            }
        } else {
            headerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final String getLabel(int position) {
        ContactDb contactEnt;

        // A position the cursor cannot reach gives null, so that position gets no label.
        if (mCursor.moveToPosition(position)) {
            contactEnt = ContactDb.readEntity(mCursor);
        } else {
            contactEnt = null;
        }

        if (contactEnt instanceof ContactDb) {
            IContact contact = contactEnt.toIContact();
            if (contact != null) {
                String name = this.getSortLabel(contact);
                // Example: with sortMode 0 and a given name that normalizes to MARIA, the label is
                // M. A missing name gives N from the placeholder text, and the time modes label by
                // the first character of the formatted time.
                if (!AppUtils.isEmptyString(name) && name.length() > 0) {
                    String label = Character.toString(name.charAt(0)).toUpperCase();
                    return label;
                }
            }
        }

        return null;
    }

    @Override
    public final int getItemCount() {
        int count = super.getItemCount();
        // Check if header should be shown based on the condition
        if (this.showHeader && this.headerModel != null &&
                (this.headerPosition >= this.mCursor.getCount() || this.alwaysShowHeader)) {
            // Adds one slot for the header row; for example, a 10-row cursor with the header
            // condition met reports 11 items.
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only position 0 can be the header (type 0), and only under the same condition as in
        // getItemCount; every other position is type 1.
        return (this.showHeader && this.headerModel != null &&
                (this.headerPosition >= this.mCursor.getCount() || this.alwaysShowHeader) &&
                position == 0) ? 0 : 1;
    }

    // Get label based on sort mode
    public final String getSortLabel(IContact contact) {
        // Returns an empty string for a null contact and for modes other than 0, 1, 3 and 4, such
        // as 2.
        String label;
        label = "";
        if (contact != null) {
            Name name = contact.getName();
            int mode = this.sortMode;
            if (mode == 0) { //First Name
                String firstName = name.getGivenName();
                if (!TextUtils.isEmpty(firstName)) {
                    String normalized = AppUtils.normalizeName(firstName);
                    label = normalized.toUpperCase();
                } else {
                    label = "No first name";
                }
            } else if (mode == 1) { //Last Name
                String lastName = name.getFamilyName();
                if (!TextUtils.isEmpty(lastName)) {
                    String normalized = AppUtils.normalizeName(lastName);
                    label = normalized.toUpperCase();
                } else {
                    label = "No last name";
                }
            } else if (mode == 3) { //Time added
                label = AppUtils.formatTime(contact.getTime_added());
            } else if (mode == 4) { //Time modified
                label = AppUtils.formatTime(contact.getTime_modified());
            } else {
                String tag = AppLogger.tag;
            }
        } else {
            String tag = AppLogger.tag;
        }
        return label;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        // Only holders that are BaseViewHolder2 are bound, using the position alone; any other
        // holder is just logged.
        if (holder instanceof BaseViewHolder2) {
            ((BaseViewHolder2) holder).bind(position);
        } else {
            AppLogger.error("something went wrong");
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String tag = AppLogger.tag;
        final int backgroundRes = this.selectableBackgroundRes;
        Activity activity = this.activity;
        BaseViewHolder2 holder = null;
        // For type 1 in favorites, the plank from factory index 25 is wrapped in an
        // ItemViewHolder2 and kept in its content field; on other screens the basic row is
        // inflated with the selectable background. Type 0 builds the plank from factory index 51
        // and fills it with headerModel once, when it is created.
        if (viewType == 1) {
            int defaultValue = FavoritesActivity.DEFAULT_VALUE;
            if ("favorites_activity".equalsIgnoreCase(this.sourceScreen)) {
                PlankFactory.getInstance();
                int factoryIndex = 25;
                BaseViewHolder plank = PlankFactory.getInstance().createPlankForActivity(factoryIndex, null, activity);
                ItemViewHolder2 itemHolder = new ItemViewHolder2(this, plank.getView(), 0);
                holder = itemHolder;
                itemHolder.content = plank;
            } else {
                LayoutInflater inflater = LayoutInflater.from(activity);
                int layoutId = R.layout.contact_list_row_basic;
                View view = inflater.inflate(layoutId, parent, false);
                view.setBackgroundResource(backgroundRes);
                holder = new ContactViewHolder4(this, view);
            }
        } else if (viewType == 0) {
            PlankFactory.getInstance();
            int factoryIndex = 51;
            PlankListView headerPlank = (PlankListView) PlankFactory.getInstance().createPlankWithParent(factoryIndex, null, activity, parent);
            headerPlank.fillData(this.headerModel);
            holder = new EmptyViewHolder2(headerPlank.getView());
        } else if (viewType == 2) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            int layoutId = R.layout.list_section_header;
            View view = inflater.inflate(layoutId, parent, false);
            view.setBackgroundResource(backgroundRes);
            holder = new ItemViewHolder2(this, view, 1);
        } else {
            // For any other view type the error is logged and the holder stays null.
            AppLogger.error("unexpected state");
        }

        return holder;
    }


    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The try keeps a failing cancel or release from breaking recycling; the error is only
        // logged. Only ContactViewHolder4 rows with a non-null avatar view are touched.
        try {
            if ((holder instanceof ContactViewHolder4)) {
                if (((ContactViewHolder4) holder).avatarView != null) {
                    ((ContactViewHolder4) holder).avatarView.cancel();
                    ((ContactViewHolder4) holder).avatarView.release();
                }
            }
        } catch (Exception ex) {
            AppLogger.w(ex, "on view recycled error - ");
        }
    }

}
