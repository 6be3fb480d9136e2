/*
 * Stand-in for the Gligar video picker screen (com.opensooq.supernova.gligar), which is not served
 * by Maven Central. It picks nothing: it answers "cancelled" at once, so the caller's own result
 * handling runs as after a picker the user closed.
 */
package com.opensooq.supernova.gligar.ui.video;

import android.app.Activity;
import android.os.Bundle;

public class VideoPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
