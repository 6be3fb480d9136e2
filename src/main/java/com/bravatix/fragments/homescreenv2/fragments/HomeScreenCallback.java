/*
 * Adapts four callback interfaces onto HomeScreenFragment static handlers, so one small object can
 * serve as an activity-result callback, a completion hook, a card click listener or a value
 * consumer. The stored action matters only in accept; every other method ignores it.
 */
package com.bravatix.fragments.homescreenv2.fragments;

import android.view.View;

import com.bravatix.adapters.homescreenv2.adapters.SimpleCallback;

public final class HomeScreenCallback implements androidx.activity.result.ActivityResultCallback, SimpleCallback, com.fenvarix.CardClickListener, app.util.fn.ValueConsumer {
    public final int action; public final HomeScreenFragment fragment;
    public HomeScreenCallback(HomeScreenFragment fragment, int i) { this.action = i; this.fragment = fragment; }
    @Override public void onActivityResult(Object object) { HomeScreenFragment.onOverlayPermissionResult(fragment, (androidx.activity.result.ActivityResult)object); }
    @Override public void onCompleted() { fragment.runDataFetcherIfNotRunning(); }
    @Override public boolean onViewClick(com.fenvarix.BaseViewHolder baseViewHolder, View view) { return HomeScreenFragment.onPhonePermissionPlankLongClick(fragment, baseViewHolder, view); }
    /**
     * Action 3 expects a ChatRoomState and every other action a Throwable, so pairing an action
     * with the wrong payload type throws ClassCastException.
     */
    @Override public void accept(Object object) { switch (action) { case 3: HomeScreenFragment.onBusEventReceived(fragment, (app.chat.observers.ChatRoomState)object); break; default: HomeScreenFragment.onBusErrorReceived(fragment, (Throwable)object); break; } }
}
