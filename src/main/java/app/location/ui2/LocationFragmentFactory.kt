/*
 * Builds an AddEditPinDialog wired to the given listener and packs its starting values into an
 * arguments Bundle under "extras_" keys.
 */
package app.location.ui2

import android.os.Bundle
import com.bravatix.models.Address

object LocationFragmentFactory {
    @JvmStatic
    fun newInstance(
        fragment: LocationSelectListener?,
        label: String?,
        note: String?,
        color: String?,
        emoji: String?,
        type: String,
        address: Address?
    ) : AddEditPinDialog {
        val f = AddEditPinDialog(fragment)
        val args = Bundle()
        // Strings that are null or blank are left out, so a missing key means no value; values
        // that are kept are stored as given, not trimmed.
        if (!label.isNullOrBlank()) args.putString("extras_label", label)
        if (!note.isNullOrBlank()) args.putString("extras_note", note)
        if (!color.isNullOrBlank()) args.putString("extras_color", color)
        if (!emoji.isNullOrBlank()) args.putString("extras_emoji", emoji)
        // With a null address every one of these checks fails, and none of the address keys are
        // written.
        if (!address?.street1.isNullOrBlank())
            args.putString("extras_street_1", address?.street1)

        if (!address?.street2.isNullOrBlank())
            args.putString("extras_street_2", address?.street2)

        if (!address?.locality.isNullOrBlank())
            args.putString("extras_locality", address?.locality)

        if (!address?.landmark.isNullOrBlank())
            args.putString("extras_landmark", address?.landmark)

        if (!address?.city.isNullOrBlank())
            args.putString("extras_city", address?.city)

        if (!address?.state.isNullOrBlank())
            args.putString("extras_state", address?.state)

        if (!address?.zip.isNullOrBlank())
            args.putString("extras_zip", address?.zip)

        if (!address?.country.isNullOrBlank())
            args.putString("extras_country", address?.country)

        // The type is the one value that is always stored.
        args.putString("extras_type", type)
        // The arguments are attached before the dialog is returned, so they are in place before it
        // is shown.
        f.arguments = args
        return f
    }
}
