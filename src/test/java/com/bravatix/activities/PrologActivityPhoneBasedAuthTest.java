package com.bravatix.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
