package com.bravatix.fragments;

import com.bravatix.utils.AppLogger;

/**
 * Ensures that the fragment will have a onDestroyView method
 * to free up it's resources
 */

public abstract class ResourceFreeingFragment extends BaseFragment {


    /**
     * Failures in freeUpResources are logged and swallowed, so super.onDestroyView always runs.
     */
    @Override
    public void onDestroyView() {
        try {
            String TAG = AppLogger.TAG;
            freeUpResources();
        } catch (Exception e) {
            AppLogger.logError("Nah! Could not free up resources. reason : " + e.getMessage());
        }
        super.onDestroyView();
    }
    public abstract void freeUpResources();
}
