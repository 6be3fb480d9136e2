package educationpages;

import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

/**
 * Posted once the education pager is laid out: plays the intro of the page shown first.
 * postedAt is when it was posted.
 */
public final class DelayedStartRunnable implements Runnable {
    public final SyteniaGameEducationActivity activity;
    public final long postedAt;
    public final int page;

    public DelayedStartRunnable(SyteniaGameEducationActivity activity, long postedAt, int page) {
        this.activity = activity;
        this.postedAt = postedAt;
        this.page = page;
    }

    @Override
    public final void run() {
        SyteniaGameEducationActivity.animateIntroViews(activity, page);
    }
}
