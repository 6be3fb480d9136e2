/*
 * Caches a header row's text view so getView can set the header text on a recycled row.
 */
package app.calllog;

import android.widget.TextView;

public final class HeaderHolder {
    public TextView headerView;
}
