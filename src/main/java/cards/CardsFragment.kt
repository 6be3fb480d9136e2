package cards

import android.view.View
import androidx.fragment.app.Fragment

/**
 * A contact's card list; app.location.CallbackHandler.onCardsAvailabilityChanged shows its card
 * view only while cards exist.
 */
open class CardsFragment : Fragment() {
    var cardsView: View? = null
}
