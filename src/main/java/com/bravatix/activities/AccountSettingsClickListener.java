/*
 * Routes clicks on the account settings screen by a fixed action code. Code 0 opens the mobile
 * login screen in verify-only mode and waits for a result. Code 1 behaves like the back button.
 * Any other value switches the screen to its second page and rebuilds its views.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.view.View;

public final class AccountSettingsClickListener implements View.OnClickListener{
    
    public final int action;
    public final AccountSettingsActivity activity;

    public AccountSettingsClickListener(AccountSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (this.action) {

            case 0:

                AccountSettingsActivity activity = (AccountSettingsActivity) this.activity;

                Intent intent = new Intent(activity.mActivity, LoginWithMobile.class);
                // LoginWithMobileDialogClickListener checks this extra. When it is set, that
                // listener returns RESULT_OK and finishes instead of opening the home screen.
                intent.putExtra("com.bravatix.intent.extras.verify_phone_number_only", true);

                // The reply comes back to this activity tagged with request code 1898.
                activity.startActivityForResult(intent, 1898);

                break;

            case 1:

                this.activity.onBackPressed();

                break;

            default:

                activity = (AccountSettingsActivity) this.activity;

                activity.showSecondPage = true;
                activity.setupViews();

        }

    }

}
