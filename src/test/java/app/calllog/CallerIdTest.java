package app.calllog;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.ParcelableCall;
import android.view.WindowManager;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientManager;

import com.eltavik.calllogscanner.InTouchCallScreeningService;
import com.eltavik.calllogscanner.IntermediaryService;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.BravaTix.restapi.ServerConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testhost.Host;

/** Caller ID: the call screening service's lookup of an incoming number shows the caller's name on the overlay. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    @Rule public final Host host = new Host();

    @Test
    public void aKnownCallersNumberShowsTheirName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        AccountDataStore.instance = new AccountDataStore(app);
        host.signIn("+15550100");
        ApiClientManager.reset();
        Map<String, String> profile = new HashMap<>();
        profile.put("name", "Ann Caller");
        new ServerConnectionManager("1", app).completeRegistration(host.backend.signedInUser("+15550177"), profile, new HashMap<>());
        ShadowSettings.setCanDrawOverlays(true);

        // The phone hands the incoming call to the screening service, which starts the caller ID.
        InTouchCallScreeningService screening = Robolectric.setupService(InTouchCallScreeningService.class);
        screening.onScreenCall(Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder().setId("1").setCannedSmsResponses(List.of())
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of())
                .setHandle(Uri.fromParts("tel", "+15550177", null)).setCallDirection(Call.Details.DIRECTION_INCOMING).createParcelableCall()));
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(IntermediaryService.class, started).create().startCommand(0, 1);

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (int i = 0; i < 800 && windows.getViews().stream().noneMatch(v -> Host.shows(v, "Ann Caller")); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue("Ann Caller shown", windows.getViews().stream().anyMatch(v -> Host.shows(v, "Ann Caller")));
    }
}
