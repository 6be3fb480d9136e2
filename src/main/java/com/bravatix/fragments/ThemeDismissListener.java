/*
 * When the theme dialog closes, reads the saved theme from preferences and updates the fragment's
 * summary. It clears the view cache if that theme differs from the fragment's appTheme, then
 * applies the matching night mode app-wide.
 */
package com.bravatix.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;

import com.bravatix.utils.IViewCache;

import preferences.PreferenceStore;

public final class ThemeDismissListener implements DialogInterface.OnDismissListener {
    public final IntouchPreferenceFragment fragment;

    public ThemeDismissListener(IntouchPreferenceFragment intouchPreferenceFragment) {
        this.fragment = intouchPreferenceFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int storedTheme;
        IntouchPreferenceFragment intouchPreferenceFragment = this.fragment;
        PreferenceStore preferenceStore = intouchPreferenceFragment.getAppPrefs();
        if (preferenceStore != null) {
            // With no preference store, or no saved value, the theme reads as 0.
            storedTheme = preferenceStore.preferences.getInt("pref_app_theme", 0);
        } else {
            storedTheme = 0;
        }
        boolean themeChanged = storedTheme != intouchPreferenceFragment.appTheme;
        intouchPreferenceFragment.updateThemeSummary(storedTheme);
        if (themeChanged) {
            // The cache is evicted only on a change, so closing the dialog without a new choice
            // keeps cached views.
            IViewCache.getInstance().evictCache();
        }
        // Map the stored theme (0 system, 1 light, 2 dark) to a night mode.
        int nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        if (storedTheme != 0) {
            if (storedTheme != 1) {
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
                if (storedTheme != 2) {
                    // Any stored value outside 0 to 2 throws before a night mode is set, after the
                    // summary and cache have already been updated.
                    throw new IllegalArgumentException("Invalid app theme");
                }
            }
        } else {
            nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
