/*
 * Stand-in for the Gligar image picker screen (com.opensooq.supernova.gligar), which is not served
 * by Maven Central. It picks nothing: it answers "cancelled" at once, so the caller's own result
 * handling runs as after a picker the user closed.
 */
package com.opensooq.supernova.gligar.ui;

import android.app.Activity;
import android.os.Bundle;

public class ImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
