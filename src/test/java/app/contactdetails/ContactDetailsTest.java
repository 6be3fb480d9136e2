package app.contactdetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.bravatix.models.IContact;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jalvirix.ContactNavigator;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** Job 9: a contact saved on the phone, opened as the app opens it, shows its name and number. */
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
    }
}
