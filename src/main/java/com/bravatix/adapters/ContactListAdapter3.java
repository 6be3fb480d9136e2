/*
 * Feeds a RecyclerView from a list of IContact objects. The list can have a header row in front
 * and one extra row that is either a progress row or, when the list is empty, a placeholder.
 * getItemCount, getItemViewType and headerShown apply the same header test: hasHeader, a non-null
 * headerModel, and offset at or past the list size or forceHeader. Any change to that test has to
 * be made in all three. onCreateViewHolder builds a plank or inflated layout per view type, and
 * recycling and binding go through the holders it creates.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks3.MultiCallback;
import app.media.upstream.TaskRunnable;
import app.pager.LabelProvider;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.fenvarix.PlankListView;
import com.fenvarix.ReportablePlankView;
import com.bravatix.R;
import com.bravatix.fragments.TagSelectionListener;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import java.util.ArrayList;

/**
 * Contact list adapter with an optional header row, a progress footer row and an
 * empty placeholder row.
 */
public final class ContactListAdapter3 extends RecyclerView.Adapter implements LabelProvider
{
    public String listSource;
    public Activity activity;
    public ArrayList contacts;
    public TagSelectionListener host;
    public boolean hasHeader;
    public boolean forceHeader;
    public int offset;
    public boolean hasFooter;
    public RecyclerViewHeaderViewModel headerModel;
    public EmptyViewModel emptyModel;
    public boolean showProgress;
    public String activityKey;
    public MultiCallback callbacks;

    @Override
    public final String getLabel(int position) {

        IContact entity;
        try {
            // With the header at position 0, adapter position 1 maps to contacts[0].
            if (headerShown()) {
                position--;
            }
            ArrayList list = contacts;
            if (position < list.size()) {
                entity = (IContact) list.get(position);
            } else {
                entity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }

        if (entity != null) {

            String name = entity.getNameForDisplay(true);
            // The label is the upper-cased first character, e.g. "anna" gives "A"; blank names and
            // rows past the list give null.
            if (!AppUtils.isBlank(name) && name.length() > 0) {
                return Character.toString(name.charAt(0)).toUpperCase();
            }
        }
        return null;
    }

    /** Whether position 0 is the header row: the condition getItemCount and getItemViewType count it by. */
    public final boolean headerShown() {
        // Unlike getItemCount, this reads contacts.size() without a null check, so contacts must
        // be set before it is called.
        return hasHeader && headerModel != null && (offset >= contacts.size() || forceHeader);
    }

    public final void setShowProgress(final boolean showProgress) {
        this.showProgress = showProgress;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the posted task runs after the flag is already stored.
        new Handler().post(new TaskRunnable(this, 26));
    }

    @Override
    public final int getItemCount() {
        ArrayList list = contacts;
        int count = 0;
        // A null or empty list counts as zero contacts, which also keeps the header test below
        // null-safe.
        if(list != null && list.size() != 0) {
            count = list.size();
        }

        if(hasHeader && headerModel != null &&
                ((offset >= count) || forceHeader)) {
            // Extra row for the header
            count++;
        }

        // At most one extra row is added even when progress is shown and the list is empty; e.g. 3
        // contacts, a forced header and progress give 5, and an empty list with a header gives 2.
        if(showProgress || list == null || list.size() <= 0) {
            // Extra row for the progress footer or the empty placeholder
            count++;
        }

        return count;
    }

    @Override
    public final long getItemId(int position) {
        // The position indexes contacts directly, with no shift for a header row.
        ArrayList<IContact> list = contacts;
        if(!AppUtils.isEmptyList(list) && list.size() > position) {
            IContact entity = list.get(position);
            if (!AppUtils.isBlank(entity.getIuid())) {
                return AppUtils2.parseIuidTimestamp(entity.getIuid());
            }
            if (!AppUtils.isBlank(entity.getIcontact_id())) {
                // The contact id is parsed as a base-36 number
                try {
                    // Parsed in base 36, so "z" gives 35 and "10" gives 36; a parse failure falls
                    // through to the user iuid.
                    return Long.parseLong(entity.getIcontact_id(), 36);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            if (!AppUtils.isBlank(entity.getUser_iuid())) {
                return AppUtils2.parseIuidTimestamp(entity.getUser_iuid());
            }
            if (!AppUtils.isBlank(entity.getMci())) {
                // mci is parsed as a decimal number; a non-numeric value throws
                // NumberFormatException, which is not caught here.
                return Long.valueOf(entity.getMci());
            }
        }
        // Fall back to returning the input
        return position;
    }

    /**
     * 0 = header, 1 = contact, 2 = progress footer, 3 = empty placeholder.
     */
    @Override
    public final int getItemViewType(int position)
    {
        int offsetValue = offset;
        // A null contacts list is treated as empty, so the placeholder type can still be returned.
        ArrayList list = this.contacts != null ? this.contacts : new ArrayList();
        int type = 0;

        if(offsetValue < list.size() && !hasHeader) {
            hasHeader = false;
        }

        // Only position 0 can stay type 0; every other position starts as a contact row.
        if(hasHeader && headerModel != null &&
                ((offset >= list.size()) || forceHeader)) {
            // The header takes the first position
            if(position != 0) {
                type = 1;
            }
        } else {
            type = 1;
        }

        boolean showProgress = this.showProgress;
        // && binds tighter than ||, so the progress row takes position 1 after a shown header, or
        // position 0 when there is no header, rather than the last position.
        if(showProgress && position == 1 && hasHeader && headerModel != null
                && ((offset >= list.size()) || forceHeader)
                || showProgress && position == 0 && type != 0) {
            type = 2;
        }

        // With an empty list every position that is neither header nor progress becomes the
        // placeholder; e.g. a shown header and no progress give types 0 then 3.
        return list.size() == 0 && type != 0 && type != 2 ? 3 : type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        Activity activity = this.activity;
        if(viewType == 1) {
            String key = this.activityKey;
            // activityKey is compared without case; "emergency_activity" and "networking_activity"
            // pick their own plank codes, and any other key, null included, takes code 0.
            boolean isEmergency = "emergency_activity".equalsIgnoreCase(key);
            MultiCallback callbacks = this.callbacks;
            BaseViewHolder viewHolder;
            if(isEmergency) {
                viewHolder = PlankFactory.getInstance().createPlankForActivity(
                        25,
                        callbacks,
                        activity
                );
            } else if("networking_activity".equalsIgnoreCase(key)) {
                viewHolder = PlankFactory.getInstance().createPlankFull(
                        20, callbacks, -2,
                        activity, null, listSource, null, null);
            } else {
                viewHolder = PlankFactory.getInstance().createPlankFull(
                        0, callbacks, -2,
                        activity, null, listSource, null, null);
            }

            // The plank is kept on the holder so onViewRecycled can reset its views.
            ContactItemHolder viewHolder1 = new ContactItemHolder(this, viewHolder.getView());
            holder = viewHolder1;
            viewHolder1.contactView = viewHolder;
        } else if(viewType == 0) {
            PlankFactory factory = PlankFactory.getInstance();
            PlankListView view = (PlankListView) factory.createPlankWithParent(51, null, activity, parent);
            // The header plank is filled from headerModel when its holder is created.
            view.fillData(headerModel);
            holder = new PlaceholderHolder(view.getView());
        } else if(viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.title_footer, parent, false);
            holder = new FooterHolder(this, view);
        } else if(viewType == 3) {
            PlankFactory factory = PlankFactory.getInstance();
            ReportablePlankView view = (ReportablePlankView) factory.createPlankWithParent(
                    18, null, activity, parent);
            view.bindViews();
            // The placeholder plank has its views bound before emptyModel is filled in.
            view.fillData(emptyModel);
            holder = new PlaceholderHolder(view.getView());
        } else {
            // An unknown view type returns a null holder.
            AppLogger.logDebug("unexpected state");
        }
        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder is cast to ItemHolder, so a holder of any other class fails here with
        // ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        super.onViewRecycled(itemHolder);
        // Only contact rows carry a plank whose views need resetting.
        if (itemHolder instanceof ContactItemHolder) {
            ((ContactItemHolder) itemHolder).contactView.resetViews();
        }
    }

    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position)
    {
        ItemHolder basicHolder = (ItemHolder) holder;
        // The raw adapter position is passed on, header slot included.
        basicHolder.bindPosition(position);
    }
}
