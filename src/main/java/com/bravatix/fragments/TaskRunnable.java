package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.widget.Toast;

import com.bravatix.R;
import com.bravatix.appupdatecheck.AppUpdateRequiredActivity;
import com.bravatix.models.IContact;

import java.util.ArrayList;
import java.util.List;

import app.update.UpdatePrefs;
import appupdate.AppUpdateHelper;
import kotlin.jvm.internal.Ref;

/**
 * Small tasks of the contacts, search and settings screens, picked by kind: 0 retries a search
 * result update, 1 shows contacts read from the cache, 2 puts a label in the search field, 4 checks
 * for an app update, 5 marks the settings for sync after the SMS option changed, 6 shows the SMS
 * balance, 7 refreshes the connection options.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((CustomizedSearchFragment) first).updateAdapter((ArrayList) second);
                break;
            case 1: {
                ContactsListFragment fragment = (ContactsListFragment) first;
                fragment.items.clear();
                fragment.items.addAll((List<IContact>) second);
                if (fragment.adapter6 != null) {
                    fragment.adapter6.notifyDataSetChanged();
                }
                break;
            }
            case 2: {
                ContactListFragment2 fragment = (ContactListFragment2) first;
                if (second != null) {
                    fragment.searchEditText.setHint((String) second);
                }
                break;
            }
            case 4: {
                // The answer is kept in UpdatePrefs; an update opens the update screen, otherwise
                // the version text says the app is up to date.
                IntouchPreferenceFragment fragment = (IntouchPreferenceFragment) first;
                Activity activity = fragment.getHostActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> AppUpdateHelper.checkForUpdate(response -> {
                    String status = UpdatePrefs.getStatus();
                    if ("required".equals(status) || "recommended".equals(status)) {
                        activity.startActivity(new Intent(activity, AppUpdateRequiredActivity.class));
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.label_app_up_to_date, second), Toast.LENGTH_LONG).show();
                    }
                }, true));
                break;
            }
            case 5: {
                IntouchPreferenceFragment fragment = (IntouchPreferenceFragment) second;
                if (fragment.getAppPrefs() != null) {
                    fragment.getAppPrefs().setSettingsDirtyState(true);
                }
                break;
            }
            case 6: {
                IntouchPreferenceFragment fragment = (IntouchPreferenceFragment) first;
                androidx.preference.Preference balance = fragment.findPreference(fragment.getString(R.string.pref_key_sms_balance));
                if (balance != null) {
                    balance.setSummary(String.valueOf(((Ref.IntRef) second).element));
                }
                break;
            }
            default:
                ((IntouchPreferenceFragment) first).updateConnectionOptions((NetworkCapabilities) second);
        }
    }
}
