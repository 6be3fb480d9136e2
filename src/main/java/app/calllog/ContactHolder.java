/*
 * Caches one contact row's views so a recycled row rebinds without lookups; position holds the
 * item index.
 */
package app.calllog;

import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.views.BaseBravaTixAvatarImageView;

public final class ContactHolder {
    public TextView nameView;
    public TextView detailView;
    public BaseBravaTixAvatarImageView avatarView;
    public ImageView iconView;
    public TextView dateView;
    public Integer position;
}
