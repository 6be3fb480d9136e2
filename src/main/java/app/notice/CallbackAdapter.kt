package app.notice

import com.google.android.gms.tasks.OnSuccessListener
import app.util.fn.ValueConsumer

/**
 * Adapts one lambda to two callback interfaces. Every kind branch forwards identically, so kind
 * does not change behaviour.
 */
class CallbackAdapter(
    private val kind: Int,
    private val callback: (Any?) -> Any?
) : OnSuccessListener<Any?>, ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            1 -> callback(value)
            2 -> callback(value)
            3 -> callback(value)
            4 -> callback(value)
            5 -> callback(value)
            6 -> callback(value)
            7 -> callback(value)
            8 -> callback(value)
            9 -> callback(value)
            10 -> callback(value)
            11 -> callback(value)
            12 -> callback(value)
            13 -> callback(value)
            14 -> callback(value)
            15 -> callback(value)
            16 -> callback(value)
            17 -> callback(value)
            18 -> callback(value)
            19 -> callback(value)
            20 -> callback(value)
            21 -> callback(value)
            22 -> callback(value)
            23 -> callback(value)
            24 -> callback(value)
            25 -> callback(value)
            26 -> callback(value)
            else -> callback(value)
        }
    }

    /**
     * onSuccess ignores kind and discards the lambda's result.
     */
    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
