package callbacks;

import android.view.MotionEvent;

import com.bravatix.activities.HomeScreen;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * Hears the home tabs' one-time tutorial overlay of the tab at position. Kind 16: once the contacts
 * tab's tutorial (position 2) is gone, the side-panel tutorial follows, if it was not seen yet.
 */
public final class RoundedCorners implements OnShowcaseEventListener {
    public final HomeScreen homeScreen;
    public final int position;
    public final int kind;

    public RoundedCorners(HomeScreen homeScreen, int position, int kind) {
        this.homeScreen = homeScreen;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        if (kind == 16 && position == 2 && !homeScreen.appPreferences.preferences
                .getBoolean("com.bravatix.preferences.tutorial.side_panel", false)) {
            homeScreen.showSidePanelTutorial();
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }
}
