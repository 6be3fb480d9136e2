package com.bravatix.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Counts the calls that start (ringing or dialled out) while contacts download, so the sync
 * report can tell whether calls overlapped the download.
 */
public final class PhoneCallReceiver extends BroadcastReceiver {
    public int callCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                || TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            callCount++;
        }
    }
}
