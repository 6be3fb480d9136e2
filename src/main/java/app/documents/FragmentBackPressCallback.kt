/*
 * Undoes one layer of folder-screen state per back press, in a fixed order: delete selection,
 * expanded folder list, nested folder stack deeper than one, then move result. If none applies, it
 * disables itself and passes the press to the activity.
 */
package app.documents

import androidx.activity.OnBackPressedCallback
import java.util.Stack

internal class FragmentBackPressCallback(private val fragment: FolderFragment) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.viewModel.deleteStateFlow.value?.let {
            fragment.viewModel.clearDeleteState()
            return
        }
        if (fragment.binding!!.scrollView.tag == "expanded") {
            fragment.collapseFolders()
            return
        }
        val folderStack = fragment.viewModel.folderStack
        if (folderStack.value.size > 1) {
            fragment.childFragmentManager.backStackEntryCount
            fragment.viewModel.folderStack.apply {
                if (value.size > 1) {
                    fragment.viewModel.resetPageState()
                    // Pops from a fresh copy of the latest stack and retries until compareAndSet
                    // succeeds, so concurrent changes aren't lost.
                    while (true) {
                        val currentStackValue = value
                        val newStack = Stack<FolderUiData>()
                        newStack.addAll(currentStackValue)

                        // Remove element from stack
                        newStack.pop()
                        fragment.viewModel.eventChannel.trySend(Empty.INSTANCE_ALT)
                        if (compareAndSet(currentStackValue, newStack)) break
                    }
                }
            }
            return
        }
        fragment.viewModel.resultFlow.value?.let {
            fragment.viewModel.clearMoveState()
            return
        }
        // Disabled first so the forwarded press is not routed back here.
        isEnabled = false
        fragment.requireActivity().onBackPressed()
    }
}
