/*
 * Clickable span for the update card's text, whose action code picks the behaviour. Code 0 opens
 * the update page for the host activity. Any other code builds an automatic report naming the
 * card's label and version and passes it to AppUtils2.reportProblem with the tag update_app_card;
 * errors while building or sending it are logged and printed, not rethrown.
 */
package app.cards2;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravatix.models.Card;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

public final class UpdateLinkSpan extends ClickableSpan {
    public final int action;
    public final UpdateAppCardFragment fragment;

    public UpdateLinkSpan(UpdateAppCardFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        UpdateAppCardFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                AppUtils.openUpdatePage(UpdateAppCardFragment.getHostActivity(fragment));
                return;
            }
            default: {
                try {
                    // If there is no card, reading its label throws and the catch below only logs
                    // it.
                    Card card = fragment.getCard();

                    String str = "User is unable to view  "
                            + card.getLabel() + " card having version number: "
                            + fragment.getCard().getVersion() +
                            ". User is reporting from UpdateAppCardFragment. this is an automatic report, please do not reply";

                    Activity activity = UpdateAppCardFragment.getParentActivity(fragment);
                    UpdateAppCardFragment.getAccountManager(fragment);
                    AppUtils2.reportProblem(activity, str, null, false, true, true,
                            "update_app_card");
                    return;
                } catch (Exception e) {
                    AppLogger.log("exception while reporting");
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
