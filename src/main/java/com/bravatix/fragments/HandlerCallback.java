/*
 * Handles messages for a search fragment's Handler by only logging them, noting whether the
 * fragment is inactive or the code is unhandled; no message code triggers any other action.
 */
package com.bravatix.fragments;

import android.os.Handler;
import android.os.Message;

import com.bravatix.utils.AppLogger;

public final class HandlerCallback implements Handler.Callback {

    public final SearchFragment fragment;

    public HandlerCallback(SearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        String logTag = AppLogger.TAG;
        switch(message.what) {
            default:
                if (this.fragment.isActive == false) {
                    AppLogger.logWarn("mHandler: UI is inactive, returning");
                } else {
                    AppLogger.logWarn("mHandler msg: unhandled message: " + message.what);
                }
        }
        // Returning true marks the message as handled, so the Handler does not pass it on.
        return true;
    }
}
