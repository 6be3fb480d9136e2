package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.debug.listeners.VideoCodecSelectListener;
import com.eltavik.debug.ClientState;
import com.eltavik.debug.DebugViewActivity;
import com.google.gson.JsonObject;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.Host;

/** The client state the app reports to the server is what the debug screen shows. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Rule public final Host host = new Host();

    @Test
    public void aDiagnosticsScreenShowsTheClientState() {
        String token = host.signIn("+15550441");
        Robolectric.buildIntentService(ClientState.class, new Intent(RuntimeEnvironment.getApplication(), ClientState.class)).create().handleIntent();
        JsonObject state = (JsonObject) host.backend.kept(token, "client_state");
        assertNotNull("the client state reached the server", state);

        DebugViewActivity screen = Robolectric.buildActivity(DebugViewActivity.class).setup().get();
        assertEquals(state.get("contacts_total").getAsString(), text(screen, R.id.debug_contacts));
        assertEquals(state.get("cbook_ver_auto").getAsString(), text(screen, R.id.debug_auto_cbook_ver));
    }

    @Test
    public void theVideoCodecChosenOnTheDebugScreenIsSaved() {
        com.bravatix.debug.DebugViewActivity screen = Robolectric.buildActivity(com.bravatix.debug.DebugViewActivity.class).setup().get();
        RadioGroup codecs = new RadioGroup(screen);
        for (String codec : new String[] {"VP8", "H264"}) {
            RadioButton button = new RadioButton(screen);
            button.setId(View.generateViewId());
            button.setText(codec);
            codecs.addView(button);
        }
        codecs.setOnCheckedChangeListener(new VideoCodecSelectListener(screen));
        codecs.check(codecs.getChildAt(1).getId());
        assertEquals("H264", screen.prefs.sharedPreferences.getString("pref_meeting_video_codec", null));
    }

    private static String text(DebugViewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
