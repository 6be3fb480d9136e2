package app.login2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callbacks.ClickDispatcher;
import app.callbacks.ClickHandler;
import app.network.ApiClientFactory;
import com.bravatix.R;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.models.UserLoginInfo;
import com.eltavik.helperclasses.AccountDataStore;

/**
 * Screen shown after a verification link was mailed to the email of a new account. The address
 * comes in the "email" argument; the user can have the mail sent again or close the screen.
 */
public class EmailVerificationFragment extends AccountLoginFragment {
    public String email;
    public long lastSentMillis;
    public TextView titleText;
    public TextView messageText;
    public TextView infoText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.email_verification_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.email = getArguments() != null ? getArguments().getString("email") : null;
        this.lastSentMillis = System.currentTimeMillis();
        this.titleText = view.findViewById(R.id.email_verification_title);
        this.messageText = view.findViewById(R.id.email_verification_message);
        this.infoText = view.findViewById(R.id.email_verification_info);
        if (email != null) {
            applyStyledText(getString(R.string.email_verification_title), String.format(getString(R.string.email_verification_message), email), false, email.length(), 46);
        }
        view.findViewById(R.id.email_verification_resend).setOnClickListener(new ClickDispatcher(this, 8));
        view.findViewById(R.id.email_verification_close).setOnClickListener(new ClickHandler(this, 14));
    }

    /**
     * Shows the title and the message, with the length characters from start of the message in
     * bold (the email address); an error message is shown in red.
     */
    public final void applyStyledText(String title, String message, boolean isError, int length, int start) {
        titleText.setText(title);
        SpannableString styled = new SpannableString(message);
        if (start >= 0 && start + length <= message.length()) {
            styled.setSpan(new StyleSpan(Typeface.BOLD), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageText.setText(styled);
        if (isError) {
            messageText.setTextColor(0xFFC62828);
        }
    }

    /** Shows or hides the line under the message; an error is shown in red. */
    public final void showMessage(String message, boolean isError, boolean show) {
        infoText.setText(message);
        infoText.setTextColor(isError ? 0xFFC62828 : 0xFF616161);
        infoText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Asks the server again to mail the verification link to email. */
    public final void sendVerificationEmail(String email) {
        UserLoginInfo loginInfo = ((LoginWithMobile) mActivity).loginInfo;
        loginInfo.setEmail(email);
        ApiClientFactory.getApiService(mActivity, AccountDataStore.getSyncToken())
                .getUserByEmail(loginInfo, new VerificationStateValue(this, email, 1));
    }

    /** Closes the screen and goes back to the email step. */
    public final void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
