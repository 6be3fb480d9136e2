package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.google.gson.JsonElement;

import net.BravaTix.R;
import net.eltavik.otheractivities.FeedbackScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testhost.Host;

/** Feedback typed on the feedback screen and sent reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule public final Host host = new Host();

    @Test
    public void feedbackReachesTheServer() {
        String token = host.signIn("+15550401");
        FeedbackScreen screen = Robolectric.buildActivity(FeedbackScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_text_box)).setText("The search is fast");
        screen.findViewById(R.id.feedback_send_feedback).performClick();

        JsonElement feedback = host.backend.kept(token, "feedback");
        assertNotNull("feedback reached the server", feedback);
        assertEquals("The search is fast", feedback.getAsJsonObject().get("message").getAsString());
    }
}
