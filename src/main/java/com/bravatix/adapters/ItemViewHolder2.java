/*
 * Binds one row for a ContactListAdapter, either as a contact read from the adapter's cursor or as
 * a fixed header label. The constructor keeps the header title TextView in content only for type
 * 1. For type 0, bind moves the shared adapter.mCursor to the position, reads the row through
 * ContactDb.readEntity and passes the IContact to content as a BaseViewHolder. The constructor
 * leaves content null for type 0, so a BaseViewHolder has to be assigned to content before bind
 * can fill anything.
 */
package com.bravatix.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callbacks.ClickDispatcher;

import com.fenvarix.BaseViewHolder;
import com.bravatix.R;
import com.bravatix.models.ContactDb;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Holder for a sticky header row (type 1 when created) or a contact row read from the adapter's cursor.
 */
public final class ItemViewHolder2 extends BaseViewHolder2 {

    /**
     * The constructor checks only for 1 and bind checks only for 0, so any other value is bound as
     * a header.
     */
    public final int type;
    public final ContactListAdapter adapter;
    /**
     * Holds a TextView for header rows and a BaseViewHolder for contact rows.
     */
    public Object content;

    public ItemViewHolder2(ContactListAdapter adapter, View parentItem, int type) {
        super(parentItem);
        this.type = type;
        switch (type) {
            case 1: {
                this.adapter = adapter;
                this.content = (TextView) parentItem.findViewById(R.id.card_header_title);
                TextView textView = (TextView) parentItem.findViewById(R.id.card_header_subtitle);

                break;
            }

            default: {
                this.adapter = adapter;
                this.content = null;

                break;
            }
        }
    }

    @Override
    public final void bind(int position) {
        final ContactListAdapter adapter = this.adapter;
        switch (type) {
            case 0: {
                final Cursor cursor;
                if ((cursor = adapter.mCursor) != null) {
                    // moveToPosition returns false for a position outside the cursor; that case is
                    // logged and also shown to the user.
                    if (cursor.moveToPosition(position)) {
                        // readEntity reads the row the cursor was just moved to, so nothing may
                        // move the shared cursor in between.
                        IContact entity = ContactDb.readEntity(adapter.mCursor).toIContact();
                        if ((BaseViewHolder) this.content != null) {
                            if (entity != null) {
                                entity.toString();
                                ((BaseViewHolder) this.content).fillData(entity);
                            } else {
                                AppLogger.logDebug("IViewHodler is null");
                            }
                        } else {
                            AppLogger.logDebug("IViewHolder is null");
                        }

                    } else {
                        String message = "No data available to feed adapter, something is wrong";
                        AppLogger.logDebug(message);
                        AppUtils.showMessage(message);
                    }
                } else {
                    AppLogger.logDebug("mCursor is null");
                }

                return;
            }
            default: {
                final TextView headerView;
                // Non-zero types other than 1 leave content null, so they skip all header setup.
                if((headerView = (TextView) this.content) != null) {
                    headerView.setText("This must be sticky header");
                    headerView.setBackgroundColor(ContextCompat.getColor(adapter.activity, R.color.colorPrimary));
                    headerView.setVisibility(View.VISIBLE);
                    // Each bind installs a new click listener, replacing the one set by an earlier
                    // bind of this recycled view.
                    headerView.setOnClickListener(new ClickDispatcher(this, 18));
                }
                return;
            }
        }
    }
}
