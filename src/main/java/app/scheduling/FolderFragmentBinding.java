package app.scheduling;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import app.documents.DualFrameBinding;
import app.ui.binding.ExpandToggleBinding;
import app.ui.header.HeaderBinding;
import app.ui.header.SelectionBarBinding;

/**
 * The views of the folder screen (FolderFragment): the folder path toggle, the selection's bar
 * (actions, and its Move and Delete buttons in the group shown with it), the move bar (header), the
 * scrollable path list and the container of the child folder.
 */
public final class FolderFragmentBinding implements ViewBinding {

    public final View root;
    public final View divider;
    public final ExpandToggleBinding expandToggle;
    public final SelectionBarBinding actions;
    public final HeaderBinding header;
    public final DualFrameBinding actionButtons;
    public final ScrollView scrollView;
    public final FrameLayout childContainer;
    public final View groupActions;
    public final int kind;

    public FolderFragmentBinding(View root, View divider, ExpandToggleBinding expandToggle, SelectionBarBinding actions, HeaderBinding header,
                                 DualFrameBinding actionButtons, ScrollView scrollView, FrameLayout childContainer, View groupActions, int kind) {
        this.root = root;
        this.divider = divider;
        this.expandToggle = expandToggle;
        this.actions = actions;
        this.header = header;
        this.actionButtons = actionButtons;
        this.scrollView = scrollView;
        this.childContainer = childContainer;
        this.groupActions = groupActions;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
