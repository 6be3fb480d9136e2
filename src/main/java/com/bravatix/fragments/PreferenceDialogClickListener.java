/*
 * One dialog-button listener for IntouchPreferenceFragment, with actionType choosing what a click
 * does. 0 opens the system screen that grants this package permission to draw over other apps. 1
 * unticks the live group notifications preference. Any other value runs a PreferenceFragmentTask
 * on AsyncTask's shared executor. The which argument of onClick is ignored, so the action depends
 * only on the type the listener was built with.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.bravatix.R;

public final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {

    public final int actionType;
    public final IntouchPreferenceFragment fragment;

    public PreferenceDialogClickListener(IntouchPreferenceFragment intouchPreferenceFragment, int i) {
        this.actionType = i;
        this.fragment = intouchPreferenceFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionType) {
            case 0:
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                IntouchPreferenceFragment intouchPreferenceFragment = this.fragment;
                Context context = intouchPreferenceFragment.getHostActivity();
                // The package URI points the settings screen at this app; with no host activity
                // the URI becomes package:null.
                intent.setData(Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
                // The result returns to the fragment's onActivityResult under request code 738.
                intouchPreferenceFragment.startActivityForResult(intent, 738);
                return;
            case 1:
                // Untick the preference when the dialog is answered this way.
                IntouchPreferenceFragment intouchPreferenceFragment2 = this.fragment;
                Preference findPreference = intouchPreferenceFragment2.findPreference(intouchPreferenceFragment2.getString(R.string.pref_key_live_group_notifications));
                // Only a CheckBoxPreference is unticked; a missing key or another preference type
                // leaves everything unchanged.
                TwoStatePreference twoStatePreference = findPreference instanceof CheckBoxPreference ? (CheckBoxPreference) findPreference : null;
                if (twoStatePreference != null) {
                    twoStatePreference.setChecked(false);
                }
                return;
            default:
                AsyncTask.execute(new PreferenceFragmentTask(this.fragment, 1));
                return;
        }
    }
}
