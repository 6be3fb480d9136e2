package app.dispatch4

import androidx.recyclerview.widget.RecyclerView

/**
 * Posted to the paint tool's size row: kind 0 scrolls the row to the chosen size.
 */
class BrushToolPostAction(val recyclerView: RecyclerView, val holder: BrushToolHolder, val kind: Int) : Runnable {
    override fun run() {
        recyclerView.smoothScrollToPosition(holder.selected.ordinal)
    }
}
