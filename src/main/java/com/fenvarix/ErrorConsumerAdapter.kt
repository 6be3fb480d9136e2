/*
 * Stores the received h_2 as errorObserver on host, cast to HandleEditViewHolder for type 0 and to
 * UrlEditViewHolder otherwise.
 */
package com.fenvarix

import io.reactivex.h_2

class ErrorConsumerAdapter(val host: PresenterCardView, val type: Int) : Function1<h_2, Unit> {
    override fun invoke(e: h_2) {
        when (this.type) {
            0 -> (this.host as HandleEditViewHolder).errorObserver = e
            else -> (this.host as UrlEditViewHolder).errorObserver = e
        }
    }
}
