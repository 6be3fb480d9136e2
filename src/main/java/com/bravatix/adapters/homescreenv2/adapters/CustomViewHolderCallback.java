/*
 * Wraps a CustomViewHolder so it can be passed where a ViewHolderListener is expected.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import listeners.ViewHolderListener;

public final class CustomViewHolderCallback implements ViewHolderListener {
    public final ActivityLogAdapter.CustomViewHolder holder;

    public CustomViewHolderCallback(ActivityLogAdapter.CustomViewHolder customViewHolder) {
        this.holder = customViewHolder;
    }
}
