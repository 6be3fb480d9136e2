/*
 * Looks up and keeps the single text view of an item view.
 */
package app.editor.controls

import android.view.View
import android.widget.TextView

class TextHolder(itemView: View){
     val textView : TextView = itemView.findViewById(R.id.text_view)
}
