/*
 * Zero-argument callback that, for any kind, launches SendClearCoroutine in the fragment's
 * ShareViewModel viewModelScope.
 */
package app.result

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ScopeLauncher(
    private val fragment: ShareCardListFragment, private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // mViewModel is lateinit, so invoking this before the fragment's onViewCreated
                // throws UninitializedPropertyAccessException.
                val viewModel = fragment.mViewModel
                viewModel.viewModelScope.launch { SendClearCoroutine(viewModel).run() }
            }
            else -> {
                val viewModel = fragment.mViewModel
                viewModel.viewModelScope.launch { SendClearCoroutine(viewModel).run() }
            }
        }
    }
}
