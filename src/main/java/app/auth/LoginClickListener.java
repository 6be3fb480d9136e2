package app.auth;

import android.content.Intent;
import android.view.View;

import com.eltavik.login.Login;

import net.BravaTix.R;
import net.eltavik.otheractivities.CommonWebViewActivity;

/**
 * Buttons of the e-mail login screen. Kind 1 is the login button; any other kind opens the page
 * for resetting a forgotten password.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final Login activity;
    public final int kind;

    public LoginClickListener(Login activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                activity.onRegisterClick(view);
                break;
            default:
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("com.eltavik.commonwebview.url_to_open", activity.getString(R.string.forgot_password_url));
                intent.putExtra("com.eltavik.commonwebview.should_do_post", false);
                intent.putExtra("com.eltavik.commonwebview.should_navigate_back", true);
                activity.startActivity(intent);
                break;
        }
    }
}
