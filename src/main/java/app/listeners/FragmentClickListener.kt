/*
 * Routes each click to one of four actions on the held PhoneVerificationCodeInputFragment. The
 * action number given at construction picks which one.
 */
package app.listeners

import android.view.View

class FragmentClickListener : View.OnClickListener {
    private val activity: PhoneVerificationCodeInputFragment?
    private val action: Int

    constructor(activity: PhoneVerificationCodeInputFragment?, action: Int)  {
        this.activity = activity
        this.action = action
    }

    override fun onClick(view: View?) {

        // Codes 0, 1 and 2 are handled explicitly; every other value falls to
        // requestContactAccess. A null fragment throws on click.
        when(this.action) {
            0 -> {this.activity!!.goBack()}
            1 -> {this.activity!!.submitPhoneNumber()}
            2 -> {this.activity!!.countryPicker.launchCountrySelectionDialog()}
            else -> {this.activity!!.requestContactAccess()}
        }
    }
}
