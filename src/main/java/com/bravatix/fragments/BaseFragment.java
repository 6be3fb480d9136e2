/*
 * Base fragment that, during onCreate, gives subclasses the host activity, an AppUtils helper, the
 * shared AccountDataStore, two analytics helpers and, when the host is an AppCompatActivity, its
 * support action bar. Each field stays null until super.onCreate has run, so subclasses read them
 * only after calling it.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.os.Bundle;

import analytics.AnalyticsHelper;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.bravatix.utils.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.eltavik.helperclasses.AccountDataStore;

public class BaseFragment extends Fragment {

    public Activity mActivity;
    public AnalyticsHelper mAnalytics;
    /** The older analytics tracker some screens still send their events to (set in onCreate). */
    public EasyTracker mEasyTracker;

    protected AppUtils mUtility;
    protected AccountDataStore mIntouchAccountManager;
    protected ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mUtility = new AppUtils(mActivity);
        mIntouchAccountManager = AccountDataStore.instance;
        // The shared AccountDataStore.instance is created here with this activity only when
        // nothing set it before; later fragments then reuse the same instance.
        if (mIntouchAccountManager == null) {
            AccountDataStore.instance = new AccountDataStore(mActivity);
            mIntouchAccountManager = AccountDataStore.instance;
        }
        mAnalytics = new AnalyticsHelper();
        mEasyTracker = EasyTracker.getInstance(mActivity);
        // For any other kind of host activity mActionBar stays null.
        if ( mActivity instanceof AppCompatActivity) {
            mActionBar = ((AppCompatActivity)mActivity).getSupportActionBar();
        }
    }
}
