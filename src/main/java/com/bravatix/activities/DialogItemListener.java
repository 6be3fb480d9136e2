package com.bravatix.activities;

import android.content.DialogInterface;
import android.widget.Button;

import com.bravatix.models.VerifiedIds;

import java.util.ArrayList;
import java.util.Collections;

import app.network.ApiClientManager;
import mainthread.MainThreadScheduler;
import schedulers.RxSchedulers;

/**
 * OK of the dialog that confirms removing a verified number from the account (kind 7): the
 * number's remove button is disabled and the server is asked to drop the number;
 * AccountSettingsResultConsumer then re-enables the button and reloads the list.
 */
public final class DialogItemListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogItemListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountOrDatePickerClickListener listener = (AccountOrDatePickerClickListener) owner;
        Button button = (Button) listener.textView;
        button.setEnabled(false);
        VerifiedIds ids = new VerifiedIds();
        ids.setVerifiedIds(new ArrayList<>(Collections.singletonList((String) listener.tag)));
        ApiClientManager.getInstance().apiClient.deleteVerifiedIds(ids)
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new AccountSettingsResultConsumer(this, button, 1), new AccountSettingsResultConsumer(this, button, 0));
    }
}
