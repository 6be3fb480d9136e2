/*
 * Lists service actions as RecyclerView rows built from ListEntry items and turns a tap on a row
 * into a phone call or an SMS. Each tapped row's tag holds an index into the services list of the
 * listener, which must be a ServicesCardFragment. onClick reads the ServiceAction at that index
 * and acts on its type. Swiping is turned off on every bind, and the swipe callbacks do nothing.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.models.ServiceAction;
import com.bravatix.utils.AppLogger;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import callbacks.ActionItemListener;
import app.cards2.ServicesCardFragment;
import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ServiceActionAdapter extends BaseSwipeAdapter implements SwipeLayout.SwipeListener, View.OnClickListener {

    public ArrayList entries;
    public ActionItemListener actionListener;
    public List items;

    @Override
    public final int getItemCount() {
        return this.entries == null ? 0 : this.entries.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Non-clickable entries are type 1, which inflates the inactive card layout; clickable
        // entries are type 0.
        return !((ListEntry)this.entries.get(position)).clickable ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ActionViewHolder holder = (ActionViewHolder) viewHolder;

        // The swipe layout is bound first, and swiping is then switched off further down on every
        // bind.
        bindSwipeLayout(holder, i);

        ArrayList entries = this.entries;

        ListEntry entry = (ListEntry) entries.get(i);
        // Only entries whose clickable flag is false get the tap handler, with their value as the
        // Integer tag that onClick reads.
        if (!((ListEntry) entries.get(i)).clickable) {
            holder.itemView.setTag(Integer.valueOf(entry.value));
            holder.itemView.setOnClickListener(this);
        }

        holder.label.setText(entry.label);
        holder.swipeLayout.setSwipeEnabled(false);


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = null;
        switch (i){
            case 0:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customcard_action, viewGroup, false);

                break;
            case 1:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customcard_action_inactive, viewGroup, false);
                break;
            default:
                break;
        }
        return new ActionViewHolder(itemView);
    }

    @Override
    public final void onOpen(SwipeLayout swipeLayout) {}

    @Override
    public final void onClose(SwipeLayout swipeLayout) {}

    @Override
    public final void onClick(View v) {

        Object tag = v.getTag();

        if (tag != null) {
            ActionItemListener listener = this.actionListener;
            // A non-Integer tag or a missing listener makes the tap do nothing.
            if (listener != null && tag instanceof Integer) {

                int pos = (Integer) tag;

                // The cast requires the listener to be a ServicesCardFragment, and the tag value
                // is used as an index into its services list.
                ServicesCardFragment fragment = (ServicesCardFragment) listener;
                String logTag = AppLogger.TAG;
                ServiceAction action = (ServiceAction) fragment.services.get(pos);
                ServiceAction.ActionType actionType = action.getActionType();
                String number = action.getNumber();

                switch (actionType) {
                    case ACTION_CALL: {
                        Intent intent = new Intent("android.intent.action.CALL");
                        // The dialled number gets an encoded '#' appended
                        intent.setData(Uri.parse("tel:" + number + Uri.encode("#")));
                        try {
                            // Started from the fragment with request code 1, so any result comes
                            // back to that fragment.
                            fragment.startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            AppLogger.log("ActivityNotFoundException while attempting to make a call"
                                    + e.getMessage());
                        } catch (Exception e) {
                            // Any other exception from starting the call is logged as a warning
                            // instead of escaping the click handler.
                            AppLogger.w(e, "Strange Exception while attempting to make a call" + e.getMessage());
                        }
                        break;
                    }
                    case ACTION_SMS:
                        try {
                            // The text is sent directly with no sent or delivery intents, so no
                            // success report comes back. An IllegalArgumentException, such as for
                            // an empty number or body, is only logged.
                            SmsManager.getDefault().sendTextMessage(number, null, action.getSmsBody(), null, null);
                        } catch (IllegalArgumentException e) {
                            AppLogger.log("Caught an exception while sending sms --> " + e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public final void onClose() {

    }
}
