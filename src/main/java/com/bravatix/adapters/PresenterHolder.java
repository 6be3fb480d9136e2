/*
 * Wraps a ShareWithAdapter in a single object that is cached for the sharing dialog.
 */
package com.bravatix.adapters;

public final class PresenterHolder {

    public final ShareWithAdapter presenter;

    public PresenterHolder(ShareWithAdapter shareWithAdapter) {
        this.presenter = shareWithAdapter;
    }
}
