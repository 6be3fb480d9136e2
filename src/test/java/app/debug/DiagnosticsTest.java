package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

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

    private static String text(DebugViewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
