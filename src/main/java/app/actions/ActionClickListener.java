package app.actions;

import android.view.View;

import analytics.AnalyticsHelper;

/**
 * Shared click listener of the card profile's address (4), social id (5) and website (6) rows;
 * like the event rows' listener it records the tap.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                AnalyticsHelper.sendEvent("cards", "address_tap", null, null);
                break;
            case 5:
                AnalyticsHelper.sendEvent("cards", "social_tap", null, null);
                break;
            default:
                AnalyticsHelper.sendEvent("cards", "website_tap", null, null);
                break;
        }
    }
}
