package app.scheduling;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * The views of the folder screen (FolderFragment): the folder path toggle and headers, the
 * scrollable path list and the container of the child folder.
 */
public final class FolderFragmentBinding implements ViewBinding {

    public final View root;
    public final View divider;
    public final Object expandToggle;
    public final Object firstHeader;
    public final Object header;
    public final Object frames;
    public final ScrollView scrollView;
    public final FrameLayout childContainer;
    public final View group;
    public final int kind;

    public FolderFragmentBinding(View root, View divider, Object expandToggle, Object firstHeader, Object header,
                                 Object frames, ScrollView scrollView, FrameLayout childContainer, View group, int kind) {
        this.root = root;
        this.divider = divider;
        this.expandToggle = expandToggle;
        this.firstHeader = firstHeader;
        this.header = header;
        this.frames = frames;
        this.scrollView = scrollView;
        this.childContainer = childContainer;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
