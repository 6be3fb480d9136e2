package educationpages;

import android.view.View;

import app.education.EducationFragment;
import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

/**
 * Fades in one of the views of an education page (the one tagged with its number).
 */
public final class IntroAnimationRunnable implements Runnable {
    public final SyteniaGameEducationActivity activity;
    public final View view;
    public final int number;
    public final EducationFragment fragment;

    public IntroAnimationRunnable(SyteniaGameEducationActivity activity, View view, int number, EducationFragment fragment) {
        this.activity = activity;
        this.view = view;
        this.number = number;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (view != null && fragment.isAdded()) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(300L).start();
        }
    }
}
