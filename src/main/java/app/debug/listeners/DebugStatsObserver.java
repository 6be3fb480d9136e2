/*
 * Writes location-sharing debug stats into a TextView each time the observed LiveData emits. It
 * builds a summary of start and end times as minutes ago, battery percentage at start and end, and
 * counts of API calls, MQTT calls and callbacks. A value of -1 marks a field as unset and skips
 * that part. A null emission leaves the text as it was.
 */
package app.debug.listeners;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bravatix.location.models.LocationDebugExtra;

public final class DebugStatsObserver implements Observer {
    public final TextView textView;

    public DebugStatsObserver(TextView textView) {
        this.textView = textView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        LocationDebugExtra locationDebugExtra = (LocationDebugExtra) obj;
        if (locationDebugExtra != null) {
            StringBuilder sb = new StringBuilder();
            // Start time and start battery are plain values where -1 means unset, while end time
            // and end battery are boxed and may also be null.
            if (locationDebugExtra.getSharingTimeStart() != -1) {
                sb.append("Started location sharing ");
                sb.append(com.bravatix.utils.AppUtils.minutesAgo(Long.valueOf(locationDebugExtra.getSharingTimeStart())));
                sb.append(" min ago");
            }
            // The end part follows the start on the same line, so with 5 and 2 minutes the text
            // reads "Started location sharing 5 min ago, Ended 2 min ago" if minutesAgo returns
            // plain numbers.
            if (locationDebugExtra.getSharingTimeEnd() != null && locationDebugExtra.getSharingTimeEnd().longValue() != -1) {
                sb.append(", Ended ");
                sb.append(com.bravatix.utils.AppUtils.minutesAgo(locationDebugExtra.getSharingTimeEnd()));
                sb.append(" min ago");
            }
            if (locationDebugExtra.getBatteryPercStart() != -1) {
                sb.append("\nBattery perc start: ");
                sb.append(locationDebugExtra.getBatteryPercStart());
                sb.append(" %");
            }
            if (locationDebugExtra.getBatteryPercEnd() != null && locationDebugExtra.getBatteryPercEnd().intValue() != -1) {
                sb.append(", end: ");
                sb.append(locationDebugExtra.getBatteryPercEnd());
                sb.append(" %");
            }
            // The three counts are always shown, even when they are zero.
            sb.append("\nAPI count: ");
            sb.append(locationDebugExtra.getNoOfApiCalls());
            sb.append(", MQTT count: ");
            sb.append(locationDebugExtra.getNoOfMqttCalls());
            sb.append(", Callback count: ");
            sb.append(locationDebugExtra.getCallbackCount());
            this.textView.setText(sb);
        }
    }
}
