/*
 * Routes a click to one of two fragment actions by the switcher code: 0 asks the fragment's loader
 * to load categories again, any other value opens the invite share sheet.
 */
package app.explore;

import android.view.View;

import com.bravatix.utils.AppLogger;

public final class ExploreClickListener implements View.OnClickListener {
    public final int switcher;
    public final ExploreFragment callback;

    public ExploreClickListener(ExploreFragment callback, int switcher) {
        this.switcher = switcher;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (switcher){
            case 0: String tag = AppLogger.TAG; callback.loader.loadCategories(); break;
            default: ExploreFragment.inviteFriends( callback);
        }
    }

}
