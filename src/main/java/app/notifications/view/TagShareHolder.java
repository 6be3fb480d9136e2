/*
 * Holder for tag share rows, adding the tag name and contact-count views.
 */
package app.notifications.view;

import android.widget.TextView;

import holders.NotificationViewHolder;

public final class TagShareHolder extends NotificationViewHolder {
    public TextView tagNameView;
    public TextView tagCountView;
    public TagShareHolder(int viewType) {
        super(viewType);
    }
}
