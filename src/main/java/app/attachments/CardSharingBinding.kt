package app.attachments

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * The views of fragment_card_sharing, as CardSharingFragment looks them up.
 */
class CardSharingBinding(
    private val rootView: ScrollView,
    @JvmField val txtMessage: EditText,
    @JvmField val cardDao: CardRequestRowBinding,
    @JvmField val switchReportInCard: Switch
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView
}

/**
 * The views of card_request_row: the card with its title, the action button and the save frame.
 */
class CardRequestRowBinding(
    private val rootView: LinearLayout,
    @JvmField val btnAction: Button,
    @JvmField val clickableFrame: FrameLayout,
    @JvmField val btnSave: FrameLayout,
    @JvmField val txtTitle: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
