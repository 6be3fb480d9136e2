package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.bravatix.activities.AddContactV2;
import com.bravatix.activities.EditNoteActivity;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.Note;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.views.EditTextWithClearButton;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.jalvirix.ContactNavigator;
import io.reactivex.plugins.RxJavaPlugins;
import testhost.Host;

/** Job 10: a contact saved on the add screen and changed on the edit screen (its details' Edit) is kept with the change, which its details show on return, and neither save's backup crashes. */
@RunWith(RobolectricTestRunner.class)
public class EditContactTest {

    @Rule public final Host host = new Host();

    @Test
    public void editIsSaved() throws Exception {
        Application app = Host.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        String token = host.signIn("+15550100000");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();   // what would end the app on an io thread
        RxJavaPlugins.setErrorHandler(crashes::add);

        AddContactV2 add = Robolectric.buildActivity(AddContactV2.class,
                new Intent(app, AddContactV2.class).setAction("bravatix.intent.action.ADD_CONTACT")).setup().visible().get();
        ((EditTextWithClearButton) add.findViewById(R.id.contact_name_for_display)).setText("Carol Jones");
        add.findViewById(R.id.close_add_contact_btn).performClick();
        String id = add.iContact.getIcontact_id();
        ContactDb saved = waitFor(id, "Carol");
        assertNotNull("the new contact is in the app's store", saved);

        // Edit is the saved contact's option on its details screen.
        ContactNavigator.openContact(add, saved.toIContactWithRawContacts(), null, null);
        Intent detailsIntent = shadowOf(add).getNextStartedActivity();
        while (!NextGenContactDetailsView.class.getName().equals(detailsIntent.getComponent().getClassName())) {
            detailsIntent = shadowOf(add).getNextStartedActivity();
        }
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, detailsIntent).setup().visible().get();
        Host.waitUntilShown(details.getWindow().getDecorView(), "Carol Jones");
        Menu menu = new RoboMenu(details);   // the options menu, as the user opens it
        details.onCreateOptionsMenu(menu);
        details.onOptionsItemSelected(menu.findItem(R.id.action_edit));
        Intent editIntent = shadowOf(details).getNextStartedActivity();
        AddContactV2 edit = Robolectric.buildActivity(AddContactV2.class, editIntent).setup().visible().get();
        ((EditTextWithClearButton) edit.findViewById(R.id.contact_name_first_name)).setText("Caroline");
        edit.findViewById(R.id.close_add_contact_btn).performClick();

        ContactDb edited = waitFor(edit.iContact.getIcontact_id(), "Caroline");
        assertNotNull("the edit is in the app's store", edited);
        assertEquals("Jones", edited.getName_family());
        for (int i = 0; i < 100 && !edit.isFinishing(); i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();   // the save ends the screen with its result
        shadowOf(details).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());   // back on the details
        Host.waitUntilShown(details.getWindow().getDecorView(), "Caroline Jones");
        for (int i = 0; i < 50 && !SignedInUser.get(host.backend, "contacts/", token).toString().contains("Caroline"); i++) Thread.sleep(100);
        Thread.sleep(500);   // the app takes the backup's answer after the stand-in has kept it
        RxJavaPlugins.reset();
        assertTrue("no crash on an io thread: " + crashes, crashes.isEmpty());
    }

    /** A contact's note changed in the note editor (its capitals here), the app left a moment, then back: the change goes back to the edit screen. */
    @Test
    public void noteEditKeptOverAPause() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        EditNoteActivity.launchEditor(form, null, new Note("met at the fair"), 0);
        ActivityController<EditNoteActivity> editor = Robolectric.buildActivity(EditNoteActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.edit_note_note)).setText("Met at the fair");
        editor.pause().stop().restart().start().resume();
        editor.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        Note edited = shadowOf(editor.get()).getResultIntent().getParcelableExtra(EditNoteActivity.EXTRA_KEY_UPDATE_NOTE);
        assertEquals("Met at the fair", edited.getNote());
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
