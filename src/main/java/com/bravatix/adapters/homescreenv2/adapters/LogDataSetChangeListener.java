package com.bravatix.adapters.homescreenv2.adapters;

/**
 * Told by the activity log list when its rows changed, so the screen can reload or show its empty
 * view.
 */
public interface LogDataSetChangeListener {
    void onDataSetChanged();
}
