/*
 * Edit card for a url. For each Card argument, fillData reads urlForWebView into url and the input
 * field. It then queues DeferredCursorRunnable with code 2 on the field and swaps in a fresh
 * FieldTextWatcher with code 3. resetViews only clears the field text.
 */
package com.fenvarix

import android.content.Context
import android.text.TextWatcher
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
    private var fieldWatcher: TextWatcher? = null

    /**
     * Reading presenter before cardPresenter is set throws through the not-null assertion.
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
                // The runnable runs after the view's already queued work, which follows this
                // setText.
                urlEditor?.post(DeferredCursorRunnable(this, 2))
                // The previous watcher is replaced, so only one is attached at a time.
                fieldWatcher?.let { urlEditor?.removeTextChangedListener(it) }
                fieldWatcher = FieldTextWatcher(this, 3)
                urlEditor?.addTextChangedListener(fieldWatcher)
            }
        }
    }

    override fun resetViews() {
        urlEditor?.setText(null)
    }
}
