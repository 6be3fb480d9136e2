package source.ui.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Yes, happy with the app": opens the app's store page so the user can rate it, then closes the
 * question.
 */
public final class HappyYesClickListener implements View.OnClickListener {

    private final Activity activity;

    public HappyYesClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(rate);
        } catch (ActivityNotFoundException e) {
            // No store app can open the link; just close the question.
        }
        activity.finish();
    }
}
