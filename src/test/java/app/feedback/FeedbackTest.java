package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.google.gson.JsonElement;

import net.BravaTix.R;
import net.eltavik.otheractivities.FeedbackOnlyScreen;
import net.eltavik.otheractivities.FeedbackScreen;
import net.eltavik.otheractivities.PreFeedback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Offline, the feedback is queued; the offline channel's job sends it to the feedback API once online. */
    @Test
    public void offlineFeedbackIsSentLater() throws InterruptedException {
        String token = host.signIn("+15550404");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        FeedbackScreen screen = Robolectric.buildActivity(FeedbackScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_text_box)).setText("Sent when back online");
        screen.findViewById(R.id.feedback_send_feedback).performClick();

        ChannelDataProcessor job = Robolectric.buildService(ChannelDataProcessor.class).create().get();
        Thread worker = new Thread(() -> job.onHandleWork(new Intent()));
        worker.start();
        worker.join(10000);

        JsonElement feedback = host.backend.kept(token, "feedback");
        assertNotNull("feedback reached the server", feedback);
        assertEquals("Sent when back online", feedback.getAsJsonObject().get("message").getAsString());
    }

    /** The rating question that the older main screens open: "not happy" leads to the feedback form, whose text is sent. */
    @Test
    public void notHappyFeedbackReachesTheServer() {
        String token = host.signIn("+15550402");
        PreFeedback question = Robolectric.buildActivity(PreFeedback.class).setup().get();
        question.findViewById(R.id.happy_with_intouch_no).performClick();
        FeedbackOnlyScreen form = Robolectric.buildActivity(FeedbackOnlyScreen.class, shadowOf(question).getNextStartedActivity()).setup().get();
        form.messageInput.setText("Too many prompts");
        form.submitButton.performClick();

        JsonElement feedback = host.backend.kept(token, "feedback");
        assertNotNull("feedback reached the server", feedback);
        assertEquals("Too many prompts", feedback.getAsJsonObject().get("message").getAsString());
    }

    /** "Happy" on a phone without a store app: the question closes, and the app goes on. */
    @Test
    public void happyWithoutAStoreClosesTheQuestion() {
        host.signIn("+15550403");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers the store link
        PreFeedback question = Robolectric.buildActivity(PreFeedback.class).setup().get();
        question.findViewById(R.id.happy_with_intouch_yes).performClick();
        assertTrue(question.isFinishing());
    }
}
