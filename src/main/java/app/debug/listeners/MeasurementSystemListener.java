/*
 * Radio group listener that maps the checked button to a measurement system name. When that name
 * differs from the value given at construction, it stores the name in the activity's preferences
 * and shows a toast.
 */
package app.debug.listeners;

import android.widget.RadioGroup;

import com.bravatix.debug.DebugViewActivity;
import com.bravatix.utils.AppUtils;
import net.BravaTix.R;

public final class MeasurementSystemListener implements RadioGroup.OnCheckedChangeListener {
    public final DebugViewActivity activity;
    /**
     * Set once in the constructor, so each change is compared against this starting value, not the
     * last one saved.
     */
    public final String currentSystem;

    public MeasurementSystemListener(DebugViewActivity activity, String s) {
        this.activity =activity;
        this.currentSystem = s;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        String s;
        switch(checkedId) {
            case R.id.measurement_auto:
                s = "auto";
                break;
            case R.id.measurement_imperial:
                s = "imperial";
                break;
            case R.id.measurement_metric:
                s = "metric";
                break;
            // An unknown id, including -1 when the selection is cleared, falls back to auto.
            default:
                s = "auto";
        }

        if(!s.equals(this.currentSystem)) {
            DebugViewActivity activity = this.activity;
            activity.prefs.putString("com.bravatix.preferences.measurement_system", s);
            AppUtils.showToast("Measurement system updated to " + s);
        }

    }
}
