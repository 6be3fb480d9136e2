/*
 * Handles clicks for RegisterEmailsFragment. Index 0 is the continue button: it hides the
 * keyboard, logs an event and calls registerUser. Any other index is an email row whose String tag
 * names the email to toggle. The row's checkbox is set to whatever toggleEmail returns, so the
 * fragment's selection decides what the box shows.
 */
package app.login2;

import java.util.HashMap;

import android.view.View;
import android.widget.CheckBox;

import analytics.AnalyticsHelper;
import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class RegisterEmailsClickListener implements View.OnClickListener {

    public final int index;
    public final RegisterEmailsFragment fragment;

    public RegisterEmailsClickListener(RegisterEmailsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    public void onClick(View view) {

        switch(index) {

            case 0: {

                RegisterEmailsFragment rFragment = this.fragment;

                // The keyboard is hidden through the next button before the event is sent and
                // registration starts.
                AppUtils.hideKeyboard(rFragment.nextButton);

                RegisterEmailsFragment.getAnalytics(rFragment).getClass();

                // Sending event to analytics
                String sCategoryName = "register_emails_fragment";
                String sActionName = "btn_continue";
                Long sLabel = null;
                HashMap info = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, sLabel, info);

                rFragment.registerUser();
                return;
            }
            default: {
                Object ob = view.getTag();
                // A row without a String tag only writes an empty log line and changes nothing.
                if(ob instanceof String) {
                    RegisterEmailsFragment rFragment = this.fragment;

                    boolean bToggle = rFragment.toggleEmail((String)ob);
                    // The search runs inside the clicked row, so each row must contain a CheckBox
                    // with id email_checkbox.
                    View nameText = view.findViewById(R.id.email_checkbox);
                    ((CheckBox)nameText).setChecked(bToggle);
                }
                else {
                    AppLogger.log("");
                }
                return ;
            }

        } // Switch(...)

    } // onClick()
}
