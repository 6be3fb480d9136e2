package source.ui.listeners;

import android.app.Activity;
import android.view.View;

/**
 * The OK button of a warning screen: closes the screen.
 */
public final class WarningOkClickListener implements View.OnClickListener {

    private final Activity activity;

    public WarningOkClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
