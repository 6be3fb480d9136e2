/*
 * Edit card for a handle. For each Card argument, fillData takes the handle from the card's data
 * and shows it in the input field. It then queues DeferredCursorRunnable with code 1 to run after
 * the text is set and attaches a FieldTextWatcher with code 2. Arguments that are not Cards are
 * ignored.
 */
package com.fenvarix

import android.content.Context
import android.widget.EditText
import com.bravatix.models.Card
import com.bravatix.models.TwitterCardDataModel
import io.reactivex.h_2
import presenter.CardPresenter

/**
 * View holder for twitter handle edit card
 */
class HandleEditViewHolder(
    context: Context?,
    resourceId: Int,
    holderPosition: Int,
    onClickListener: CardClickListener?
) : PresenterCardView(context, resourceId, holderPosition, onClickListener) {
    var handleInput: EditText? = null
    var cardPresenter: CardPresenter? = null
    var errorObserver: h_2? = null
    var handle: String? = null
    private var fieldWatcher: FieldTextWatcher? = null

    /**
     * cardPresenter must be assigned before presenter is read, or the not-null assertion throws.
     */
    override val presenter: CardPresenter
        get() = cardPresenter!!

    override fun bindViews() {
        handleInput = mView.findViewById(R.id.site_address_input)
    }

    override fun fillData(vararg args: Any?) {
        for (arg in args) {
            if (arg is Card) {
                handle = TwitterCardDataModel.getHandleFromCardData(arg.data)
                handleInput?.setText(handle)
                fieldWatcher?.let { handleInput?.removeTextChangedListener(it) }
                // post runs the runnable later on the view's message queue, after the current
                // setText has been handled.
                handleInput?.post(DeferredCursorRunnable(this, 1))
                // Each Card argument replaces the previous watcher. resetViews does not remove it.
                val watcher = FieldTextWatcher(this, 2)
                fieldWatcher = watcher
                handleInput?.addTextChangedListener(watcher)
            }
        }
    }

    override fun resetViews() {
        handleInput?.setText(null)
    }
}
