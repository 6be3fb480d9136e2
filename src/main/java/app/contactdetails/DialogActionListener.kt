/*
 * Turns a dialog button press into one action on the contact details screen, chosen by the code
 * given at construction rather than by the pressed button. Some branches dismiss the dialog before
 * acting on the screen, others pass the dialog on to a static helper of the screen, and any code
 * outside 0 to 10 goes to handleDialogCancel.
 */
package app.contactdetails

import android.content.DialogInterface
import android.widget.Button
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils

class DialogActionListener(val detailsView : NextGenContactDetailsView, val actionCode: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val detailsView: NextGenContactDetailsView = this.detailsView
        when (actionCode) {
            0 -> {
                AppUtils.showDialog(detailsView, null, 780)
            }
            1 -> {
                dialog.dismiss()
                detailsView.reloadViews()
            }
            2 -> detailsView.showCancelRequestDialog()
            3 -> NextGenContactDetailsView.cancelRequest(detailsView, dialog)
            4 -> {
                dialog.dismiss()
                detailsView.finish()
            }
            5 -> {
                if (dialog != null) {
                    dialog.dismiss()
                }
                // The cast throws ClassCastException unless groupsLayout currently holds a Button.
                detailsView.connectContact(detailsView.groupsLayout.value as Button)
            }
            6 -> {
                NextGenContactDetailsView.showContactAction(detailsView)
            }
            7 -> {
                AppUtils.showDialog(detailsView, null, 781)
            }
            8 -> {
                NextGenContactDetailsView.reloadContact(detailsView)
            }
            9 -> {
                NextGenContactDetailsView.toggleDrawer(detailsView)
            }
            10 -> NextGenContactDetailsView.dismissAndRefresh(detailsView, dialog)
            else ->
                NextGenContactDetailsView.handleDialogCancel(detailsView, dialog)
        }
    }
}
