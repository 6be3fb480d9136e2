/*
 * One click listener class serves both the accept and the decline buttons of a notification view,
 * and reads the Notification stored in the clicked view's tag. Mode 0 accepts it and any other
 * mode declines it.
 */
package com.bravatix.fragments;

import android.view.View;

import com.bravatix.models.Notification;
import com.bravatix.utils.AppLogger;

public final class NotificationClickListener implements View.OnClickListener
{
    public final int mode;

    public final NotificationsFragment owner;

    public NotificationClickListener(NotificationsFragment owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode) {
            case 0: {
                Object tag = view.getTag();
                if (tag instanceof Notification) {
                    Notification notification = (Notification) tag;
                    owner.acceptNotification(notification);
                } else {
                    AppLogger.error("Unexpected type recieved in tag");
                }
                break;
            }

            // Every mode other than 0 lands here, so mode 1 or mode 5 both decline.
            default: {
                Object tag = view.getTag();
                // A view whose tag is not a Notification is only logged, and no action is taken.
                if (tag instanceof Notification) {
                    Notification notification = (Notification) tag;
                    owner.declineNotification(notification);
                } else {
                    AppLogger.error("Unexpected type recieved in tag");
                }
                break;
            }
        }
    }
}
