/*
 * Starts a scan through PickerClient on the given contacts picker activity, with options from a
 * ScanOptionsBuilder that turns gallery import on, limits pages to 100, applies the builder's
 * defaults and adds result format 101.
 */
package com.bravatix.utils;

import androidx.activity.result.ActivityResultLauncher;

import app.modules.SwitchCallback;

import com.bravatix.activities.ContactsPickerActivityV2;
import com.bravatix.chat.chatfragment.ChatFragmentAction;

import scanclient.PickerClient;
import scanner.ScanOptions;
import scanner.ScanOptionsBuilder;

public abstract class PickerLauncherHelper {
    public static void launchPicker(ContactsPickerActivityV2 context,
                                    ActivityResultLauncher resultLauncher
    ) {
        ScanOptionsBuilder builder = new ScanOptionsBuilder();
        builder.allowGalleryImport = true;
        builder.pageLimit = 100;
        builder.enableDefaults();
        builder.addResultFormat(101);
        ScanOptions options = new ScanOptions(builder);
        // On success the result goes to a ChatFragmentAction that wraps the given launcher; on
        // failure a SwitchCallback is invoked.
        new PickerClient(options).startScan(context)
                .addOnSuccessListener(new ChatFragmentAction(resultLauncher, 3))
                .addOnFailureListener(new SwitchCallback(25));
    }
}
