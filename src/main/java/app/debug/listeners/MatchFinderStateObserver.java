/*
 * Mirrors a LiveData Boolean for the match finder onto the debug screen. While it is true, the
 * status text says the finder is running and the action button is disabled. When it is false, the
 * text changes and the button is enabled again, so this button can start only one run at a time.
 */
package app.debug.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bravatix.debug.DebugViewActivity;

import java.util.Random;

public final class MatchFinderStateObserver implements Observer {
    public final TextView statusText;
    public final Button actionButton;

    public MatchFinderStateObserver(TextView textView, Button button) {
        this.statusText = textView;
        this.actionButton = button;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        Random random = DebugViewActivity.random;
        boolean isRunning = bool.booleanValue();
        TextView textView = this.statusText;
        View view = this.actionButton;
        if (isRunning) {
            textView.setText("Match finder is running");
            view.setEnabled(false);
        } else {
            textView.setText("Match finder is not running");
            view.setEnabled(true);
        }
    }
}
