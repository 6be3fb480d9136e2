package app.auth;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.eltavik.login.Login;

import net.BravaTix.R;
import net.eltavik.otheractivities.CommonWebViewActivity;

/**
 * The links in the terms line of the login screen: kind 0 opens the terms of service, any other
 * kind the privacy policy.
 */
public final class TermsLinkListener extends ClickableSpan {

    public final Login activity;
    public final int kind;

    public TermsLinkListener(Login activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("com.eltavik.commonwebview.url_to_open",
                activity.getString(kind == 0 ? R.string.terms_of_service_url : R.string.privacy_policy_url));
        intent.putExtra("com.eltavik.commonwebview.should_do_post", false);
        intent.putExtra("com.eltavik.commonwebview.should_navigate_back", true);
        activity.startActivity(intent);
    }
}
