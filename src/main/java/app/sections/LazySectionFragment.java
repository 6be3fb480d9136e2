/*
 * Defers section loading until the fragment has first been shown to the user and is attached. The
 * first visible hint sets the flag and loads; later hints do nothing.
 */
package app.sections;

import android.os.Bundle;


public class LazySectionFragment extends SectionFragment {
    public boolean visibleHintSeen = false;

    @Override
    public final void loadSections() {
        this.isAdded();
        // The parent's onActivityCreated calls loadSections before any hint arrives, and that
        // early call is skipped here.
        if (visibleHintSeen && this.isAdded()) {
            super.loadSections();
        }

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!visibleHintSeen) {
                visibleHintSeen = true;
                loadSections();
            }
        }
    }
    
}
