package sharing

/** A tap on one of the cards listed by ShareCardsFragment; position indexes the activity's cards. */
interface ShareCardItemClickListener {
    fun onCardClicked(position: Int)
}
