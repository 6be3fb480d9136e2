package com.eltavik.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravatix.activities.HomeScreen;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.LandingScreen;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;
import tools.AppStart;

/** An older sign-up left at its profile page is completed from the app's icon and ends on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceAccounts.class)   // one account store, as on a device
public class RegistrationStep2Test {

    @Rule public final Host host = new Host();

    @Test
    public void completedRegistrationOpensTheHomeScreen() throws Exception {
        Host.freshApp();
        LandingScreen landing = Robolectric.buildActivity(LandingScreen.class).setup().get();
        landing.findViewById(R.id.signup).performClick();
        RegistrationCred cred = Robolectric.buildActivity(RegistrationCred.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        ((EditText) cred.findViewById(R.id.reg_username)).setText("bea44");
        ((EditText) cred.findViewById(R.id.reg_password)).setText("secret7");
        cred.findViewById(R.id.registerBtn).performClick();
        nextScreen(cred, RegistrationProfile.class);   // left there

        PrologActivityPhoneBasedAuth icon = Robolectric.buildActivity(PrologActivityPhoneBasedAuth.class).setup().get();
        RegistrationStep2 step2 = Robolectric.buildActivity(RegistrationStep2.class,
                nextScreen(icon, RegistrationStep2.class)).setup().get();
        ((EditText) step2.findViewById(R.id.email)).setText("Bea Lind");
        ((EditText) step2.findViewById(R.id.phone)).setText("bea@example.com");
        ((EditText) step2.findViewById(R.id.number)).setText("+15554400101");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the button takes no taps in its first second
        step2.findViewById(R.id.button).performClick();

        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, nextScreen(step2, HomeScreen.class)).setup().get();
        assertFalse("the home screen stays", home.isFinishing());
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals("no way back to the registration", RegistrationStep2.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }

        // The server keeps the number typed in the number field.
        JSONObject found = ServerConnectionManager.request("POST", "users/search/", AccountDataStore.getSyncToken(), "test",
                new JSONObject().put("input", "bea44"));
        assertEquals("+15554400101", found.getJSONObject("contact_info").getJSONArray("avatars").getJSONObject(0)
                .getJSONArray("phone").getJSONObject(0).getString("number"));
    }

    /** Lets the screen's worker threads reach the server and post back until it starts the next screen. */
    private static Intent nextScreen(Activity activity, Class<?> expected) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + expected.getSimpleName() + " started by " + activity);
    }
}
