package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.listeners.FlashVerificationFragment;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.utils.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import net.BravaTix.R;
import testhost.Host;
import tools.AppStart;

/**
 * Job 1: a new user signs in by phone from the launcher with the code the backend sent and lands on
 * the home screen; a wrong code first shows the error. The screens are driven as the user would
 * (see AppStart.requestCode / signUp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceAccounts.class)
public class PhoneSignInTest {

    private static final String NUMBER = "+919876543210";
    @Rule public final Host host = new Host();

    @Before
    public void startWork() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void signInWithTheSentCodeOpensHomeAndAWrongCodeShowsTheError() {
        LoginWithMobile login = AppStart.requestCode(NUMBER);
        String code = host.backend.lastMessageTo(NUMBER);
        assertNotNull("the stand-in sent a code to the number", code);

        ShadowToast.reset();
        AppStart.enterCode(login, code.equals("000000") ? "111111" : "000000");
        assertEquals("The code does not match", AppStart.waitFor(ShadowToast::getTextOfLatestToast));

        Intent next = AppStart.signUp(login, code, "Asha Rao");
        assertEquals(HomeScreenV2.class.getName(), next.getComponent().getClassName());
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class, next).setup().visible().get();
        assertFalse("the home screen stays open", home.isFinishing());
        // The call assistant is on for a new account, after the sign-in's preference wipe.
        AppPreferences preferences = new AppPreferences(home);
        assertTrue(preferences.getSaveIncomingCalls() && preferences.getSaveOutgoingCalls());
    }

    @Test
    public void resendAfterTheCountdownAsksTheVerificationAgain() {
        LoginWithMobile login = AppStart.requestCode(NUMBER);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        TextView resend = login.findViewById(R.id.then_txt_resend_code);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the countdown starts again", View.GONE, resend.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.then_txt_resend_code_time).getVisibility());
        // The stand-in names one sign-in service, already tried: the verification answers when to try again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // That wait ends, so a later sign-in in this process tries the service again.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
    }

    @Test
    public void aFlashCallThatCannotStartShowsTheError() {
        LoginWithMobile login = AppStart.requestCode(NUMBER);
        Shadows.shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        // As the verification manager shows it for the "sinch_flash" service; the stand-in SDK fails to start the call.
        FlashVerificationFragment flash = new FlashVerificationFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key_phone_number", NUMBER);
        flash.setArguments(arguments);
        login.getSupportFragmentManager().beginTransaction().replace(R.id.container, flash, "sinch_flash_verification_fragment").commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, flash.getContainerError().getVisibility());
        assertEquals(View.VISIBLE, flash.getTvError().getVisibility());
    }
}
