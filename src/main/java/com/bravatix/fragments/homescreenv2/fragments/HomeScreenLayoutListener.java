/*
 * Runs after a layout pass to show a new-feature highlight only while a stored flag is false, then
 * unregisters itself from the recycler view's tree observer so it does not run again.
 */
package com.bravatix.fragments.homescreenv2.fragments;

import android.view.ViewTreeObserver;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;

public final class HomeScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeScreenFragment fragment;
    public HomeScreenLayoutListener(HomeScreenFragment fragment) { this.fragment = fragment; }
    /**
     * The flag defaults to true, so a missing key counts as already shown; only a stored false
     * shows the highlight, and true is then written back. A failed removal is logged rather than
     * thrown.
     */
    @Override public final void onGlobalLayout() { HomeScreenFragment fragment = this.fragment; if (!AppPreferences.getInstance(fragment.mActivity).sharedPreferences.getBoolean(HomeScreenFragment.KEY_PHONE_ID_FEATURE_SHOWN, true)) { HomeScreenFragment.showNewFeatureHighlight(fragment); AppPreferences.getInstance(fragment.mActivity).putBoolean(HomeScreenFragment.KEY_PHONE_ID_FEATURE_SHOWN, true); } try { String TAG2 = AppLogger.TAG; fragment.mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this); } catch (Exception e) { AppLogger.logError("Handled exception for mRecyclerView.getViewTreeObserver " + e.getMessage()); } }
}
