package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.IContact;

import java.util.ArrayList;

/**
 * Picks one contact for the caller through the contacts picker. The result carries the contact's
 * uri (content://net.BravaTix.contacts/<icontact id>) and the caller's own extras back (the number
 * to add, the scanned card's position). Backing out finishes without a result.
 */
public class ContactPickActivity extends BaseActivity2 {
    /** The caller's "extra_data_key" (the number to add), answered back with the pick. */
    public String dataKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataKey = getIntent().getStringExtra("com.bravatix.intent.extras.extra_data_key");
        if (savedInstanceState == null) {
            ContactsPickerOptions options = new ContactsPickerOptions.Builder().setMaxContactsToBeSelected(1).build();
            ContactsPickerActivityV2.launch(options, this, null, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<IContact> picked = resultCode == Activity.RESULT_OK ? ContactsPickerOptions.getSelectedContactsFromIntent(data) : null;
        if (picked != null && !picked.isEmpty()) {
            Intent result = new Intent().putExtras(getIntent());
            result.setData(Uri.parse("content://" + IContact.AUTHORITY + "/" + picked.get(0).getIcontact_id()));
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }
}
