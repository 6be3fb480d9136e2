/*
 * Two-method callback for a dialog's success and cancel outcomes.
 */
package com.bravatix.utils;

public interface DialogCallback {
    void onSuccess();
    void onCancel();
}
