/*
 * Caches a footer row's title and subtitle views for rebinding recycled rows.
 */
package app.calllog;

import android.widget.TextView;

public final class FooterHolder {
    public TextView titleView;
    public TextView subtitleView;
}
