/*
 * Shows the screen that offers email or phone sign-in and wires its two buttons to
 * EnterEmailPhoneClickListener with indexes 0 and 1. The hosting context must implement
 * PhoneAuthListener: onAttach stores it as phoneAuthListener or throws, and onDetach clears it, so
 * the listener's phone branch works only while the fragment is attached.
 * AccountChoiceClickListener fills host when it opens this fragment; while host is null, the email
 * branch skips navigation.
 */
package app.login2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import analytics.AnalyticsHelper;
import com.bravatix.activities.LoginWithMobileHolder;
import net.BravaTix.R;

public class EnterEmailPhoneFragment extends AccountLoginFragment {
    public PhoneAuthListener phoneAuthListener = null;

    public Button enterEmailButton;
    public Button enterPhoneButton;
    public LoginWithMobileHolder host;

    public static AnalyticsHelper getAnalytics(EnterEmailPhoneFragment fragment) {
        return fragment.mAnalytics;
    }

    public static AnalyticsHelper getPhoneAnalytics(EnterEmailPhoneFragment fragment) {
        return fragment.mAnalytics;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement PhoneAuthListener throws a
        // RuntimeException that includes the context's toString.
        if (!(context instanceof PhoneAuthListener)) {
            throw new RuntimeException(context.toString()+" must implement PhoneAuthRequiredListener");
        } else {
            this.phoneAuthListener = (PhoneAuthListener) context;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.enter_email_phone_fragment, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After detach, phoneAuthListener is null again, as it was before attach.
        this.phoneAuthListener = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.enterEmailButton = (Button) view.findViewById(R.id.enter_email_button);
        this.enterPhoneButton = (Button) view.findViewById(R.id.enter_phone_button);

        // Index 0 is the email branch; any other value, here 1, is the phone branch.
        this.enterEmailButton.setOnClickListener(new EnterEmailPhoneClickListener(this, 0));
        this.enterPhoneButton.setOnClickListener(new EnterEmailPhoneClickListener(this, 1));
    }
}
