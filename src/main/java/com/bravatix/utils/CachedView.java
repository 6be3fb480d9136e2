package com.bravatix.utils;

import android.view.View;

/**
 * One IViewCache entry; it is free while position is -1.
 */
public final class CachedView {
    public int viewType; //type of view
    public int position; //position the view is bound to, -1 when unused
    public View view;    //the view itself
}
