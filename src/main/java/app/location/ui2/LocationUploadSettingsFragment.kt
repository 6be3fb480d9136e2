/*
 * Dialog that shows the current ShareLocationService settings as hints in five text fields. The
 * fields themselves start empty, and the hints show the values in seconds, metres or as a label.
 * The apply button hands all five fields and the fragment to DebugClickListener2. The back button
 * goes through ClickDispatcher with code 2.
 */
package app.location.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.debug.listeners.DebugClickListener2
import app.dialogs.BaseDialogFragment
import app.video.ClickDispatcher
import com.bravatix.R
import com.bravatix.location.service.ShareLocationService

class LocationUploadSettingsFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_location_upload_settings_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val intervalOneEt = view.findViewById<EditText>(R.id.intervalOneEt)
        val intervalTwoEt = view.findViewById<EditText>(R.id.intervalTwoEt)
        val intervalThreeEt = view.findViewById<EditText>(R.id.intervalThreeEt)
        val intervalFourEt = view.findViewById<EditText>(R.id.intervalFourEt)
        val intervalFiveEt = view.findViewById<EditText>(R.id.intervalFiveEt)
        val applyBtnId = R.id.closeButton
        
        // Integer division truncates, so 90500 ms shows as 90 and anything under 1000 ms shows as
        // 0.
        intervalOneEt.hint = "Interval(sec): " + ShareLocationService.timerIntervalMs / 1000
        intervalTwoEt.hint = "Min update interval(sec): " + ShareLocationService.retryDelayMs / 1000
        
        val dist = ShareLocationService.defaultAccuracy
        // A null defaultAccuracy shows "Dynamic". Otherwise the value is printed as a float, so 25
        // becomes "25.0 m".
        intervalThreeEt.hint = "Min update dist(mtr): " + (if (dist != null) "${dist.toFloat()} m" else "Dynamic")
        
        // The value is matched after toInt() against the four codes the when lists. Any other code
        // shows "Unknown", and a null value shows "Dynamic".
        val priorityStr = ShareLocationService.lastBatteryLevel?.let {
            when(it.toInt()) { 
                100 -> "High accuracy"
                102 -> "Balanced power"
                104 -> "Low power"
                105 -> "Passive"
                else -> "Unknown"
            }
        } ?: "Dynamic"
        
        intervalFourEt.hint = "Priority: " + priorityStr
        // Like the other timers, this hint is whole seconds truncated from milliseconds.
        intervalFiveEt.hint = "Upload timer(sec): " + ShareLocationService.initialDelayMs / 1000
        
        // The listener receives the fields themselves, so it reads whatever the user typed when
        // the button is pressed.
        view.findViewById<View>(applyBtnId).setOnClickListener(
            DebugClickListener2(intervalOneEt, intervalTwoEt, intervalThreeEt, intervalFourEt, intervalFiveEt, this)
        )
        
        view.findViewById<View>(R.id.backButton).setOnClickListener(ClickDispatcher(this, 2))
    }
}
