package com.bravatix.activities;

import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.time.Year;
import java.util.ArrayList;
import java.util.Calendar;

import app.core.activities.BaseCommonContactsActivity;
import app.core.adapters.IntroContactsAdapter;

/**
 * Lists the contacts the user has in common with mIContact; a tap invites that contact to the app
 * (ActivityClickListener mode 1 first looks the contact up by its iid, MultiCallbackHandler mode 7
 * takes the answer).
 */
public class ShowCommonContactsActivity extends BaseCommonContactsActivity {
    public static final int DEFAULT_STATE = 0;

    @Override
    public void setupRecyclerView(SuperRecyclerView recyclerView) {
        if (recyclerView == null || mIContact == null) {
            return;
        }
        ArrayList<IContact> commonContacts = mIContact.getCommonContacts();
        if (commonContacts != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(new IntroContactsAdapter(mActivity, commonContacts, new ActivityClickListener(this, 1)));
        }
    }

    /** Invites the contact to the app: by SMS to its number, else by email, else through any app. */
    public void sendInvitation(IContact contact) {
        if (contact == null) {
            return;
        }
        String year = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Year.now().toString() : Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        String text = getString(R.string.invitation_template, year, "https://app.example/download");
        String phone = contact.getPhoneNumber();
        String email = contact.getEmailAddress();
        if (!AppUtils.isEmpty(phone)) {
            AppUtils.sendSms(mActivity, text, phone);
        } else if (!AppUtils.isEmpty(email)) {
            AppUtils.sendEmail(mActivity, email, getString(R.string.app_name), text, null);
        } else {
            AppUtils.shareText(mActivity, text);
        }
    }
}
