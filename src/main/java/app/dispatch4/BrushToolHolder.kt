package app.dispatch4

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.ClickDispatcher

/**
 * The paint tool's size row, built into [container]: one dot per [BrushSize] in the stroke
 * [color]; tapping a dot hands the size to [consumer] (the paint tool applies and stores it). A tap on
 * the row scrolls back to the chosen size. [colorCallback] is the brush's colour listener (the
 * eraser has none).
 */
class BrushToolHolder(
    context: Context,
    container: ViewGroup,
    var selected: BrushSize,
    val color: Int,
    val consumer: (BrushSize) -> Unit,
    val showColor: Boolean,
    val colorCallback: Any?
) {
    val recyclerView = RecyclerView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = SizeAdapter()
        container.removeAllViews()
        container.addView(recyclerView)
        container.visibility = View.VISIBLE
        container.setOnClickListener(ClickDispatcher(this, 3))
        recyclerView.post(BrushToolPostAction(recyclerView, this, 0))
    }

    fun select(size: BrushSize) {
        selected = size
        consumer(size)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private inner class SizeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val side = (parent.resources.displayMetrics.density * 48).toInt()
            val dot = View(parent.context)
            dot.layoutParams = RecyclerView.LayoutParams(side, side)
            return object : RecyclerView.ViewHolder(dot) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val size = BrushSize.values()[position]
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            dot.setColor(if (showColor) color else 0xFF9E9E9E.toInt())
            dot.setSize(size.width, size.width)
            // The chosen size is ringed so it stands out from the others.
            if (size == selected) dot.setStroke(4, 0xFF212121.toInt())
            val inset = (48 * holder.itemView.resources.displayMetrics.density - size.width).toInt() / 2
            holder.itemView.background = android.graphics.drawable.InsetDrawable(dot, inset.coerceAtLeast(0))
            holder.itemView.setOnClickListener { select(size) }
        }

        override fun getItemCount() = BrushSize.values().size
    }
}
