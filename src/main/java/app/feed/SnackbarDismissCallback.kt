/*
 * After a snackbar closes by timing out, and on no other dismiss event, queues DispatchRunnable
 * with code 19 on the delete manager's single-thread executor, which lazyLogs creates on first
 * access.
 */
package app.feed

import app.callbacks.DispatchRunnable
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback(private val fragment: HomeFragment) : Snackbar.Callback() {
  override fun onDismissed(snackbar: Snackbar?, event: Int) {
    super.onDismissed(snackbar, event)
    when (event) {
      Snackbar.Callback.DISMISS_EVENT_TIMEOUT -> {
        val manager = fragment.mViewModel.feedDeleteManager
        manager.lazyLogs.value.execute(DispatchRunnable(manager, 19))
      }
    }
  }
}
