/*
 * Listens to a transition on the search activity; only the end of the transition does work,
 * calling restoreSearchState, while start, cancel, pause and resume just read the log tag.
 */
package app.explore;

import android.transition.Transition;

import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.bravatix.utils.AppLogger;

public final class SearchTransitionListener implements Transition.TransitionListener {

    public final SearchAndExploreActivity callback;

    public SearchTransitionListener(SearchAndExploreActivity callback) {
        this.callback = callback;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        String tag = AppLogger.TAG;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        String tag = AppLogger.TAG;
        int i = SearchAndExploreActivity.DEFAULT_VALUE;
        callback.restoreSearchState();
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        String tag = AppLogger.TAG;
    }

    @Override
    public void onTransitionPause(Transition transition) {
        String tag = AppLogger.TAG;
    }

    @Override
    public void onTransitionResume(Transition transition) {
        String tag = AppLogger.TAG;
    }
}
