package app.vellevan

import io.reactivex.functions.Consumer
import app.util.fn.ValueConsumer
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.LinkedList

/**
 * Adapts a single Kotlin function to several callback interfaces; [kind] selects
 * the expected result type where one is returned.
 */
class FunctionListener(@JvmField val kind: Int, @JvmField val function: (Any?) -> Any?) :
    Consumer<Any?>, Function<Any, Any?>, Predicate<Any>, OnSuccessListener<Any?>, ValueConsumer<Any> {
    /**
     * Every kind invokes the function the same way, and its result is always discarded.
     */
    override fun accept(`object`: Any?) {
        when (kind) {

            8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 23, 24 -> function.invoke(`object`)

            else -> function.invoke(`object`)
        }
    }

    /**
     * The result is cast to the type expected for kind. Null passes through, and a mismatched type
     * throws ClassCastException. Kinds 1, 4 and 6 and above expect a SingleSource.
     */
    override fun apply(`object`: Any): Any? {

        return when (kind) {

            0 -> {
                function.invoke(`object`) as Iterable<*>?
            }

            2 -> {
                function.invoke(`object`) as LinkedList<*>?
            }

            3 -> {
                function.invoke(`object`) as Iterable<*>?
            }

            5 -> {
                function.invoke(`object`) as String?
            }

            else -> {
                function.invoke(`object`) as SingleSource<*>?
            }
        }
    }

    override fun onSuccess(`object`: Any?) {
        when (kind) {

            7 -> function.invoke(`object`)

            else -> function.invoke(`object`)
        }
    }

    /**
     * The cast is to non-null Boolean, so a null or non-Boolean result throws.
     */
    override fun test(`object`: Any): Boolean {

        return when (kind) {

            1 -> {
                function.invoke(`object`) as Boolean
            }

            else -> {
                function.invoke(`object`) as Boolean
            }
        }
    }
}
