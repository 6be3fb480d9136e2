package app.dialogs

import androidx.lifecycle.Observer

/**
 * Observer of a screen's LiveData: each value goes to [handler]. [kind] tells the screens apart.
 */
class LiveDataObserver(val kind: Int, val handler: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        handler(value)
    }
}
