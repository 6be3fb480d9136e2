package com.bravatix.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;

/**
 * Picks the list the contacts tab shows: all contacts, app users, the user's own lists (tags), or
 * one of the actions business cards, deleted contacts and new list. ContactAsyncTask mode 4 reads
 * the tags and fills listView with a TagListAdapter (the fixed rows first); each row carries a
 * TagDb whose uid is the list id, and clickHandler hands it back under
 * "com.bravatix.intent.extras.listid" (the TagDb itself through CacheManager).
 */
public class ContactslistsList extends BaseActivity2 {
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView listView;
    public final ContactListClickListener clickHandler = new ContactListClickListener(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_lists);
        CharSequence name = getIntent().getCharSequenceExtra("com.bravatix.intent.extras.name");
        ((TextView) findViewById(R.id.contacts_lists_title)).setText(name);
        findViewById(R.id.contacts_lists_back).setOnClickListener(new ContactListClickListener(this, 0));
        listView = findViewById(R.id.contacts_lists_container);
        listView.setLayoutManager(new LinearLayoutManager(this));
        new ContactAsyncTask(this, 4).execute((Object[]) new Void[0]);
    }
}
