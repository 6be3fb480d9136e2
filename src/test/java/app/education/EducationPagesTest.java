package app.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** The game's education: its pages show their texts and turn one after the other. */
@RunWith(RobolectricTestRunner.class)
public class EducationPagesTest {

    @Test
    public void theEducationPagesTurn() throws Exception {
        SyteniaGameEducationActivity screen = Robolectric.buildActivity(SyteniaGameEducationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, screen.pagerAdapter.getCount());
        assertTrue(Host.shows(page(screen, 0), "Remember the people you met 6 months ago?"));

        screen.viewPager.setCurrentItem(1); // the user swipes on
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertTrue(Host.shows(page(screen, 1), "We will help you remember all the people on your phone!"));

        screen.onBackPressed(); // back turns to the page before
        assertEquals(0, screen.viewPager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    private static View page(SyteniaGameEducationActivity screen, int position) {
        return ((List<Fragment>) screen.pagerAdapter.pages).get(position).getView();
    }
}
