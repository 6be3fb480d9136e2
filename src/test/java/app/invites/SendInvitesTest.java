package app.invites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.IContact;
import com.bravatix.services.SmsSenderService;
import com.meltedex.CreateGroupActivity;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.sms.SentTexts;
import app.contactdetails.PhoneSetup;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** Job 30: a new group's invite screen, offered once the group is made, sends its invitation by SMS to the number of each member picked for it (the picker hands on stored contacts without their numbers). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class SendInvitesTest {

    @Rule public final Host host = new Host();

    @Test
    public void invitesGoOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550104201");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        SentTexts.install();
        PhoneContactsProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);
        // New group: its name, then the members picked, then the new group's edit screen, whose Done offers the invites.
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().visible().get();
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Book club");
        create.findViewById(R.id.create_group_done).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, ContactsPickerOptions.getSelectedContactsIntent(
                new HashSet<>(List.of(picked(app, "Ann", "+15553202202"), picked(app, "Ben", "+15553202203")))));
        for (int i = 0; i < 400 && create.findViewById(R.id.done_button) == null; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        create.findViewById(R.id.done_button).performClick();

        Intent open = shadowOf(create).getNextStartedActivity();
        SendInvitesActivity invites = Robolectric.buildActivity(SendInvitesActivity.class, open).setup().visible().get();
        Host.waitUntilShown(invites.getWindow().getDecorView(), "Ben Lee");
        invites.findViewById(R.id.invite_button).performClick();

        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(SmsSenderService.class.getName(), send.getComponent().getClassName());
        SmsSenderService service = Robolectric.buildService(SmsSenderService.class, send).create().get();
        service.onHandleIntent(send);
        assertEquals(Set.of("+15553202202", "+15553202203"), new HashSet<>(SentTexts.numbers));

        // The running service's next text, to one number (as the contact-info request sends it), goes to that number alone.
        SentTexts.numbers.clear();
        service.onHandleIntent(new Intent(app, SmsSenderService.class).putExtra("com.bravatix.intent.extras.sms_message", "Your address, please?")
                .putExtra("com.bravatix.intent.extras.sms_number", "+15553202204"));
        assertEquals(List.of("+15553202204"), SentTexts.numbers);
    }

    /** A group the server refuses (no one is signed in) shows why, with its Retry, and not a blank screen. */
    @Test
    public void aGroupTheServerRefusesShowsWhy() throws Exception {
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().visible().get();
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Hikers");
        create.findViewById(R.id.create_group_done).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, ContactsPickerOptions.getSelectedContactsIntent(new HashSet<>()));
        Host.waitUntilShown(create.getWindow().getDecorView(), "Not signed in");
    }

    /** A saved contact as the picker hands it on: its stored row, without its raw contacts (its numbers). */
    private static IContact picked(Application app, String given, String number) {
        return ContactDbManager.getByIContactId(null, PhoneSetup.save(app, given, "Lee", number).getIcontact_id()).toIContact();
    }
}
