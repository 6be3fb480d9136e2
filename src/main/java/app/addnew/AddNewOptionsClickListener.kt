package app.addnew

import android.view.View
import com.bravatix.addnewoptions.AddNewOptions

/**
 * Clicks of the "add new" overlay. Kinds 0 to 5 are the option planks and return options 1 to 6
 * (the numbers HomeScreenV2 reads from "option_selected"); 6 (tap outside) and 7 (close button)
 * leave without a choice, as back does.
 */
class AddNewOptionsClickListener(private val activity: AddNewOptions, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind <= 5) {
            activity.finishWithOption(kind + 1)
        } else {
            activity.onBackPressed()
        }
    }
}
