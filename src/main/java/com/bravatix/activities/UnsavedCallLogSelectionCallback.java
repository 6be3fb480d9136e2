/*
 * Receives results for the call log selection screen. onMessage stores a parsed number in the
 * activity's selectionMode, and onFinished returns it as save_count with RESULT_OK and closes the
 * screen. The value from the last onMessage before onFinished is the one returned.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;

import app.dialogs.ResultCallback;

public final class UnsavedCallLogSelectionCallback implements ResultCallback {
    public final UnsavedCallLogSelectionActivity activity;

    @Override
    public void onFinished() {
        UnsavedCallLogSelectionActivity unsavedCallLogSelectionActivity = this.activity;
        unsavedCallLogSelectionActivity.getClass();
        Intent intent = new Intent();
        intent.putExtra("save_count", unsavedCallLogSelectionActivity.selectionMode);
        unsavedCallLogSelectionActivity.mActivity.setResult(Activity.RESULT_OK, intent);
        unsavedCallLogSelectionActivity.finish();
    }

    @Override
    public void onMessage(String str) {
        // A non-numeric or empty message throws NumberFormatException and leaves selectionMode
        // unchanged; "3" sets it to 3.
        int asInt = Integer.parseInt(str);
        UnsavedCallLogSelectionActivity unsavedCallLogSelectionActivity = this.activity;
        unsavedCallLogSelectionActivity.selectionMode = asInt;
    }

    public UnsavedCallLogSelectionCallback(UnsavedCallLogSelectionActivity unsavedCallLogSelectionActivity) {
        this.activity = unsavedCallLogSelectionActivity;
    }
}
