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
        // The parent's height spec is dropped entirely, so only maxHeight limits the height, not
        // the parent's own bound.
        heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpec)
    }
}
