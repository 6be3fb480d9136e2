package app.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import app.callbacks.ClickHandler
import app.location.CallbackHandler
import com.bravatix.models.FeatureCard
import net.BravaTix.R

/**
 * Dialog of the web (iframe) feature card: the user types a url, previews it (ClickHandler kind 12
 * loads it and stores it in the card's data) and confirms with done, which hands the card to
 * [listener].
 */
class ButtonHolder : BaseDialogFragment() {
    var card: FeatureCard? = null
    var listener: CallbackHandler? = null
    var name: String? = null
    var urlInput: EditText? = null
    var actionButton: Button? = null
    var doneButton: Button? = null
    var offlineView: View? = null
    var previewContainer: View? = null
    var webView: WebView? = null

    val hostActivity: Activity
        get() = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_web_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        urlInput = view.findViewById(R.id.web_card_url)
        actionButton = view.findViewById(R.id.web_card_preview)
        doneButton = view.findViewById(R.id.web_card_done)
        offlineView = view.findViewById(R.id.web_card_offline)
        previewContainer = view.findViewById(R.id.web_card_preview_container)
        webView = view.findViewById(R.id.web_card_webview)
        actionButton!!.isEnabled = false
        doneButton!!.isEnabled = false
        urlInput!!.addTextChangedListener(SwitchingTextWatcher(this, 6))
        actionButton!!.setOnClickListener(ClickHandler(this, 12))
        doneButton!!.setOnClickListener {
            listener?.onDataReceived(card, false)
            dismiss()
        }
    }
}
