/*
 * Sets up a paged education screen: a ViewPager with a line page indicator, a skip button, and
 * back handling that steps back through pages. Subclasses supply the pages through setupPages. Two
 * intent extras decide whether the get-in button shows and whether back on the first page leaves.
 * Once the layout is queued, a TaskRunnable with task 0 registers a ScreenSizeListener, which sets
 * isSmallScreen on the first global layout.
 */
package app.education;

import app.callbacks.ClickDispatcher;

import analytics.AnalyticsHelper;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.R;
import com.bravatix.activities.BaseActivity2;
import com.bravatix.views.LinePageIndicator;

public abstract class BaseEducationActivity extends BaseActivity2 {

    /**
     * Stays false until ScreenSizeListener runs after the first layout, so code running during
     * onCreate sees false.
     */
    public boolean isSmallScreen;
    public boolean exitOnBackPress;
    public boolean showGetInButton;
    public ViewPager viewPager;
    public LinePageIndicator pageIndicator;
    public EducationPagerAdapter pagerAdapter;
    /**
     * EducationFragment reads this when it builds the last page's view, so it must be assigned
     * before that page is created.
     */
    public View.OnClickListener nextClickListener;

    // Accessors for the protected base-class fields, for helper classes outside the class hierarchy
    public static AnalyticsHelper getAnalytics(BaseEducationActivity activity) {
        // These accessors let helpers such as ScreenSizeListener reach the protected base fields
        // without subclassing.
        return activity.mAnalytics;
    }

    public static Activity getActivity(BaseEducationActivity activity) {
        return activity.mActivity;
    }

    public static Activity getCurrentActivity(BaseEducationActivity activity) {
        return activity.mActivity;
    }

    public static Activity getOwnerActivity(BaseEducationActivity activity) {
        return activity.mActivity;
    }

    // to be implemented by the activities using this base class.
    public abstract void setupPages();

    @Override
    public final void onBackPressed() {
        // On any page past the first, back smoothly scrolls one page left. On page 0, the activity
        // finishes only when exitOnBackPress is set; otherwise the press is consumed and nothing
        // happens.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (exitOnBackPress) {
            AnalyticsHelper.trackEvent("user_education", "education_back_press_to_quit", null, null);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_education);

        long beginScreenCheck = System.currentTimeMillis();

        // With no extras, the get-in button is shown and back on the first page does not quit.
        showGetInButton = getIntent().getBooleanExtra("com.bravatix.activities:baseEducationActivity:showGetInButton", true);
        exitOnBackPress = getIntent().getBooleanExtra("com.bravatix.activities:baseEducationActivity:shouldExitEducationOnBackPressFromFirstFragment", false);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (LinePageIndicator) findViewById(R.id.page_indicator);
        ((ImageView) findViewById(R.id.skip_pager)).setOnClickListener(new ClickDispatcher(this, 1));

        final View education_layout = findViewById(R.id.education_layout);
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        // Posting defers registration until the layout is in the view queue. The task receives
        // this activity as primary, the layout as secondary and the display metrics as payload,
        // and ScreenSizeListener reads them in that form.
        education_layout.post(new TaskRunnable(this, education_layout, dm, 0));
    }

}
