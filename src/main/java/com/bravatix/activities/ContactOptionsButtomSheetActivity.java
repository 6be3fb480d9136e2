package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppUtils;

/**
 * Options for one contact of a contact-list card, shown as a sheet: open the contact, or remove it
 * from the list the card's apiEndpoint names (after a confirmation; ActivityDialogClickListener
 * mode 0 sends the removal, and the sheet finishes with RESULT_OK once it went through).
 */
public class ContactOptionsButtomSheetActivity extends BaseActivity2 {
    public static final int DEFAULT_FLAGS = 0;

    public IContact contact;
    public String apiEndpoint;

    /**
     * The contact travels through IContactsCache. The listener the list hands over is not kept: the
     * list reloads its cards when it is shown again.
     */
    public static void launchSheet(Activity activity, String apiEndpoint, IContact contact, Object listener) {
        String key = AppUtils.generateUniqueKey();
        IContactsCache.getInstance().put(key, contact);
        Intent intent = new Intent(activity, ContactOptionsButtomSheetActivity.class);
        intent.putExtra("contact_cache_key", key);
        intent.putExtra("api_endpoint", apiEndpoint);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_options_sheet);
        contact = IContactsCache.getInstance().get(getIntent().getStringExtra("contact_cache_key"));
        apiEndpoint = getIntent().getStringExtra("api_endpoint");
        ((TextView) findViewById(R.id.contact_options_name)).setText(contact != null ? contact.getNameForDisplay() : null);
        findViewById(R.id.contact_options_open).setOnClickListener(new ContactOptionsClickListener(this, 0));
        findViewById(R.id.contact_options_remove).setOnClickListener(new ContactOptionsClickListener(this, 1));
    }
}
