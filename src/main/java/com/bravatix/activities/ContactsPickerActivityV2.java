package com.bravatix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ScreenScanManager;
import com.bravatix.R;
import com.bravatix.fragments.ContactsPickerFragment;
import com.bravatix.models.ContactInfoWithNameAndNumber;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.utils.AppLogger;

import java.io.File;
import java.util.List;

import retrofit2.Call;

/**
 * Picks contacts for the caller: ContactsPickerFragment (tag "picker_fragment") lists them as the
 * "picker_options" extra asks, the top panel submits the selection. Numbers read from a scan
 * ("ACTION_SCAN_COMPLETED_FOR_INVITE") are offered in a dialog to add as contacts.
 */
public class ContactsPickerActivityV2 extends BaseActivity2 {
    public static final int DEFAULT_VALUE = 0;

    public ContactsPickerOptions options;
    /** 1 when the last flow was the picker, 2 when it was the scan. */
    public int requestCode;
    public View topPanel;
    public ScreenScanManager edgeHelper;
    public ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    public Call<?> activeCall;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable resultHandler;
    public ScanCompletedReceiver scanReceiver;

    public static void launch(ContactsPickerOptions options, Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(activity != null ? activity : fragment.requireActivity(), ContactsPickerActivityV2.class);
        intent.putExtra("picker_options", options);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Offers the found numbers, all checked; confirming adds the checked ones as contacts. */
    public static void showContactsDialog(ContactsPickerActivityV2 activity, List<ContactInfoWithNameAndNumber> contacts) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(list)
                .setPositiveButton(R.string.contactspickeractivityv2_sendmessage, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        Button addButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ContactNumberAdapter adapter = new ContactNumberAdapter(contacts, new ActivityCallback<>(activity, addButton));
        list.setAdapter(adapter);
        addButton.setOnClickListener(new GroupPresetsClickListener2(activity, adapter, dialog, 1));
    }

    public static void deleteScanFile(String path) {
        if (path != null && !new File(path).delete()) {
            AppLogger.logDebug("could not delete " + path);
        }
    }

    /** Nothing was read from the scan: offers to try again. */
    public void showUnsavedContactDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.contacts_picker_no_numbers)
                .setPositiveButton(R.string.generic_try_again, new PickerDialogClickListener(this, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_picker);
        options = getIntent().getParcelableExtra("picker_options");
        intentSenderLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                result -> AppLogger.logDebug("scan finished with result " + result.getResultCode()));
        topPanel = findViewById(R.id.contacts_picker_done);
        topPanel.setOnClickListener(new ContactsPickerClickListener(this, 1));
        findViewById(R.id.contacts_picker_close).setOnClickListener(new ContactsPickerClickListener(this, 0));
        if (savedInstanceState == null) {
            ContactsPickerFragment fragment = new ContactsPickerFragment();
            fragment.options = options;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contacts_picker_container, fragment, "picker_fragment")
                    .commit();
        }
        scanReceiver = new ScanCompletedReceiver(this, 1);
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver,
                new IntentFilter("ACTION_SCAN_COMPLETED_FOR_INVITE"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
