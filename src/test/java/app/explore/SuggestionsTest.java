package app.explore;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.NetworkingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testhost.Host;

/**
 * Discover people: the people the stand-in suggests show on the networking screen as it opens
 * (a tall screen: the list shows its education header above them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SuggestionsTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void suggestionsShow() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        host.backend.signedInUser("+15550201", "Bea Moss");
        host.backend.signedInUser("+15550202", "Cal Reyes");
        host.signIn("+15550200");
        NetworkingActivity screen = Robolectric.buildActivity(NetworkingActivity.class).setup().visible().get();
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Bea Moss");
        Host.waitUntilShown(screen.getWindow().getDecorView(), "Cal Reyes");
    }
}
