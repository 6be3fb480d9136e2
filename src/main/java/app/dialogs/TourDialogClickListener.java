/*
 * Handles the two choices of the space tour dialog: kind 0 starts the onboarding tour and any
 * other kind skips it. When the dialog has tour state, both paths log an analytics event, dismiss
 * the dialog and act on the stored NextGenContactDetailsView. Both paths mark the education as
 * seen in AppPreferences whether or not that state exists.
 */
package app.dialogs;

import android.view.View;

import analytics.AnalyticsHelper;
import app.contactdetails.BlockUserCallback;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppPreferences;

public final class TourDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final SpaceTourDialog dialog;

    public TourDialogClickListener(SpaceTourDialog spaceTourDialog, int kind) {
        this.kind = kind;
        this.dialog = spaceTourDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SpaceTourDialog spaceTourDialog = this.dialog;
                BlockUserCallback blockUserCallback = spaceTourDialog.tourState;
                if (blockUserCallback != null) {
                    NextGenContactDetailsView nextGenContactDetailsView = blockUserCallback.view;
                    NextGenContactDetailsView.getAnalytics(nextGenContactDetailsView);
                    AnalyticsHelper.logEvent("contact_details_view", "take_tour_selected", null, null);
                    // The dialog is dismissed before showOnboardingTour runs on the view.
                    spaceTourDialog.dismiss();
                    NextGenContactDetailsView.showOnboardingTour(nextGenContactDetailsView);
                }
                // The seen flag is written even when there is no tour state, so either button
                // records it.
                AppPreferences.getInstance(spaceTourDialog.getContext()).putBoolean("com.bravatix.activities.NextGenContactDetailsView:hasSeenMySpaceEducation", true);
                return;
            default:
                SpaceTourDialog spaceTourDialog2 = this.dialog;
                BlockUserCallback blockUserCallback2 = spaceTourDialog2.tourState;
                if (blockUserCallback2 != null) {
                    NextGenContactDetailsView nextGenContactDetailsView2 = blockUserCallback2.view;
                    NextGenContactDetailsView.getAnalytics(nextGenContactDetailsView2);
                    AnalyticsHelper.logEvent("contact_details_view", "skip_tour_selected", null, null);
                    spaceTourDialog2.dismiss();
                    // Skipping clears the view's contactActionHelper and tourBuilder instead of
                    // starting the tour.
                    nextGenContactDetailsView2.contactActionHelper = null;
                    nextGenContactDetailsView2.tourBuilder = null;
                }
                AppPreferences.getInstance(spaceTourDialog2.getContext()).putBoolean("com.bravatix.activities.NextGenContactDetailsView:hasSeenMySpaceEducation", true);
                return;
        }
    }
}
