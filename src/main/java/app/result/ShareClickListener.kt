/*
 * Handles clicks for two actions, chosen by eventId. Id 0 opens the QR scanner: it hides the
 * keyboard, dismisses dialogs, hides the container view, sends an analytics event and then adds a
 * QrScannerFragment. Any other id finishes the activity.
 */
package app.result

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.utils.AppUtils
import ui.DialogUtils
import analytics.AnalyticsHelper
import qrscanner.QrScannerFragment

internal class ShareClickListener(private val activity: HandleSharingActivity, private val eventId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.eventId) {
            0 -> {
                AppUtils.hideKeyboard(v)
                DialogUtils.dismissDialogs(activity)
                activity.getContainerView()
                    .visibility = View.GONE
                AnalyticsHelper.getInstance()
                    .let {
                        AnalyticsHelper.sendEvent(activity.screenName, "qr_code_scanner_click", null, null)
                    }
                val targetClass = activity.logTag

                val qrScannerFragment: Fragment = QrScannerFragment().apply {
                    arguments = Bundle().apply {
                        // The scanner receives the activity's logTag under this key as its target
                        // class.
                        putString("extras_target_class", targetClass)
                    }
                }

                // The fragment is added under this fixed tag, so it can be looked up by that name
                // later.
                activity.addFragment(qrScannerFragment, "HandleExternalShareActivity:qr_fragment")
            }

            else -> activity.finish()
        }
    }
}
