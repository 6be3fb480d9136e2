package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.bravatix.activities.AddContactV2;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.views.EditTextWithClearButton;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Job 10: a contact saved on the add screen and changed on the edit screen is kept with the change. */
@RunWith(RobolectricTestRunner.class)
public class EditContactTest {

    @Rule public final Host host = new Host();

    @Test
    public void editIsSaved() throws Exception {
        Application app = Host.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        host.signIn("+15550100000");

        AddContactV2 add = Robolectric.buildActivity(AddContactV2.class,
                new Intent(app, AddContactV2.class).setAction("bravatix.intent.action.ADD_CONTACT")).setup().visible().get();
        ((EditTextWithClearButton) add.findViewById(R.id.contact_name_first_name)).setText("Carol");
        ((EditTextWithClearButton) add.findViewById(R.id.contact_name_last_name)).setText("Jones");
        add.findViewById(R.id.close_add_contact_btn).performClick();
        String id = add.iContact.getIcontact_id();
        ContactDb saved = waitFor(id, "Carol");
        assertNotNull("the new contact is in the app's store", saved);

        AddContactV2.startEditContact(add, saved.toIContactWithRawContacts());
        Intent editIntent = shadowOf(add).getNextStartedActivity();
        while (!AddContactV2.class.getName().equals(editIntent.getComponent().getClassName())) {
            editIntent = shadowOf(add).getNextStartedActivity();
        }
        AddContactV2 edit = Robolectric.buildActivity(AddContactV2.class, editIntent).setup().visible().get();
        ((EditTextWithClearButton) edit.findViewById(R.id.contact_name_first_name)).setText("Caroline");
        edit.findViewById(R.id.close_add_contact_btn).performClick();

        ContactDb edited = waitFor(edit.iContact.getIcontact_id(), "Caroline");
        assertNotNull("the edit is in the app's store", edited);
        assertEquals("Jones", edited.getName_family());
    }

    /** The stored contact of the id once its given name is the expected one (the save runs off the main thread). */
    private static ContactDb waitFor(String id, String given) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            ContactDb contact = ContactDbManager.getByIContactId(null, id);
            if (contact != null && given.equals(contact.getName_given())) return contact;
            Thread.sleep(100);
        }
        return null;
    }
}
