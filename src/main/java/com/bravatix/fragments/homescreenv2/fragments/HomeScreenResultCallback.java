/*
 * Plays two roles depending on how it is built. As a dialog callback its target is a MultiHandler
 * wrapping the fragment; as an activity-result callback the target is the fragment itself. A
 * positive dialog answer launches the overlay-permission screen, and a granted call-log result
 * refreshes the fragment's UI.
 */
package com.bravatix.fragments.homescreenv2.fragments;

import analytics.AnalyticsHelper;
import app.vellevan.MultiHandler;

public final class HomeScreenResultCallback implements HomeScreenActionSource, androidx.activity.result.ActivityResultCallback, com.bravatix.utils.DialogCallback2 {
    public final int action; public final Object target;
    public HomeScreenResultCallback(Object obj, int i) { this.action = i; this.target = obj; }
    @Override public void onPositive() { MultiHandler multiHandler = (MultiHandler) target; AnalyticsHelper.sendEvent("caller_id", "caller_id_option", null, null); HomeScreenFragment fragment = (HomeScreenFragment)multiHandler.target; HomeScreenFragment.getOverlayPermissionLauncher(fragment).launch(com.bravatix.utils.AppUtils.getOverlayPermissionIntent(fragment.requireContext())); }
    @Override public void onNegative() { HomeScreenFragment fragment = (HomeScreenFragment)((MultiHandler)target).target; AnalyticsHelper.sendEvent("caller_id", "caller_id_option", null, null); }
    /**
     * Action 1 gets a Boolean grant result. Any other action gets an ActivityResult whose code is
     * ignored, and permission is checked directly instead. Both paths refresh with true only when
     * access is granted.
     */
    @Override public void onActivityResult(Object object) { HomeScreenFragment fragment; if (action == 1) { if ((Boolean) object) { fragment = (HomeScreenFragment)target; AnalyticsHelper.sendEvent("call_logs", "call_logs_option", null, null); HomeScreenFragment.refreshUiWithFlag(fragment, true); } } else { androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult)object; fragment = (HomeScreenFragment)target; if (com.bravatix.utils.AppUtils2.hasCallLogPermission(fragment.requireContext())) { AnalyticsHelper.sendEvent("call_logs", "call_logs_option", null, null); HomeScreenFragment.refreshUiWithFlag(fragment, true); } } }
}
