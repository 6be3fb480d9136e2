package app.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import androidx.test.core.app.ApplicationProvider;

import com.bravatix.activities.ManageSharingActivity;
import com.bravatix.activities.NewContactOptionsActivity;
import com.bravatix.activities.PersonalMessageActivity;
import com.bravatix.fragments.SharingFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.UserProfile;
import com.bravatix.utils.CacheManager;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.function.Supplier;

import app.network.ApiClientFactory;
import app.contactdetails.PhoneSetup;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** Job 13: all contacts are shared with two app users; the stand-in keeps the share and the sharing screen lists them; a new contact gets the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class ShareContactsTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void shareReachesTheStandIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        host.signIn("+15550100000");
        HashSet<IContact> chosen = new HashSet<>();
        for (String number : new String[]{"+15550100111", "+15550100222"}) {
            String token = host.backend.signedInUser(number);
            IContact person = ApiClientFactory.createApiClient(app, token, false, false).getUserInfo().blockingFirst().getUserIContact();
            if (number.endsWith("222")) person.setMci(null);   // as the picker hands a saved contact of a user: the user's id, no mci
            chosen.add(person);
        }

        Intent intent = new Intent(app, ManageSharingActivity.class).putExtra("com.bravatix.intent.share.selection", "all");
        ManageSharingActivity manage = Robolectric.buildActivity(ManageSharingActivity.class, intent).setup().visible().get();
        SharingFragment sharing = (SharingFragment) manage.getSupportFragmentManager().findFragmentByTag("icontactsListFragment");
        waitFor(() -> sharing.adapter);
        manage.findViewById(R.id.fab_share).performClick();
        Intent picker = shadowOf(manage).getNextStartedActivityForResult().intent;
        CacheManager.getInstance().put(chosen, "com.bravatix.key.selected_icontacts"); // what the picker leaves on done
        shadowOf(manage).receiveResult(picker, Activity.RESULT_OK, null);

        Intent message = shadowOf(manage).getNextStartedActivity();
        PersonalMessageActivity personal = Robolectric.buildActivity(PersonalMessageActivity.class, message).setup().visible().get();
        personal.findViewById(R.id.share_button_layout).performClick();
        waitFor(() -> personal.isFinishing() ? true : null);
        shadowOf(manage).receiveResult(message, shadowOf(personal).getResultCode(), null);
        waitFor(() -> sharing.adapter != null && sharing.adapter.contacts.size() == 2 ? true : null);
        assertEquals(2, sharing.adapter.getItemCount());
    }

    /** Share my profile on a new contact's options: OK texts the default profile's link to the contact's number. */
    @Test
    public void profileIsSharedBackToANewContact() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15550100000");
        PhoneContactsProvider.install();
        IContact bob = PhoneSetup.save(app, "Bob", "Stone", "+15550200222");
        NewContactOptionsActivity options = Robolectric.buildActivity(NewContactOptionsActivity.class,
                new Intent(app, NewContactOptionsActivity.class).putExtra("options", true).putExtra("icontact_id", bob.getIcontact_id())).setup().visible().get();
        waitFor(UserProfile.Profile::getDefaultProfile);   // the user's profiles, fetched as the screen opens
        options.findViewById(R.id.btn_share_back).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent sms = waitFor(() -> shadowOf(options).getNextStartedActivity());
        assertEquals("smsto:+15550200222", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/p/"));
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T found = value.get();
            if (found != null) return found;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("timed out");
    }
}
