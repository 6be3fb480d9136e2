package source.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.eltavik.otheractivities.FeedbackOnlyScreen;

/**
 * "No, not happy": opens the feedback screen instead of the question.
 */
public final class HappyNoClickListener implements View.OnClickListener {

    private final Activity activity;

    public HappyNoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, FeedbackOnlyScreen.class));
        activity.finish();
    }
}
