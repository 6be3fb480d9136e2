/*
 * One click listener serves several buttons of the CallAssist screen, and the mode fixed at
 * construction picks its action. Mode 0 opens the caller's contact page and mode 1 shows the phone
 * id information dialog. Modes 2 and 3 handle the yes and no answers of the spam confirmation, and
 * any other mode finishes the screen. Modes 0, 2 and 3 log an analytics event before acting.
 */
package com.bravatix.activities;

import android.view.View;

import dialogs.PhoneIdInformationDialog;

import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;

import app.jalvirix.ContactNavigator;

public final class CallAssistClickListener2 implements View.OnClickListener {

    /**
     * Selects the action in onClick; any value outside 0 to 3 finishes the activity.
     */
    public final int mode;
    public final CallAssist assist;

    public CallAssistClickListener2(CallAssist assist, int mode) {
        this.mode = mode;
        this.assist = assist;
    }

    @Override
    public void onClick(View clickedView) {
        final CallAssist callAssist = assist;
        switch (mode) {
            case 0: {
                final String contactIdFromState = CallAssist.getCallState(callAssist).getContactId();
                IContact iContact = CallAssist.getCallState(callAssist).getIContact();

                CallAssist.logAnalyticsFor(callAssist, "profile_image_click",
                        "User clicked the profile image");

                // A non-empty contact id string from the call state overrides the contact's id,
                // and an empty contact is created if none is held. A non-numeric id makes
                // Long.valueOf throw; the error is printed and the contact is opened unchanged,
                // which can be null when the state held neither.
                try {
                    if (!AppUtils.isNullOrEmpty(contactIdFromState)) {
                        if (iContact == null) {
                            iContact = new IContact();
                        }
                        iContact.setContact_id(Long.valueOf(contactIdFromState));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ContactNavigator.openContactSimple(callAssist.mActivity, iContact, false);
                break;
            }

            case 1: {
                PhoneIdInformationDialog phoneIdInformationDialog = new PhoneIdInformationDialog();
                phoneIdInformationDialog.show(callAssist.getSupportFragmentManager(), "phone_id_information_dialog");
                return;
            }

            case 2: {
                CallAssist.logAnalyticsFor(callAssist, "mark_spam_confirm_positive",
                        "User confirmed confirming a spam contact");

                // ContactAsyncTask mode 2 stores the call's number as a spam number.
                new ContactAsyncTask(callAssist, 2).execute((Object[]) new String[]{CallAssist.fetchNumberForAssist(callAssist)});
                break;
            }

            case 3: {
                CallAssist.logAnalyticsFor(callAssist, "mark_spam_confirm_negative",
                        "User cancelled confirming a spam contact");

                // Declining brings back the screen's main buttons and marks nothing.
                CallAssist.showCoreButtonsFor(callAssist);
                return;
            }

            default: {
                callAssist.finish();
            }
        }
    }
}
