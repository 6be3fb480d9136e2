/*
 * Shows a date header row in the chat list: bind sets the text and adjusts the container's
 * margins, and resetView clears the text.
 */
package com.bravatix.chat.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

class ChatDateHeaderViewHolder (
     private val view: View
): RecyclerView.ViewHolder(view) {

    private val headerTextView: TextView = view.findViewById(R.id.header)
    private val headerContainer: LinearLayout = view.findViewById(R.id.headerContainer)

    fun bind (date: String, topMarginInPx: Int?, bottomMarginInPx: Int) {
        try {
            headerTextView.text = date

            // The cast throws if the container's params are not MarginLayoutParams; the catch then
            // skips the margin changes, but the text set above stays.
            val layoutParams = headerContainer.layoutParams as ViewGroup.MarginLayoutParams
            // A null top margin keeps whatever value the params already hold, so a recycled holder
            // can keep the top margin from an earlier bind.
            if (topMarginInPx != null) {
                layoutParams.topMargin = topMarginInPx
            }
            layoutParams.bottomMargin = bottomMarginInPx
            // The params are assigned back so the container lays out again with the new margins.
            headerContainer.layoutParams = layoutParams

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetView () {
        headerTextView.text = null
    }
}
