/*
 * Base activity for sync screens that shows an empty layout and does not finish when the user
 * touches outside its window.
 */
package app.dialogs;

import android.os.Bundle;

import com.bravatix.activities.BaseActivity2;

public abstract class BaseSyncActivity extends BaseActivity2{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_blank);
        setFinishOnTouchOutside(false);
    }
}
