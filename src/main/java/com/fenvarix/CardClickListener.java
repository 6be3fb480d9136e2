/*
 * Callback through which a card holder reports a click on one of its views, passing itself and the
 * clicked view.
 */
package com.fenvarix;

import android.view.View;

public interface CardClickListener {
    boolean onViewClick(BaseViewHolder holder, View view);
}
