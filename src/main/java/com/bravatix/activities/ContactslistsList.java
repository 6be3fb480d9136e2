package com.bravatix.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.session.SessionServices;
import com.bravatix.R;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;

/**
 * Picks the list the contacts tab shows: all contacts, app users, the user's own lists (tags), or
 * one of the actions business cards, deleted contacts and new list. Each row carries a TagDb whose
 * uid is the list id; ContactListClickListener hands it back under
 * "com.bravatix.intent.extras.listid" (the TagDb itself through CacheManager).
 */
public class ContactslistsList extends BaseActivity2 {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_lists);
        CharSequence name = getIntent().getCharSequenceExtra("com.bravatix.intent.extras.name");
        ((TextView) findViewById(R.id.contacts_lists_title)).setText(name);
        findViewById(R.id.contacts_lists_back).setOnClickListener(new ContactListClickListener(this, 0));
        LinearLayout container = findViewById(R.id.contacts_lists_container);
        // Five fixed entries come first, ahead of the stored tags.
        addRow(container, new TagDb(null, null, "add_new_list", getString(R.string.contacts_lists_new), false, null, false, false));
        addRow(container, new TagDb(null, null, "all_contacts", getString(R.string.contacts_lists_all), false, null, false, false));
        addRow(container, new TagDb(null, null, "business_cards", getString(R.string.contacts_lists_business_cards), false, null, false, false));
        addRow(container, new TagDb(null, null, "using_bravatix", getString(R.string.contacts_lists_app_users), false, null, false, false));
        addRow(container, new TagDb(null, null, "deleted_contscts", getString(R.string.contacts_lists_deleted), false, null, false, false));
        for (TagDb tag : SessionServices.daoSession.getTagDbDao().queryBuilder()
                .where(TagDbDao.Properties.Deleted.eq(false)).list()) {
            addRow(container, tag);
        }
    }

    private void addRow(LinearLayout container, TagDb list) {
        TextView row = new TextView(this);
        row.setText(list.getName());
        row.setTextSize(16);
        row.setPadding(0, 24, 0, 24);
        row.setTag(list);
        row.setOnClickListener(new ContactListClickListener(this, 1));
        container.addView(row);
    }
}
