package app.contactdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import androidx.test.core.app.ApplicationProvider;

import com.bravatix.activities.FavoritesActivity;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import net.BravaTix.R;

import app.jalvirix.ContactNavigator;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** Job 9: a contact saved on the phone, opened as the app opens it, shows its name and number; job 8: starred there, it is a favourite. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    @Test
    public void detailsScreenShowsTheContactsFields() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PhoneContactsProvider.install();
        PhoneSetup.save(app, "Alice", "Walker", "+15550200111");
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ContactNavigator.openContact(list, bob, null, null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NextGenContactDetailsView.class.getName(), intent.getComponent().getClassName());
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, intent).setup().visible().get();
        Host.waitUntilShown(details.getWindow().getDecorView(), "+15550200222");
        assertEquals("Bob Stone", details.titleView().getText().toString());

        // Job 8: starred from the details' menu, the contact is listed in Favorites.
        Menu menu = new RoboMenu(details);   // the options menu, as the user opens it
        details.onCreateOptionsMenu(menu);
        details.onOptionsItemSelected(menu.findItem(R.id.action_favourite));
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(ContactDbManager.getByIContactId(null, bob.getIcontact_id()).getStarred()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        Host.waitUntilShown(favorites.getWindow().getDecorView(), "Bob Stone");
        assertFalse(Host.shows(favorites.getWindow().getDecorView(), "Alice Walker"));
    }
}
