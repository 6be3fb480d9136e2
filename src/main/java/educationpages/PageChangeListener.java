package educationpages;

import androidx.viewpager.widget.ViewPager;

import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

/** Plays the intro animation of each education page when it comes into view. */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final SyteniaGameEducationActivity activity;

    public PageChangeListener(SyteniaGameEducationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        SyteniaGameEducationActivity.animateIntroViews(activity, position);
    }
}
