package com.bravatix.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {
    var maxHeight = Int.MAX_VALUE

    // Limits the measured height to at most maxHeight.
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        // The height is limited by both maxHeight and the parent's own bound, when it has one.
        val limit = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) maxHeight
            else minOf(maxHeight, MeasureSpec.getSize(heightSpec))
        heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpec)
    }
}
