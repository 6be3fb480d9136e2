package app.explore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.NetworkingActivity;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.contact.SignedInUser;
import testhost.Host;

/**
 * Discover people: the people the stand-in suggests (also one whose number the user's saved
 * contacts hold) show on the networking screen as it opens (a tall screen: the list shows its
 * education header above them); one opened is not connected,
 * and its Connect sends a request that the person then has waiting, while the card shows it sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SuggestionsTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void suggestionsShow() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        String bea = host.backend.signedInUser("+15553202211", "Bea Moss");
        host.backend.signedInUser("+15553202212", "Cal Reyes");
        String token = host.signIn("+15553202210");
        // Cal is also a contact saved on the user's phone (the address book's upload): still suggested
        SignedInUser.post(host.backend, "contacts/", "{\"contacts\":[{\"avatars\":[{\"phone\":[{\"number\":\"+15553202212\"}]}]}]}", token);
        NetworkingActivity screen = Robolectric.buildActivity(NetworkingActivity.class).setup().visible().get();
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Bea Moss");
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Cal Reyes");

        View row = Host.find(screen.getWindow().getDecorView(), "Bea Moss");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        NextGenContactDetailsView card = Robolectric.buildActivity(NextGenContactDetailsView.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        Host.waitUntilShown(card.getWindow().getDecorView(), "Connect");
        card.findViewById(R.id.nextgen_connect_button).performClick();
        Host.waitUntilShown(card.getWindow().getDecorView(), "Request sent");
        assertTrue("Bea has the request waiting", SignedInUser.get(host.backend, "notifications/pending/", bea).toString().contains("connection_request"));
    }
}
