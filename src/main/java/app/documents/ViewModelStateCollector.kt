/*
 * Keeps the folder screen's selection toolbar in step with the delete state: each emission
 * switches between the normal and selection layouts, sets the select-all label, enables or dims
 * the two action buttons and writes the selection count text. collectLatest cancels handling of an
 * older state when a newer one arrives, and an emission is skipped when the view binding is gone.
 */
package app.documents

import android.view.View
import com.bravatix.R
import kotlinx.coroutines.flow.collectLatest

internal suspend fun FolderFragment.collectViewModelState() {
    viewModel.deleteStateFlow.collectLatest { state ->
        val binding = this.binding ?: return@collectLatest
        val isDeleteMode = state != null
        binding.expandToggle.root.visibility = if (isDeleteMode) View.GONE else View.VISIBLE
        binding.actions.root.visibility = if (isDeleteMode) View.VISIBLE else View.GONE
        binding.groupActions.visibility = if (isDeleteMode) View.VISIBLE else View.GONE

        // A null state counts as not all selected, so the button then offers select all.
        val isAllSelected = state != null && state.isAllSelected
        val actionButtonText = when (isAllSelected) {
            true -> getString(R.string.unselect_all)
            false -> getString(R.string.select_all)
        }
        binding.actions.button.text = actionButtonText
        // The listener captures this emission's flag, so it is replaced on every state change.
        binding.actions.button.setOnClickListener { selectOrUnselect(isAllSelected) }

        val actionButtons = binding.actionButtons
        // set is enabled or disabled based on user selection
        // when it is enabled set click listener
        if (
            state != null &&
            state.selectedDocuments.isNotEmpty() &&
            viewModel.cardPermissions.contains("can_delete")
        ) {
            // Both buttons need at least one selected document and the can_delete permission;
            // otherwise they are dimmed and their listeners cleared.
            actionButtons.secondary.isEnabled = true
            actionButtons.tertiary.isEnabled = true
            actionButtons.secondary.alpha = 1f
            actionButtons.tertiary.alpha = 1f
            actionButtons.secondary.setOnClickListener(FolderClickListener2(state, this))
            actionButtons.tertiary.setOnClickListener(FolderClickListener2(this, state))
        } else {
            actionButtons.secondary.isEnabled = false
            actionButtons.tertiary.isEnabled = false
            actionButtons.secondary.alpha = 0.6f
            actionButtons.tertiary.alpha = 0.6f
            actionButtons.secondary.setOnClickListener(null)
            actionButtons.tertiary.setOnClickListener(null)
        }

        // Example: three selected documents give the selected string formatted with 3; one gives
        // one_selected.
        val text = when {
            state == null || state.selectedDocuments.isEmpty() -> {
                getString(R.string.select_media_to_move_or_delete)
            }
            state.selectedDocuments.size == 1 -> {
                getString(R.string.one_selected)
            }
            else -> {
                getString(R.string.selected, state.selectedDocuments.size)
            }
        }
        binding.actions.label.text = text
        binding.actions.image.setOnClickListener {
            viewModel.clearDeleteState()
        }
    }
}
