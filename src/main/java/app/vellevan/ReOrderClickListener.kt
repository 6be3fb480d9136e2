/*
 * Handles two buttons on the card reorder screen: mode 0 runs the activity's back handling, and
 * any other mode saves the current card order. Saving shows a progress dialog and runs an Rx chain
 * on the io scheduler. Only on success does it clear the presenter's flag and finish the activity
 * with RESULT_OK.
 */
package app.vellevan

import android.app.Activity
import android.view.View

import com.bravatix.vellevan.ReOrderCardsActivity

import io.reactivex.Observable
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import net.BravaTix.R

import ui.DialogUtils

class ReOrderClickListener(val owner: ReOrderCardsActivity, val mode: Int): View.OnClickListener {
    override fun onClick(view: View) {
        val activity = this.owner
        when (mode) {
            0 -> {
                activity.handleBackPress()
            }
            else -> {
                val reOrderAdapter: ReOrderAdapter =
                    activity.getRecyclerView()
                        .getAdapter() as ReOrderAdapter
                val id: String = activity.cardId
                val handle: String = activity.handle
                val presenter: MultiHandler = activity.state
                val cards = reOrderAdapter.cards
                // The dialog is shown on the presenter's `target`, which must be a
                // ReOrderCardsActivity or the cast throws.
                DialogUtils.showProgressDialog(presenter.target as ReOrderCardsActivity, null, activity.getString(R.string.saving), false)
                // The whole card list is emitted as one item, flattened into elements, then
                // filtered, mapped and collected back into a list. That list is passed to a
                // function built with the handle and card id, which yields the Single to save.
                val source = Observable.just<Any>(cards)
                val mapped = source.flatMapIterable(FunctionListener(3, FunctionDispatcher(0)) as Function<Any, Iterable<Any>>)
                val processed = mapped.filter(FunctionListener(4, FunctionDispatcher(4)))
                val combined = processed.map(FunctionListener(5, FunctionDispatcher(5)))
                val collected = combined.toList()
                val single = collected.flatMap(
                    FunctionListener(6, CallbackAction(0, handle, id)) as Function<Any, SingleSource<Any>>
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // The progress dialog is hidden in both outcomes, but after an error the activity
                // stays open and its result is left unset.
                single.subscribe { _, error ->
                    DialogUtils.hideProgressDialog()
                    if (error != null) return@subscribe
                    presenter.disable()
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
