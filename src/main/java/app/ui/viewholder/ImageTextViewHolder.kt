/*
 * A RecyclerView holder that finds its image and text views once, at construction; a missing id
 * fails the non-null cast.
 */
package app.ui.viewholder

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

class ImageTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById<View>(R.id.imageText) as ImageView
    val textView: TextView = itemView.findViewById<View>(R.id.textImage) as TextView
}
