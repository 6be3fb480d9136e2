package com.bravatix.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;

import com.bravatix.utils.IViewCache;

import preferences.PreferenceStore;

/**
 * On dismissal of the theme dialog, re-reads the stored theme, updates the summary and applies the
 * matching night mode. It falls back to 0 when there is no preference store.
 */
public final class ThemeDismissListener implements DialogInterface.OnDismissListener {
    public final IntouchPreferenceFragment fragment;

    public ThemeDismissListener(IntouchPreferenceFragment intouchPreferenceFragment) {
        this.fragment = intouchPreferenceFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i;
        IntouchPreferenceFragment intouchPreferenceFragment = this.fragment;
        PreferenceStore preferenceStore = intouchPreferenceFragment.getAppPrefs();
        if (preferenceStore != null) {
            i = preferenceStore.preferences.getInt("pref_app_theme", 0);
        } else {
            i = 0;
        }
        // The change is detected against the theme the fragment last knew, before the summary is
        // updated.
        boolean z = i != intouchPreferenceFragment.appTheme;
        intouchPreferenceFragment.updateThemeSummary(i);
        if (z) {
            // Cached views are evicted only when the theme actually changed.
            IViewCache.getInstance().evictCache();
        }
        // Map the stored theme (0 system, 1 light, 2 dark) to a night mode.
        int i2 = 1;
        if (i != 0) {
            if (i != 1) {
                i2 = 2;
                if (i != 2) {
                    // Any stored value outside 0..2 throws here, before the night mode is set.
                    throw new IllegalArgumentException("Invalid app theme");
                }
            }
        } else {
            // -1 is MODE_NIGHT_FOLLOW_SYSTEM, 1 is MODE_NIGHT_NO and 2 is MODE_NIGHT_YES.
            i2 = -1;
        }
        AppCompatDelegate.setDefaultNightMode(i2);
    }
}
