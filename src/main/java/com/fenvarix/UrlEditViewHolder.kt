package com.fenvarix

import android.content.Context
import android.widget.EditText
import com.bravatix.models.Card
import io.reactivex.h_2
import presenter.CardPresenter

/**
 * View holder for url edit card view
 */
class UrlEditViewHolder(
    context: Context?,
    resourceId: Int,
    holderPosition: Int,
    onClickListener: CardClickListener?
) : PresenterCardView(context, resourceId, holderPosition, onClickListener) {
    var urlEditor: EditText? = null
    var cardPresenter: CardPresenter? = null
    var errorObserver: h_2? = null
    var url: String? = null

    /**
     * This throws if it is read before cardPresenter is assigned.
     */
    override val presenter: CardPresenter
        get() = cardPresenter!!

    override fun bindViews() {
        urlEditor = mView.findViewById(R.id.url_input)
    }

    override fun fillData(vararg args: Any?) {
        for (arg in args) {
            if (arg is Card) {
                url = arg.urlForWebView
                urlEditor?.setText(url)
                // Posted, so it runs after setText has been applied. The numbers given to
                // DeferredCursorRunnable (2) and FieldTextWatcher (3) differ from the handle
                // holder's (1 and 2).
                urlEditor?.post(DeferredCursorRunnable(this, 2))
                // Each Card argument adds another watcher. resetViews does not remove any.
                urlEditor?.addTextChangedListener(FieldTextWatcher(this, 3))
            }
        }
    }

    /**
     * Clears the input only. url keeps its last value.
     */
    override fun resetViews() {
        urlEditor?.setText(null)
    }
}
