package com.bravatix.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.Phone;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone numbers of one contact (handed over in CacheManager under
 * "bottomsheet_phones_list", the contact's name in extra "bottomsheet_phone_contactname_title");
 * a tap dials that number and closes the sheet.
 */
public class BottomSheetPhonesActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottomsheet_phones);
        ((TextView) findViewById(R.id.bottomsheet_phones_title)).setText(getIntent().getStringExtra("bottomsheet_phone_contactname_title"));
        List<?> phones = (List<?>) CacheManager.get("bottomsheet_phones_list", false);
        List<String> numbers = new ArrayList<>();
        if (phones != null) {
            for (Object phone : phones) numbers.add(((Phone) phone).getPhoneNumber());
        }
        ListView list = findViewById(R.id.bottomsheet_phones_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
        list.setOnItemClickListener((parent, view, position, id) -> {
            AppUtils.makeCall(this, numbers.get(position));
            finish();
        });
    }
}
