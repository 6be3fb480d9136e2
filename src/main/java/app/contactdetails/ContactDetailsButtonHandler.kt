/*
 * Click listener whose mode, fixed at construction, picks the action; the stored button, not the
 * clicked view, is what gets passed on.
 */
package app.contactdetails

import android.view.View
import android.widget.Button
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger

class ContactDetailsButtonHandler(val view: NextGenContactDetailsView, val button: Button?, val mode: Int) : View.OnClickListener {
    override fun onClick(clicked: View?) {
        // Only mode 0 retries; mode 1 and every other mode log the click and connect.
        when(mode){
            0->{
                view.handleRetryClick(button!!)
            }
            1->{
                AppLogger.logInfo("user clicked on Connect")
                view.connectContact(button!!)
            }
            else->{
                AppLogger.logInfo("user clicked on Connect")
                view.connectContact(button!!)
            }
        }
    }
}
