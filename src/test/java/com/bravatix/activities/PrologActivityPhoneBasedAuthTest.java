package com.bravatix.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import net.BravaTix.R;

/** The start: a signed-out user who opens the app sees the first onboarding page. */
@RunWith(RobolectricTestRunner.class)
public class PrologActivityPhoneBasedAuthTest {

    @Test
    public void launcherShowsFirstOnboardingPage() {
        PrologActivityPhoneBasedAuth activity =
                Robolectric.buildActivity(PrologActivityPhoneBasedAuth.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        String firstTitle = activity.getResources().getStringArray(R.array.onboarding_titles)[0];
        assertTrue("first onboarding title on screen", shows(activity.getWindow().getDecorView(), firstTitle));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
