/*
 * Shows live proximity-sensor readings on the debug screen. On each event it takes the first value
 * as the distance and counts it as near when it is below the maximum range of the activity's
 * proximity sensor. It then writes that result, the distance and the event sensor's range into the
 * status text.
 */
package app.debug.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.TextView;

import app.videocompression.ErrorLogger;

import com.bravatix.debug.DebugViewActivity;

public final class ProximitySensorListener implements SensorEventListener {
    public final DebugViewActivity activity;

    public ProximitySensorListener(DebugViewActivity debugViewActivity) {
        this.activity = debugViewActivity;
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        DebugViewActivity debugViewActivity = this.activity;
        if (sensorEvent != null) {
            // Failures such as an event with an empty values array are logged and shown in the
            // status text instead of being thrown.
            try {
                float distance = sensorEvent.values[0];
                Sensor sensor = debugViewActivity.proximitySensor;
                // With no sensor the threshold is 0, so a non-negative distance is never near;
                // with a maximum range of 5.0, a distance of 0.0 gives near and 5.0 gives not
                // near.
                boolean isNear = distance < (sensor != null ? sensor.getMaximumRange() : 0.0f);
                TextView textView = debugViewActivity.statusText;
                if (textView != null) {
                    textView.setText("isNear: " + isNear + ", distance: " + distance + ", maxRange: " + sensorEvent.sensor.getMaximumRange());
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, "Proximity exception: ");
                debugViewActivity.statusText.setText("Proximity exception: " + e);
            }
        }
    }
}
