/*
 * Handles the three buttons of the email registration screen, chosen by the index passed at
 * construction. Index 0 checks the typed email against the platform email pattern. On a match it
 * flips both of the fragment's ViewFlippers to child 1, the terms step; otherwise it sets an error
 * on the input. Index 1 flips both back to child 0 after the terms are declined. Any other index
 * accepts the terms, then sends the request, asks for contact permissions, or shows an alert,
 * depending on contactSyncAllowed and granted permissions.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;

import analytics.AnalyticsHelper;
import com.bravatix.R;
import com.bravatix.utils.AppUtils2;
import tasks.SetIntouchSyncTask;

import java.util.HashMap;

public final class EmailRegisterClickListener implements View.OnClickListener {

    public final int index;
    public final EmailRegisterFragment fragment;

    public EmailRegisterClickListener(EmailRegisterFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    public final void onClick(View v) {

        EmailRegisterFragment emailRegisterFragment = fragment;
        switch(index) {
            case 0: {
                // Validate the email and show the terms
                EmailRegisterFragment.getEmailAnalytics(emailRegisterFragment).getClass();

                String sCategoryName = "pbauth_register_by_email";
                String sActionName = "btn_continue";
                Long sLabel = null;
                HashMap info = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, sLabel, info);

                String email = emailRegisterFragment.emailInput.getText().toString();
                // An empty field, or text whose domain has no dot, fails the pattern and shows the
                // invalid-email error on the input.
                boolean bMatch = Patterns.EMAIL_ADDRESS.matcher(email).matches();

                if(bMatch) {
                    // The flip runs with the animations already set, either from onViewCreated or
                    // from the last decline; the slide-up set assigned below applies from the next
                    // flip on.
                    emailRegisterFragment.firstFlipper.setDisplayedChild(1);

                    // The confirmed address is copied into emailText so that the terms step shows
                    // it.
                    String emailInput = emailRegisterFragment.emailInput.getText().toString();
                    emailRegisterFragment.emailText.setText(emailInput);

                    emailRegisterFragment.secondFlipper.setDisplayedChild(1);

                    // Add animation when switching between views.
                    Activity localActivity = EmailRegisterFragment.getEmailInHost(emailRegisterFragment);
                    emailRegisterFragment.firstFlipper.setInAnimation(localActivity, R.anim.slide_up_in);
                    localActivity = EmailRegisterFragment.getEmailOutHost(emailRegisterFragment);
                    emailRegisterFragment.firstFlipper.setOutAnimation(localActivity, R.anim.slide_up_out);
                    localActivity = EmailRegisterFragment.getPhoneInHost(emailRegisterFragment);
                    emailRegisterFragment.secondFlipper.setInAnimation(localActivity, R.anim.slide_up_in);
                    localActivity = EmailRegisterFragment.getPhoneOutHost(emailRegisterFragment);
                    emailRegisterFragment.secondFlipper.setOutAnimation(localActivity, R.anim.slide_up_out);

                    break;
                }
                else {
                    // The error message is resolved through the fragment's getString, and focus
                    // returns to the input for correction.
                    emailRegisterFragment.emailInput.setError(emailRegisterFragment.getString(R.string.email_register_invalid_email));
                    emailRegisterFragment.emailInput.requestFocus();
                    break;
                }
            }
            // Both paths of case 0 end in break, so control never falls through into the decline
            // branch.
            case 1: {
                // Terms declined, go back to the email input
                EmailRegisterFragment.getTosDisagreeAnalytics(emailRegisterFragment).getClass();

                String sCategoryName = "pbauth_register_by_email";
                String sActionName = "click_tos_disagree";
                Long sLabel = null;
                HashMap info = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, sLabel, info);

                // Child 0 on both flippers returns the screen to the email input. The down-variant
                // animations set below match those from onViewCreated and apply to the next flip.
                emailRegisterFragment.firstFlipper.setDisplayedChild(0);
                emailRegisterFragment.secondFlipper.setDisplayedChild(0);

                // Add animation when switching between views.
                Activity localActivity = EmailRegisterFragment.getTosInHost(emailRegisterFragment);
                emailRegisterFragment.firstFlipper.setInAnimation(localActivity, R.anim.slide_up_in_down);
                localActivity = EmailRegisterFragment.getTosOutHost(emailRegisterFragment);
                emailRegisterFragment.firstFlipper.setOutAnimation(localActivity, R.anim.slide_up_out_down);
                localActivity = EmailRegisterFragment.getTosPhoneInHost(emailRegisterFragment);
                emailRegisterFragment.secondFlipper.setInAnimation(localActivity, R.anim.slide_up_in_down);
                localActivity = EmailRegisterFragment.getTosPhoneOutHost(emailRegisterFragment);
                emailRegisterFragment.secondFlipper.setOutAnimation(localActivity, R.anim.slide_up_out_down);

                break;
            }
            // Index 2, from the agree button, reaches this branch.
            default: {
                // Terms accepted, continue the registration
                EmailRegisterFragment.getTosAnalytics(emailRegisterFragment).getClass();

                String sCategoryName = "pbauth_register_by_email";
                String sActionName = "click_tos_agree";
                Long info = null;
                HashMap sLabel = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, info, sLabel);

                // task2 is built on every agree click, but only the branch where contact sync is
                // not allowed passes it on.
                SetIntouchSyncTask task2 = new SetIntouchSyncTask(this, 15);

                boolean bContactSyncAllowed =emailRegisterFragment.contactSyncAllowed;

                if(bContactSyncAllowed) {
                    Context localContext = emailRegisterFragment.getContext();
                    // A null context, as getContext gives when the fragment is not attached,
                    // counts as no permission and leads to the permission request.
                    boolean bHasPermission = (localContext == null ? false : AppUtils2.hasPermissions(localContext, AppUtils2.contactPermissions));

                    if(bHasPermission) {
                        // When permissions are already granted, the request goes out at once
                        // through retryAfterPermissions, the same method that onReady calls.
                        emailRegisterFragment.retryAfterPermissions();
                        break;
                    }
                    else {
                        localContext = emailRegisterFragment.getContext();
                        Activity localActivity = emailRegisterFragment.getActivity();
                        // Without the permissions, the inherited requestRequiredPermissions is
                        // asked to obtain them, using the fragment's context and activity.
                        emailRegisterFragment.requestRequiredPermissions(localContext, localActivity);
                        break;
                    }
                }
                else {
                    // When contact sync is off, an alert carrying task2 is shown and no request is
                    // sent from here.
                    emailRegisterFragment.showAlert(task2);
                }
            }
        }
    }
}
