/*
 * Turns each call-log cursor row into one of two layouts. getItemViewType reads the row's
 * CallLog.Calls.TYPE, and onCreateViewHolder inflates the incoming or outgoing entry for that type
 * and wires its name, organization and subtitle views into a ContactRowHolder. The cursor comes
 * from SmsCursorAdapter and getItemViewType moves it, so afterwards it sits on the last row asked
 * about.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;

import java.text.SimpleDateFormat;

/** Adapter showing call log entries, with separate layouts for incoming and outgoing calls.
 *
 */
public final class CallLogAdapter extends SmsCursorAdapter {

    public SimpleDateFormat dateFormat;

    @Override
    public final int getItemViewType(int position) {
        // Moving the shared cursor here leaves it on this row for whatever reads it next.
        cursor.moveToPosition(position);
        Cursor cursor = this.cursor;
        int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        // Only outgoing (2) and incoming (1) keep their value; any other type, such as
        // CallLog.Calls.MISSED_TYPE (3), becomes 1 and is drawn with the incoming layout.
        if(type == CallLog.Calls.OUTGOING_TYPE || type == CallLog.Calls.INCOMING_TYPE) {
            type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View createview = null;
        if(viewType == 1) { // viewType == 1 is for incoming call
            createview = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_entry_incoming, parent, false);
        } else if(viewType == 2) { // viewType == 2 is for outgoing call
            createview = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_entry_outgoing, parent, false);
        }
        // getItemViewType only yields 1 or 2, so one of the branches above has always inflated a
        // view by this point.
        ContactRowHolder viewHolder = new ContactRowHolder(createview);
        viewHolder.nameView = (TextView) createview.findViewById(R.id.sms_name);
        viewHolder.organizationView = (TextView) createview.findViewById(R.id.sms_organization);
        viewHolder.subtitleView = (TextView) createview.findViewById(R.id.list_item_subtitle);
        return viewHolder;
    }

}
