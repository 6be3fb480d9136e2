/*
 * Shows a cursor's activity log rows as a checkable list. The base cursor adapter hands each row's
 * cursor to onBindViewHolder, which reads an ActivityLogsDb entity from it. The entity's data2
 * value becomes the title, and its start time, formatted through AppUtils, becomes the subtitle.
 * Selection lives in selectedItems, a list of those same data2 strings: rows whose value is in it
 * get the selected background and a checked box. The context and selectedItems fields are read on
 * every bind, so both must be assigned before the list first binds.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.debug.listeners.ClickHandler;
import app.pager.LabelProvider;

import com.bravatix.activities.UnsavedCallLogSelectionCallback;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class ActivityLogCursorAdapter
        extends CursorRecyclerViewAdapter
        implements LabelProvider {

    public Context context;
    public ArrayList selectedItems;
    public UnsavedCallLogSelectionCallback activity;

    public ActivityLogCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Returns null for every position, so this adapter supplies no label text.
     */
    @Override
    public String getLabel(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the row itself, and caches the
        // three child views in the holder so binding needs no view lookups.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unsaved_log_row, parent, false);
        ActivityLogViewHolder vh = new ActivityLogViewHolder(v);
        vh.rowView = v;
        vh.titleView = v.findViewById(R.id.unsaved_log_title);
        vh.subtitleView = v.findViewById(R.id.unsaved_log_subtitle);
        vh.checkBox = v.findViewById(R.id.unsaved_log_check);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ActivityLogViewHolder activityLogViewHolder = (ActivityLogViewHolder) holder;
        ActivityLogsDb activityLogsDb = ActivityLogsDb.readEntity(cursor);
        String phoneNumber = activityLogsDb.getData2();
        String duration = AppUtils.formatTimestamp(context, activityLogsDb.getStart_time());
        activityLogViewHolder.titleView.setText(phoneNumber);
        activityLogViewHolder.subtitleView.setText(duration);
        String tag = AppLogger.TAG;

        // Membership is tested by string equality on the data2 value, so two rows with the same
        // value show as selected or cleared together. Both branches set the background and the
        // checkbox because a recycled holder still shows the previous row's state.
        if (selectedItems.contains(phoneNumber)) {
            activityLogViewHolder.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.unsaved_log_selected_bg));
            activityLogViewHolder.checkBox.setChecked(true);
        } else {
            activityLogViewHolder.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.unsaved_log_bg));
            activityLogViewHolder.checkBox.setChecked(false);
        }
        // A new listener is set on every bind so that it carries this row's value, holder and
        // position, not those of a row the holder showed earlier.
        activityLogViewHolder.rowView.setOnClickListener(new ClickHandler(this, phoneNumber, activityLogViewHolder, position));
    }

}
