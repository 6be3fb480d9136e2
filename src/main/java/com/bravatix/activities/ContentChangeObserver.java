/*
 * Forwards content-change notifications to one of two screens: the home screen, where it triggers
 * a refetch of the latest call logs, or the SMS card fragment. The constructor used fixes the mode
 * and the type of the stored target.
 */
package com.bravatix.activities;

import android.database.ContentObserver;
import android.os.Handler;

import com.bravatix.utils.AppLogger;

import app.cards2.SmsCardFragment;

public final class ContentChangeObserver extends ContentObserver {

    public final Object target;

    /**
     * 0 means the target is a HomeScreenV2 and 1 means a SmsCardFragment. onChange casts the
     * target by this value.
     */
    public final int observerType;

    public ContentChangeObserver(HomeScreenV2 homeScreen , Handler handler) {

        super(handler);

        this.observerType = 0;

        this.target = homeScreen;
    }

    public ContentChangeObserver(SmsCardFragment smsCardFragment) {

        // With a null handler, ContentObserver calls onChange directly on whichever thread
        // delivers the change, not through a Handler.
        super(null);

        this.observerType = 1;

        this.target = smsCardFragment;
    }

    @Override
    public final void onChange(boolean selfChange) {

        Object obj = this.target;

        switch (this.observerType) {

            case 0:

                super.onChange(selfChange);

                String tag = AppLogger.TAG;

                HomeScreenV2.triggerFetchLatestCallLogs((HomeScreenV2) obj);

                break;
            default:

                super.onChange(selfChange);

                String tag2 = AppLogger.TAG;

                SmsCardFragment.postToUiThread((SmsCardFragment) obj);

                break;
        }
    }
}
