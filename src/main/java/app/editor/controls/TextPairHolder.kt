/*
 * Looks up the title and subtitle text views of an item view once and keeps them.
 */
package app.editor.controls

import android.view.View
import android.widget.TextView

class TextPairHolder(itemView : View){
    val titleView : TextView = itemView.findViewById(R.id.title)
    val subtitleView : TextView = itemView.findViewById(R.id.subtitle)
}
