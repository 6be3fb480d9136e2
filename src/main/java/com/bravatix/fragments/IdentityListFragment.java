/*
 * Fragment that shows the user's identities as pages inside a ViewFlipper: child 0 holds the
 * pager, child 1 is shown while no identities are cached, and child 2 is the child showErrorView
 * switches to. onViewCreated reads the repository; a non-empty result goes straight to
 * setAdapterAndRefresh, otherwise it starts a delayed background refresh and a SearchCursorTask.
 * Three receivers, registered in onCreateView and removed in onDestroyView, reload the list when
 * identity data changes. The identities list, the adapter and the dataLoaded flag are shared with
 * AdapterRefreshTask and IdentityBroadcastReceiver.
 */
package com.bravatix.fragments;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.debug.listeners.DebugButtonClickListener;
import app.identity.cache.IdentityRepository;

import com.bravatix.adapters.IdentityPagerAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ZoomOutPageTransformer;
import com.bravatix.views.IdentityViewPager;
import com.bravatix.views.LinePageIndicator;

import java.util.ArrayList;

import net.BravaTix.BravaTix;

public class IdentityListFragment extends BaseFragment {
    public ViewFlipper flipper;
    public IdentityPagerAdapter adapter;
    public IdentityViewPager viewPager;
    public LinePageIndicator pageIndicator;
    /**
     * Set once a sync broadcast has loaded data; the ten-second retry checks it to avoid a second
     * refresh.
     */
    public boolean dataLoaded = false;
    public ArrayList identities = new ArrayList();
    /**
     * Modes 0, 1 and 2 pick the receiver's branch and must match the intent filter each one is
     * registered with in onCreateView.
     */
    public final IdentityBroadcastReceiver syncReceiver = new IdentityBroadcastReceiver(this, 0);
    public final IdentityBroadcastReceiver editReceiver = new IdentityBroadcastReceiver(this, 1);
    public final IdentityBroadcastReceiver coverPhotoReceiver = new IdentityBroadcastReceiver(this, 2);

    public static void showErrorView(IdentityListFragment identityListFragment) {
        try {
            // Receivers are registered in onCreateView, before onViewCreated assigns flipper, so a
            // broadcast can arrive while flipper is still null.
            if (!identityListFragment.isAdded() || identityListFragment.flipper == null) {
                return;
            }
            String TAG = AppLogger.TAG;
            identityListFragment.flipper.setDisplayedChild(2);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportError("Exception while showing ERROR_VIEW");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            // Sync and cover photo come through LocalBroadcastManager (the identity sync sends
            // there) and are unregistered from it; edit uses the activity's receiver.
            LocalBroadcastManager.getInstance(BravaTix.instance).registerReceiver(syncReceiver, new IntentFilter("broadcast_identity_sync_complete"));
            getActivity().registerReceiver(editReceiver, new IntentFilter("broadcast_identity_edited"));
            LocalBroadcastManager.getInstance(BravaTix.instance).registerReceiver(coverPhotoReceiver, new IntentFilter("broadcast_coverPhotoChange"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutInflater.inflate(R.layout.identity_list_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            String TAG = AppLogger.TAG;
            LocalBroadcastManager.getInstance(BravaTix.instance).unregisterReceiver(syncReceiver);
            getActivity().unregisterReceiver(editReceiver);
            LocalBroadcastManager.getInstance(BravaTix.instance).unregisterReceiver(coverPhotoReceiver);
        } catch (Exception e) {
            AppLogger.log("Exception while un-registering broadcast receiver");
            e.printStackTrace();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!isAdded()) {
            return;
        }
        try {
            if (isAdded()) {
                view.findViewById(R.id.identity_add_button).setOnClickListener(new DebugButtonClickListener(15));
            }
        } catch (Exception e2) {
            AppLogger.log("Exception while initiating add new button");
            e2.printStackTrace();
        }
        this.flipper = (ViewFlipper) view.findViewById(R.id.identity_flipper);
        IdentityViewPager identityViewPager = (IdentityViewPager) view.findViewById(R.id.identity_pager);
        this.viewPager = identityViewPager;
        identityViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        this.pageIndicator = (LinePageIndicator) view.findViewById(R.id.identity_page_indicator);
        ArrayList loadedIdentities = new IdentityRepository().loadAllIdentities();
        this.identities = loadedIdentities;
        if (AppUtils.isNullOrEmpty(loadedIdentities)) {
            // Mode 1 runs AdapterRefreshTask's wait-and-refresh branch on a background thread, and
            // child 1 stays shown until a receiver loads identities.
            this.flipper.setDisplayedChild(1);
            AsyncTask.execute(new AdapterRefreshTask(this, 1));
            new SearchCursorTask(this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        setAdapterAndRefresh();
    }

    public final void setAdapterAndRefresh() {
        try {
            // A detached fragment skips the update; any exception here is logged instead of
            // thrown.
            if (!isAdded()) {
                return;
            }
            if (this.flipper != null) {
                this.flipper.setDisplayedChild(0);
            }
            // The adapter is built by AdapterRefreshTask mode 0 when this posted message runs on
            // the UI thread, and the pager width is read at that moment.
            this.viewPager.post(new AdapterRefreshTask(this, 0));
        } catch (Exception e) {
            AppLogger.log("Exception while setting adapter and refresh views");
            e.printStackTrace();
        }
    }
}
