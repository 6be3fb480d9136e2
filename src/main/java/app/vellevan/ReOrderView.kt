package app.vellevan

import com.bravatix.models.Card
import java.util.LinkedList

/** The card-reordering screen as its [MultiHandler] state sees it. */
interface ReOrderView {
    fun setCards(cards: LinkedList<Card>)

    fun showInfoDialog()
}
