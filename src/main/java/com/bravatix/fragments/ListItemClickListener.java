/*
 * Routes list item taps to one of three screens, chosen by clickMode: 0 handles notification
 * cards, 1 forwards to the search screen, and any other value forwards to the contact list. The
 * owner is cast to the type that the mode expects, so a mismatched pairing throws
 * ClassCastException on the first tap.
 */
package com.bravatix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.models.Notification;
import com.bravatix.utils.AppUtils;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final int clickMode;
    public final ActionBarFragment owner;

    public ListItemClickListener(ActionBarFragment owner, int clickMode) {
        this.clickMode = clickMode;
        this.owner     = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (clickMode) {
            case 0: {
                NotificationsFragment fragment = (NotificationsFragment)this.owner;
                // The tapped position is sent as the analytics value, so the third card reports 2.
                Long value = (long) position;
                fragment.mAnalytics.sendEvent("notifications", "card_tap", value, null);
                // The position is used directly as an index into the fragment's notifications
                // list.
                Notification item = (Notification) fragment.notifications.get(position);
                if (item != null) {
                    // A tap acts only on cards of type information that carry a non-empty action
                    // URL. That URL is opened through the deep-link dispatcher activity inside the
                    // app.
                    if ("information".equalsIgnoreCase(item.getType())) {
                        String actionUrl = item.getActionUrl();
                        if (!AppUtils.isNullOrEmpty(actionUrl)) {
                            fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(actionUrl),
                                    fragment.mActivity, DeepLinkDispatcher.class));
                        }
                    }
                }
                break;
            }
            case 1: {
                SearchFragment fragment = (SearchFragment)this.owner;
                // The search screen and the contact list receive the same constant 1 along with
                // the view and the position.
                fragment.onPlankGesture(view, 1, position);
                break;
            }
            default: {
                ContactListFragment fragment = (ContactListFragment)this.owner;
                // Taps are ignored while the contact list has a refresh pending.
                if (!fragment.pendingRefresh) {
                    fragment.onPlankGesture(view, 1, position);
                }
                break;
            }
        }
    }
}
