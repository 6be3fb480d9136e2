/*
 * Holder for rows showing one contact: adds photo, name, email, phone and organization views,
 * which the adapter's bind helpers fill or hide.
 */
package app.notifications.view;

import android.widget.ImageView;
import android.widget.TextView;

import holders.NotificationViewHolder;

public class NotificationContactHolder extends NotificationViewHolder {
    public ImageView photoView;
    public TextView nameView;
    public TextView emailView;
    public TextView phoneView;
    public TextView organizationView;

    public NotificationContactHolder(int viewType) {
        super(viewType);
    }
}
