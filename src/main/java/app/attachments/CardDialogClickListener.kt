/*
 * Handles clicks on a card settings sheet: action code 0 only dismisses the sheet, and any other
 * code removes the sheet's card before dismissing.
 */
package app.attachments

import android.view.View
import app.attachment.ProxyHandler
import com.bravatix.cardfragments.basecard.BaseCardFragment

class CardDialogClickListener(
    val owner: CardSettingsSheet,
    val cardAction: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (cardAction) {
            0 -> {
                owner.dismiss()
            }
            else -> {
                val listener = owner.listener
                // Without a listener the card is left in place, but the sheet still closes.
                if (listener != null) {
                    ((listener as ProxyHandler).target as BaseCardFragment).onRemoveCard(owner.card)
                }
                owner.dismiss()
            }
        }
    }
}
