/*
 * Handles the buttons of the store rating screen, choosing the action by the mode fixed at
 * construction. Each tap sends an analytics event under rate_us_dialog, yes_tap or no_tap, and
 * then finishes the screen.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import analytics.AnalyticsHelper;

import logging.LogTags;

import net.eltavik.otheractivities.PlayStoreRateScreen;

public final class RateScreenClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final PlayStoreRateScreen screen;

    public RateScreenClickListener(PlayStoreRateScreen playStoreRateScreen, int mode) {
        this.mode = mode;
        this.screen = playStoreRateScreen;
    }

    // Mode 0 opens the store listing, any other mode just closes the screen.
    @Override
    public final void onClick(View view) {
        PlayStoreRateScreen playStoreRateScreen = this.screen;
        switch (this.mode) {
            case 0:
                PlayStoreRateScreen.getRateTracker(playStoreRateScreen).getClass();
                AnalyticsHelper.sendEvent("rate_us_dialog", "yes_tap", null, null);
                try {
                    // The market scheme needs an installed app that handles it; if starting it
                    // throws, the catch opens the same listing over https instead.
                    playStoreRateScreen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=net.BravaTix")));
                } catch (Exception e) {
                    int level = LogTags.LEVEL;
                    Log.e(playStoreRateScreen.logTag, "Couldnt open play store");
                    // This second start is outside any try, so an exception here propagates and
                    // the finish below does not run.
                    playStoreRateScreen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=net.BravaTix")));
                }
                // Reached after either link, so the screen closes once the store page was
                // requested.
                playStoreRateScreen.finish();
                return;
            default:
                PlayStoreRateScreen.getDismissTracker(playStoreRateScreen).getClass();
                AnalyticsHelper.sendEvent("rate_us_dialog", "no_tap", null, null);
                playStoreRateScreen.finish();
                return;
        }
    }
}
