/*
 * Layout listener whose callback only reads two constants and changes no state on any pass.
 */
package app.explore;

import android.view.ViewTreeObserver;

import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.bravatix.utils.AppLogger;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
        int i = SearchAndExploreActivity.DEFAULT_VALUE;
        String tag = AppLogger.TAG;
    }
}
