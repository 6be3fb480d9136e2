/*
 * Inflates activity_glide_test and looks up glide_list_view, but keeps it in a local and sets no
 * adapter.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.bravatix.R;

public class GlideTestActivity extends BaseActivity2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glide_test);
        ListView listView=(ListView)findViewById(R.id.glide_list_view);
    }
}
