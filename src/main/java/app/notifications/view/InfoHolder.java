/*
 * Holder for information rows; the adapter fills its message, sender and time.
 */
package app.notifications.view;

import holders.NotificationViewHolder;

public final class InfoHolder extends NotificationViewHolder
{
    public InfoHolder(int viewType) {
        super(viewType);
    }
}
