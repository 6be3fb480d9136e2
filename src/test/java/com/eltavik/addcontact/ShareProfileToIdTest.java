package com.eltavik.addcontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.models.UserProfile;
import com.eltavik.profiledisplay.Profile;

import java.util.concurrent.TimeUnit;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Add contact's typed id or number, then Share my profile: the messaging app writes to that number. */
@RunWith(RobolectricTestRunner.class)
public class ShareProfileToIdTest {

    @Rule public final Host host = new Host();

    @Test
    public void profileGoesToTheTypedNumberOrTheNumberOfTheTypedId() throws Exception {
        Host.freshApp();
        host.signIn("+15554400201");
        host.backend.signedInUser("+15554400202", "Dana Cruz");   // an app user: her id is 15554400202
        assertEquals("smsto:+15554400203", shareTo("+15554400203"));
        assertEquals("smsto:+15554400202", shareTo("15554400202"));
    }

    /** Types the id in Add contact, Add, then Share my profile > OK; the address the messaging app is started for. */
    private static String shareTo(String typed) throws InterruptedException {
        AddContact add = Robolectric.buildActivity(AddContact.class).setup().get();
        ((EditText) add.findViewById(R.id.add_contact_id_to_add)).setText(typed);
        add.findViewById(R.id.add_contact_button).performClick();
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(add).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && UserProfile.Profile.getDefaultProfile() == null; i++) idle();
        for (int i = 0; i < 10; i++) idle();   // the typed id's user is looked up
        profile.findViewById(R.id.btn_share_back).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(profile).getNextStartedActivity();
            if (next != null && Intent.ACTION_SENDTO.equals(next.getAction())) return next.getDataString();
        }
        throw new AssertionError("the messaging app was not started");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
    }
}
