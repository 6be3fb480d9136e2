package app.location.ui2

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

// Adapts a Kotlin function to several listener interfaces; tag selects the call site.
class TaggedCallback(
    val tag: Int,
    val function: (Any?) -> Any?
) : Consumer<Any>, ActivityResultCallback<Any?>, Function<Any, Any>, OnSuccessListener<Any?> {

    /**
     * Every tag (the chat, metadata and tagging call sites included) calls the function with the
     * value.
     */
    override fun accept(value: Any) {
        when (tag) {
            0 -> function(value)
            3 -> function(value)
            7 -> function(value)
            8 -> function(value)
            9 -> function(value)
            10 -> function(value)
            11 -> function(value)
            18 -> function(value)
            20 -> function(value)
            21 -> function(value)
            22 -> function(value)
            23 -> function(value)
            24 -> function(value)
            25 -> function(value)
            27 -> function(value)
            28 -> function(value)
            else -> function(value)
        }
    }

    /**
     * Every tag returns the function's result unchanged.
     */
    override fun apply(value: Any): Any {
        return when (tag) {
            4 -> function(value)
            5 -> function(value)
            6 -> function(value)
            else -> function(value)
        } as Any
    }

    /**
     * Both branches pass the result to the function.
     */
    override fun onActivityResult(result: Any?) {
        when (tag) {
            1 -> function(result)
            else -> function(result)
        }
    }

    /**
     * Every branch calls the function the same way, so the tag does not change behaviour here.
     */
    override fun onSuccess(obj: Any?) {
        when (tag) {
            12 -> function(obj)
            13 -> function(obj)
            14 -> function(obj)
            15 -> function(obj)
            16 -> function(obj)
            17 -> function(obj)
            else -> function(obj)
        }
    }
}
