package app.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.ParcelableCall;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientManager;

import com.android.internal.telecom.ICallScreeningAdapter;
import com.android.internal.telecom.ICallScreeningService;
import com.bravatix.activities.CallAssist;
import com.bravatix.utils.AppPreferences;
import com.eltavik.calllogscanner.InTouchCallScreeningService;
import com.eltavik.calllogscanner.IntermediaryService;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testhost.Host;
import testhost.PhoneContactsProvider;

/**
 * Caller ID: the call screening service's lookup of an incoming number shows the caller's name on
 * the overlay; at the end of a stranger's call the post-call prompt opens, and its Mark as spam
 * blocks that number's next call.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the spam contact's picture decodes as on a device
public class CallerIdTest {

    @Rule public final Host host = new Host();

    @Test
    public void aKnownCallersNumberShowsTheirName() throws Exception {
        Application app = signedIn();
        Map<String, String> profile = new HashMap<>();
        profile.put("name", "Ann Caller");
        new ServerConnectionManager("1", app).completeRegistration(host.backend.signedInUser("+15550177"), profile, new HashMap<>());

        incomingCall(app, "+15550177");
        overlayShows(app, "Ann Caller");
    }

    @Test
    public void aStrangersCallShowsTheOverlayAndItsEndThePostCallPromptWhoseMarkAsSpamBlocksTheNextCall() throws Exception {
        Application app = signedIn();
        ServiceController<IntermediaryService> callerId = incomingCall(app, "+15550199");
        // (What the lookup's answer then writes on it comes on OkHttp's thread under the JVM.)
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertFalse("the overlay is shown", windows.getViews().isEmpty());

        // The call rings unanswered and ends: the system's phone-state broadcasts reach the caller ID.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            ShadowLooper.idleMainLooper();
            Intent start = shadowOf(app).getNextStartedService();
            while (!IntermediaryService.class.getName().equals(start.getComponent().getClassName())) {
                start = shadowOf(app).getNextStartedService(); // other services (the account's sync) may start first
            }
            callerId.withIntent(start).startCommand(0, 2);
        }
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(CallAssist.class.getName(), prompt.getComponent().getClassName());
        CallAssist assist = Robolectric.buildActivity(CallAssist.class, prompt).setup().get();
        Host.waitUntilShown(assist.getWindow().getDecorView(), "+15550199");

        // Mark as spam > Yes: the number goes into the Spam contact (with its picture), and the prompt closes once it is saved.
        assist.findViewById(R.id.call_assist_mark_spam).performClick();
        assist.findViewById(R.id.call_assist_spam_yes).performClick();
        for (int i = 0; i < 400 && !assist.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the next call is disallowed", disallowed(app, "+15550199"));
    }

    @Test
    public void withIncomingCallsTurnedOffARingingCallShowsNoOverlay() throws Exception {
        Application app = signedIn();
        new AppPreferences(app).setSaveIncomingCalls(false);   // the settings' incoming calls option, turned off
        incomingCall(app, "+15550188");
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertTrue("no overlay is shown", windows.getViews().isEmpty());
    }

    /** Telecom hands a call from the number to the bound screening service: whether its answer disallows the call. */
    private static boolean disallowed(Application app, String number) throws Exception {
        Intent bind = new Intent(CallScreeningService.SERVICE_INTERFACE).setClass(app, InTouchCallScreeningService.class);
        Boolean[] answer = new Boolean[1];
        ICallScreeningService.Stub.asInterface(Robolectric.setupService(InTouchCallScreeningService.class).onBind(bind)).screenCall(
                new ICallScreeningAdapter.Stub() {
                    @Override public void onScreeningResponse(String callId, ComponentName by, CallScreeningService.ParcelableCallResponse response) {
                        answer[0] = response.shouldDisallowCall();
                    }
                }, call(number));
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return Boolean.TRUE.equals(answer[0]);
    }

    /** Runs the main looper until the caller ID's window over other apps shows text, then asserts it. */
    private static void overlayShows(Application app, String text) throws InterruptedException {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (int i = 0; i < 800 && windows.getViews().stream().noneMatch(v -> Host.shows(v, text)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(text + " shown", windows.getViews().stream().anyMatch(v -> Host.shows(v, text)));
    }

    /** The user of +15550100, signed in, with the caller ID on and its overlay and phone-state access allowed, on a phone with its contacts. */
    private Application signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        AccountDataStore.instance = new AccountDataStore(app);
        host.signIn("+15550100");
        new AppPreferences(app).setSaveIncomingCalls(true);   // as the phone sign-in sets it
        ApiClientManager.reset();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PhoneContactsProvider.install();
        return app;
    }

    private static ParcelableCall call(String number) {
        return new ParcelableCall.ParcelableCallBuilder().setId("1").setCannedSmsResponses(List.of()).setChildCallIds(List.of())
                .setConferenceableCallIds(List.of()).setHandle(Uri.fromParts("tel", number, null)).setCallDirection(Call.Details.DIRECTION_INCOMING).createParcelableCall();
    }

    /** The phone hands an incoming call to the screening service, which starts the caller ID as the system runs it. */
    private static ServiceController<IntermediaryService> incomingCall(Application app, String number) throws InterruptedException {
        InTouchCallScreeningService screening = Robolectric.setupService(InTouchCallScreeningService.class);
        screening.onScreenCall(Call.Details.createFromParcelableCall(call(number)));
        Intent started = null;
        for (int i = 0; i < 200 && (started == null || !IntermediaryService.class.getName().equals(started.getComponent().getClassName())); i++) {
            Thread.sleep(25);
            started = shadowOf(app).getNextStartedService(); // other services (the account's sync) may start first
        }
        return Robolectric.buildService(IntermediaryService.class, started).create().startCommand(0, 1);
    }
}
