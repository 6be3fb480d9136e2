/*
 * Turns a click on the pin button into one of two actions, chosen by the flipper's tag. When the
 * tag equals "screen_2", the click is forwarded to the pin click listener with the pin image as
 * its view, so that listener sees the image rather than the button. Otherwise it reads every
 * address field, builds an Address, picks a location type from the dialog's current selection
 * state, reports all of it to the dialog's host and then dismisses the dialog.
 */
package app.location.ui2

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ViewFlipper
import com.bravatix.R
import com.bravatix.models.Address
import com.bravatix.models.LocationUi

/**
 * OnClickListener for the primary pin icon button.
 *
 * Behavior depends on the current flipper tag:
 * - "screen_2": delegates the click on the pin image to [pinClickListener].
 * - otherwise: collects all address fields, reads the pin attrs from
 *   [AddEditPinDialog.selectionState], and invokes the dialog listener
 *   before dismissing the fragment.
 */
class AddressFormClickListener(
    private val flipper: ViewFlipper,
    private val pinClickListener: View.OnClickListener,
    private val pinImage: ImageView,
    private val label: EditText,
    private val note: EditText,
    private val street1Input: EditText,
    private val street2Input: EditText,
    private val localityInput: EditText,
    private val landmarkInput: EditText,
    private val cityInput: EditText,
    private val stateInput: EditText,
    private val zipInput: EditText,
    private val countryInput: EditText,
    private val fragment: AddEditPinDialog
) : View.OnClickListener {

    /**
     * Reads the EditTexts and the selection state at click time, so whatever the user typed or
     * picked last is what gets reported.
     */
    override fun onClick(view: View) {
        // The tag is compared with equals, so any other tag, or no tag at all, takes the save
        // path.
        if (flipper.tag == "screen_2") {
            pinClickListener.onClick(pinImage)
        } else {
            // Each field becomes null when it is empty or whitespace only, and otherwise its
            // trimmed text; for example "  Home " gives "Home" and "   " gives null, so the host
            // never receives a blank string.
            val labelStr = if (!label.text.isNullOrBlank()) label.text.trim().toString() else null
            val noteStr = if (!note.text.isNullOrBlank()) note.text.trim().toString() else null
            val street1Str = if (!street1Input.text.isNullOrBlank()) street1Input.text.trim().toString() else null
            val street2Str = if (!street2Input.text.isNullOrBlank()) street2Input.text.trim().toString() else null
            val localityStr = if (!localityInput.text.isNullOrBlank()) localityInput.text.trim().toString() else null
            val landmarkStr = if (!landmarkInput.text.isNullOrBlank()) landmarkInput.text.trim().toString() else null
            val cityStr = if (!cityInput.text.isNullOrBlank()) cityInput.text.trim().toString() else null
            val stateStr = if (!stateInput.text.isNullOrBlank()) stateInput.text.trim().toString() else null
            val zipStr = if (!zipInput.text.isNullOrBlank()) zipInput.text.trim().toString() else null
            val countryStr = if (!countryInput.text.isNullOrBlank()) countryInput.text.trim().toString() else null

            // Each address part takes its value from the matching field above; label and note are
            // kept out of the Address and passed to the host separately.
            val address = Address().apply {
                setStreet1(street1Str)
                setStreet2(street2Str)
                setLocality(localityStr)
                setLandmark(landmarkStr)
                setCity(cityStr)
                setState(stateStr)
                setZip(zipStr)
                setCountry(countryStr)
            }

            // Determine tag type from emoji (if present) first,
            // otherwise from the pin icon resource id.
            fragment.host?.let { h ->
                val pinAttrs = fragment.selectionState.value
                // A non-null emoji wins over the icon and yields EMOJI whatever pinIcon holds.
                // Without one, the drawable id picks the type, and any id not listed below falls
                // back to PIN.
                val type = pinAttrs.emoji?.let { LocationUi.Companion.Type.EMOJI } ?: when (pinAttrs.pinIcon) {
                    R.drawable.ic_car -> LocationUi.Companion.Type.CAR
                    R.drawable.ic_aeroplane -> LocationUi.Companion.Type.AEROPLANE
                    R.drawable.ic_attraction -> LocationUi.Companion.Type.ATTRACTION
                    R.drawable.ic_bank -> LocationUi.Companion.Type.BANK
                    R.drawable.ic_beach -> LocationUi.Companion.Type.BEACH
                    R.drawable.ic_beauty -> LocationUi.Companion.Type.BEAUTY
                    R.drawable.ic_bike -> LocationUi.Companion.Type.BIKE
                    R.drawable.ic_bus -> LocationUi.Companion.Type.BUS
                    R.drawable.ic_business -> LocationUi.Companion.Type.BUSINESS
                    R.drawable.ic_cafe -> LocationUi.Companion.Type.CAFE
                    R.drawable.ic_charge_point -> LocationUi.Companion.Type.CHARGE_POINT
                    R.drawable.ic_fitness -> LocationUi.Companion.Type.FITNESS
                    R.drawable.ic_food -> LocationUi.Companion.Type.FOOD
                    R.drawable.ic_home -> LocationUi.Companion.Type.HOME
                    R.drawable.ic_hospital -> LocationUi.Companion.Type.HOSPITAL
                    R.drawable.ic_hotel -> LocationUi.Companion.Type.HOTEL
                    R.drawable.ic_laptop -> LocationUi.Companion.Type.LAPTOP
                    R.drawable.ic_money -> LocationUi.Companion.Type.MONEY
                    R.drawable.ic_park -> LocationUi.Companion.Type.PARK
                    R.drawable.ic_parking -> LocationUi.Companion.Type.PARKING
                    R.drawable.ic_petrol_pump -> LocationUi.Companion.Type.PETROL_PUMP
                    R.drawable.ic_pharmacy -> LocationUi.Companion.Type.PHARMACY
                    R.drawable.ic_police -> LocationUi.Companion.Type.POLICE
                    R.drawable.ic_rick -> LocationUi.Companion.Type.RICK
                    R.drawable.ic_school -> LocationUi.Companion.Type.SCHOOL
                    R.drawable.ic_shop -> LocationUi.Companion.Type.SHOP
                    R.drawable.ic_sports -> LocationUi.Companion.Type.SPORTS
                    R.drawable.ic_swim -> LocationUi.Companion.Type.SWIM
                    R.drawable.ic_theater -> LocationUi.Companion.Type.THEATER
                    R.drawable.ic_train -> LocationUi.Companion.Type.TRAIN
                    R.drawable.ic_truck -> LocationUi.Companion.Type.TRUCK
                    R.drawable.ic_work -> LocationUi.Companion.Type.WORK
                    R.drawable.ic_worship -> LocationUi.Companion.Type.WORSHIP
                    // ic_emoji also maps to EMOJI, so that icon counts as an emoji pin even when
                    // no emoji string is set.
                    R.drawable.ic_emoji -> LocationUi.Companion.Type.EMOJI
                    else -> LocationUi.Companion.Type.PIN
                }
                // Runs only when the dialog has a host; the emoji and colour are passed as stored
                // in the selection state, so either may be null.
                h.onLocationSelected(labelStr, noteStr, address, pinAttrs.emoji, pinAttrs.pinColorHexString, type)
            }
            // Dismisses whether or not a host was found, so with no host the entered data is
            // dropped.
            fragment.dismiss()
        }
    }
}
