/*
 * Hosts a settings screen inside a fragment. onCreate opts into an options menu and a retained
 * instance. The options-menu callback then installs a custom action-bar view titled with the
 * settings string and hides its home image. Once the view exists, a child
 * IntouchPreferenceFragment holding a FragmentHolder that wraps this host is placed into
 * settings_fragment_holder under the tag "settings".
 */
package com.bravatix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;

public class PreferenceHostFragment extends ActionBarFragment{

    public View contentView;
    public final FragmentCallbackAdapter settingsListener = new FragmentCallbackAdapter(this, 8);
    public View customActionView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu(true), onCreateOptionsMenu is never called, and the custom
        // action-bar view would not be installed.
        this.setHasOptionsMenu(true);
        // A retained instance keeps this fragment object, with its fields, across configuration
        // changes.
        this.setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LayoutInflater inflater2 = (LayoutInflater)this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new custom view is inflated each time the menu is created, replacing the one set
        // before.
        this.customActionView = inflater2.inflate(R.layout. custom_settings_actionbar, null);

        View v = this.customActionView;
        TextView settingsHeaderTextView = null;
        if(v != null) {
            settingsHeaderTextView = (TextView)v.findViewById(R.id.toolbar_settings_header_tv);
        }

        if(settingsHeaderTextView != null){
            settingsHeaderTextView.setText(this.getString(R.string.settings));
        }

        // findViewById is not null-checked here, so the custom layout must contain
        // toolbar_home_image.
        v = this.customActionView;
        if(v != null) {
            //close button
            v.findViewById(R.id.toolbar_home_image).setVisibility(View.GONE);
        }

        // actionBar comes from ActionBarFragment; when it is null, only an error is logged and no
        // custom view is shown.
        ActionBar actionBar = this.actionBar;
        if(actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            this.actionBar.setCustomView(this.customActionView);
        }else{
            AppLogger.error("Actionbar is null. Not setting custom view.");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.contentView = inflater.inflate(R.layout. settings_host_frag, container, false);
        return this.contentView;
    }
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        IntouchPreferenceFragment fragment = new IntouchPreferenceFragment();
        fragment.fragmentHolder = new FragmentHolder<>(this);
        // replace() with a fixed tag swaps out any fragment already in the holder, so recreating
        // the view does not stack settings screens. commit() only schedules the transaction to run
        // later on the main thread.
        transaction.replace(R.id.settings_fragment_holder, fragment, "settings");
        transaction.commit();
    }
}
