package com.eltavik.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatix.utils.AppUtils2;
import com.eltavik.contactbackup.ContactBackupService;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.mainapp.MainApp;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.FeedbackScreen;
import net.eltavik.otheractivities.LandingScreen;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;

import app.network.ApiClientFactory;
import server.BackendStandIn;
import ui.DialogUtils;

/** The older sign-up: landing screen, id and password, profile; the account then exists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a missing stored QR image decodes to none, as on a device
public class OlderSignUpTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws IOException {
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.start(0) + "/");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
    }

    @Test
    public void olderSignUpCreatesTheAccount() throws Exception {
        LandingScreen landing = Robolectric.buildActivity(LandingScreen.class).setup().get();
        landing.findViewById(R.id.signup).performClick();
        RegistrationCred cred = Robolectric.buildActivity(RegistrationCred.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        ((EditText) cred.findViewById(R.id.reg_username)).setText("alice");
        ((EditText) cred.findViewById(R.id.reg_password)).setText("secret7");
        cred.findViewById(R.id.registerBtn).performClick();

        RegistrationProfile profile = Robolectric.buildActivity(RegistrationProfile.class,
                nextScreen(cred, RegistrationProfile.class)).setup().get();
        ((EditText) profile.findViewById(R.id.edittext_name)).setText("Alice Smith");
        ((EditText) profile.findViewById(R.id.edittext_mobile_no)).setText("+15551230001");
        profile.findViewById(R.id.btnRegistrationComplete).performClick();
        Intent main = nextScreen(profile, MainApp.class);

        Account[] accounts = AccountManager.get(profile).getAccountsByType("net.mycontactid.accountsync");
        assertEquals(1, accounts.length);
        assertEquals("alice", accounts[0].name);
        // The stand-in's login reply names no user, so the account keeps no name (not the profile's JSON).
        assertNull(AccountManager.get(profile).getUserData(accounts[0], "name"));
        // The backup alarm set at the login repeats every four days.
        assertEquals(4 * AlarmManager.INTERVAL_DAY, shadowOf(profile.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());
        IntouchIdAccountManager stored = new IntouchIdAccountManager(profile);
        assertTrue(stored.isUserLoggedIn());
        assertFalse(stored.isRegistrationProfileToBeFilled());

        ServerConnectionManager server = new ServerConnectionManager("test", profile);
        assertEquals(0, server.authenticate("alice", "secret7", new JSONObject(), new HashMap<>()));
        try {
            server.authenticate("alice", "wrong-pw", new JSONObject(), new HashMap<>());
            fail("a wrong password must be refused");
        } catch (AuthenticationException expected) {
        }

        // The main screen shows the user's id and its sync states; a tap on the backup status starts the backup.
        MainApp home = Robolectric.buildActivity(MainApp.class, main).setup().get();
        assertEquals("*alice", ((TextView) home.findViewById(R.id.mainview_intouchid)).getText().toString());
        shadowOf(profile.getApplication()).clearStartedServices();
        home.findViewById(R.id.omniview_status).performClick();
        Intent backup = shadowOf(profile.getApplication()).getNextStartedService();
        assertEquals(ContactBackupService.class.getName(), backup.getComponent().getClassName());
        Robolectric.buildService(ContactBackupService.class, backup).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();   // its status broadcasts reach the screen
        assertFalse(home.isFinishing());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).clickMenuItem(10);   // Feedback
        assertEquals(FeedbackScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The full sign-up form, confirmed while the server can't be reached, stops waiting and shows the server error. */
    @Test
    public void signUpWithTheServerDownShowsTheError() throws Exception {
        Registration form = Robolectric.buildActivity(Registration.class).setup().get();
        shadowOf(form.getApplication()).grantPermissions(AppUtils2.contactPermissions);
        backend.stop();   // the server can't be reached
        form.requestPermissionAndLoad();   // as Confirm does
        for (int i = 0; i < 200 && DialogUtils.isProgressDialogShowing(); i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        assertFalse("the wait ends", DialogUtils.isProgressDialogShowing());
        assertEquals("Server error occured, please try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Lets the screen's worker threads reach the server and post back until it starts the next screen. */
    private static Intent nextScreen(Activity activity, Class<?> expected) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                assertEquals(expected.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started by " + activity);
    }
}
