package app.vellevan

import D7.D_2
import D7.Y_2
import D7.x_2

import android.view.View

import com.bravatix.vellevan.ReOrderCardsActivity

import io.reactivex.B_2

class ReOrderClickListener(val owner: ReOrderCardsActivity, val mode: Int): View.OnClickListener {
    override fun onClick(view: View) {
        val activity = this.owner
        when (mode) {
            0 -> {
                activity.handleBackPress()
            }
            else -> {
                // The cards are read from the adapter as they stand at click time, so the saved
                // order is the one shown on screen.
                val reOrderAdapter: ReOrderAdapter =
                    activity.getRecyclerView()
                        .getAdapter() as ReOrderAdapter
                val id: String = activity.mId
                val handle: String = activity.mHandle
                val presenter: MultiHandler = activity.presenter
                val cards = reOrderAdapter.cards
                (presenter.target as ReOrderCardsActivity).showProgress()
                val source = io.reactivex.g.e(cards)
                val mapped: x_2 = source.d(FunctionWrapper(3, CardMappers(0)))
                val processed = D7.q(mapped, FunctionWrapper(4, CardMappers(4)), 0)
                val combined: D_2 = D_2(processed, FunctionWrapper(5, CardMappers(5)), 0)
                val collected: Y_2 = Y_2(combined)
                // The request is built with the handle and id captured at click time.
                val single: B_2 = H7.g(
                    collected,
                    FunctionWrapper(6, UpdateCardsFunction(0, handle, id)),
                    0
                ).e(Q7.f_2.c)
                    .b(u7.b_2.a())
                single.c(B7.d(ConsumerWrapper(1, PresenterCallback(presenter, 1))))
            }
        }
    }
}
