package app.callerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.eltavik.calllogscanner.IntermediaryService;

/**
 * The phone's call states. Declared in the manifest, it hands each phone-state broadcast to the
 * caller ID (IntermediaryService), which ends the call on IDLE. The one a contacts download
 * registers (countOnly) counts the calls that start (ringing or dialled out) while it runs, so the
 * sync report can tell whether calls overlapped the download.
 */
public final class PhoneCallReceiver extends BroadcastReceiver {
    public int callCount = 0;
    public boolean countOnly = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                || TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            callCount++;
        }
        if (!countOnly) {
            ContextCompat.startForegroundService(context, new Intent(intent).setClass(context, IntermediaryService.class));
        }
    }
}
