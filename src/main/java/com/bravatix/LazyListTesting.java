package com.bravatix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;

import java.util.ArrayList;

/**
 * Developer screen (search screen's debug menu): the address book's contacts in a plain list whose
 * rows are made only as they scroll into view, to try the list's loading on a real data set.
 */
public class LazyListTesting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        for (IContact contact : ContactDbManager.getContacts()) {
            names.add(contact.getNameForDisplay());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
