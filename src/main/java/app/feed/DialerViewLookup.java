/*
 * Lazy view lookup for DialerActivity. Kind 0 returns the LinearLayout with id container, and any
 * other kind returns the RelativeLayout with id reveal. Each invoke calls findViewById again, so
 * nothing is cached here.
 */
package app.feed;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravatix.home.DialerActivity;

import kotlin.jvm.functions.Function0;

public final class DialerViewLookup
implements Function0 {
    public final int kind;
    public final DialerActivity activity;

    public DialerViewLookup(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        this.activity = dialerActivity;
    }

    @Override
    public final Object invoke() {
        AppCompatActivity activity = this.activity;
        switch (this.kind) {
            default: {
                int defaultValue = DialerActivity.DEFAULT_VALUE;
                return (RelativeLayout)activity.findViewById(R.id.reveal);
            }
            case 0: 
        }
        int defaultValue = DialerActivity.DEFAULT_VALUE;
        return (LinearLayout)activity.findViewById(R.id.container);
    }
}
