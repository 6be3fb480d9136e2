package app.notice2

import io.reactivex.functions.Consumer

/** Hands each value of an Rx stream to a function; [kind] only tells the subscriptions apart. */
class ConsumerAdapter(val kind: Int, private val function: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        function(value)
    }
}
