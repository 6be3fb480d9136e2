/*
 * Shows the account-choice screen. It inflates its layout, fills a text view with the phone number
 * held by the base class, and wires the create-new and link-existing buttons to
 * AccountChoiceClickListener. The listener reads the public host field at click time; while host
 * is still null, a click only sends its analytics event.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import analytics.AnalyticsHelper;
import com.bravatix.activities.LoginWithMobileHolder;
import net.BravaTix.R;

public class AccountChoiceFragment extends AccountLoginFragment {

    public Button createNewButton;
    public Button linkExistingButton;
    public LoginWithMobileHolder host;

    /**
     * Both static accessors return the same mAnalytics field; the click listener uses one per
     * branch.
     */
    public static AnalyticsHelper getAnalytics(AccountChoiceFragment accountChoiceFragment) {
        return accountChoiceFragment.mAnalytics;
    }

    public static AnalyticsHelper getLinkAnalytics(AccountChoiceFragment fragment) {
        return fragment.mAnalytics;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_choice_fragment, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        this.createNewButton = (Button)view.findViewById(R.id.create_new_button);
        this.linkExistingButton = (Button)view.findViewById(R.id.link_existing_button);

        final TextView phone_number_text_view = (TextView)view.findViewById(R.id.phone_number_text_view);
        // phoneNumber is read once, at view creation, so a later change to the field does not
        // update this text.
        phone_number_text_view.setText((CharSequence)this.phoneNumber);

        // These indexes must match the switch in AccountChoiceClickListener: 0 means create new,
        // and any other value means link existing.
        this.createNewButton.setOnClickListener(new AccountChoiceClickListener(this, 0/* index */));
        this.linkExistingButton.setOnClickListener(new AccountChoiceClickListener(this, 1/* index */));
    }
}
