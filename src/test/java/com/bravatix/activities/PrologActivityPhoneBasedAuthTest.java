package com.bravatix.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import net.BravaTix.R;

import testhost.Host;

/** The start: a signed-out user who opens the app sees the first onboarding page. */
@RunWith(RobolectricTestRunner.class)
public class PrologActivityPhoneBasedAuthTest {

    @Test
    public void launcherShowsFirstOnboardingPage() {
        PrologActivityPhoneBasedAuth activity =
                Robolectric.buildActivity(PrologActivityPhoneBasedAuth.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        String firstTitle = activity.getResources().getStringArray(R.array.onboarding_titles)[0];
        assertTrue("first onboarding title on screen", Host.shows(activity.getWindow().getDecorView(), firstTitle));
    }

    @Test
    public void deniedNotificationsShowWhyTheyAreNeeded() {
        PrologActivityPhoneBasedAuth activity =
                Robolectric.buildActivity(PrologActivityPhoneBasedAuth.class).setup().visible().get();
        // The user denies the notifications permission that the launcher asked for, and the system hands back its request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        String prompt = activity.getString(R.string.required_perm_denied_prompt,
                activity.getString(R.string.permission_desc_post_notifications));
        assertTrue("denial prompt shown", Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prompt));
    }
}
