package app.sytenia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.listeners.DialogActionListener

/**
 * Ends the slide of the game's card: the card goes back to where it started, the button that
 * slid it (kind 1 right, 2 left, 0 delete) works again and the next contact is shown. source is
 * the game's SyteniaActionListener, or the delete dialog's listener that holds it.
 */
class AnimEndListener(
    private val x: Float,
    private val y: Float,
    private val kind: Int,
    private val source: Any
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val listener = source as? SyteniaActionListener
            ?: (source as DialogActionListener).owner as SyteniaActionListener
        val activity = listener.activity
        activity.cardView.animate().setListener(null)
        activity.cardView.translationX = 0f
        activity.cardView.x = x
        activity.cardView.y = y
        when (kind) {
            1 -> activity.rightButton.isEnabled = true
            2 -> activity.leftButton.isEnabled = true
            else -> activity.deleteButton.isEnabled = true
        }
        activity.showNextContact()
    }
}
