package app.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;
import com.melrivex.SyteniaGameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.contactdetails.PhoneSetup;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** The game's education: its pages show their texts and turn one after the other; the game keeps the notes typed on its cards. */
@RunWith(RobolectricTestRunner.class)
public class EducationPagesTest {

    @Rule public final Host host = new Host();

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

    /** Job 43: a note typed on a contact's card in the game and saved with Next is kept on that contact. */
    @Test
    public void aNoteTypedInTheGameIsKept() throws Exception {
        PhoneContactsProvider.install();
        IContact ann = PhoneSetup.save(ApplicationProvider.getApplicationContext(), "Ann", "Lee", "+15553402031");
        SyteniaGameActivity game = Robolectric.buildActivity(SyteniaGameActivity.class).setup().visible().get();
        game.contextInput.setText("Met at the fair");
        game.rightButton.performClick();
        for (int i = 0; i < 100 && !"Met at the fair".equals(ContactDbManager.getByIContactId(null, ann.getIcontact_id()).getContext()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Met at the fair", ContactDbManager.getByIContactId(null, ann.getIcontact_id()).getContext());
    }

    @SuppressWarnings("unchecked")
    private static View page(SyteniaGameEducationActivity screen, int position) {
        return ((List<Fragment>) screen.pagerAdapter.pages).get(position).getView();
    }
}
