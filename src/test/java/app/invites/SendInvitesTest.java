package app.invites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity;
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

import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import app.group.edit.GroupEditFragment;

import app.sms.SentTexts;
import app.sms.SmsToTagTest;
import testhost.Host;

/** Job 30: a group's invite screen sends its invitation by SMS to each member picked for the group. */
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);
        // A group's edit screen, saved unchanged, offers the invite screen for the members picked for it.
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        create.selectedContacts = new HashSet<>(List.of(SmsToTagTest.contact("Ann", "+15550104202"), SmsToTagTest.contact("Ben", "+15550104203")));
        GroupEditFragment edit = new GroupEditFragment();
        edit.contact = SmsToTagTest.contact("Book club", null);
        edit.contact.setAbout_me("");
        create.replaceFragment(edit);
        edit.requireView().findViewById(R.id.done_button).performClick();

        Intent open = shadowOf(create).getNextStartedActivity();
        SendInvitesActivity invites = Robolectric.buildActivity(SendInvitesActivity.class, open).setup().visible().get();
        Host.waitUntilShown(invites.getWindow().getDecorView(), "Ben");
        invites.findViewById(R.id.invite_button).performClick();

        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(SmsSenderService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildService(SmsSenderService.class, send).create().get().onHandleIntent(send);
        assertEquals("[+15550104202, +15550104203]", new TreeSet<>(SentTexts.numbers).toString());
    }
}
