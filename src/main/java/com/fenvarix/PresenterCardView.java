/*
 * Base for cards backed by a CardPresenter. It keeps the click listener in callback for subclasses
 * and requires each subclass to supply its presenter.
 */
package com.fenvarix;

import android.content.Context;

import presenter.CardPresenter;

public abstract class PresenterCardView extends BaseViewHolder {
    public final CardClickListener callback;

    public PresenterCardView(Context context, int layoutId, int heightRes, CardClickListener onViewClickListener) {
        super(context, layoutId, heightRes, onViewClickListener);
        callback = onViewClickListener;
    }

    public abstract CardPresenter getPresenter();
}
