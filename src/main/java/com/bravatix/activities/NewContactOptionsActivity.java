/*
 * Resolves an IContact from the launching Intent, sets the window title to its display name and
 * shows a ContactShareBackFragment in main_container. The resolved contact is exposed through
 * ContactPhotoHost.getContact. openContactAndFinish opens that contact and closes this activity.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cardprofile.ContactShareBackFragment;
import app.jalvirix.ContactNavigator;
import hosts.ContactPhotoHost;
import com.bravatix.R;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.Name;
import com.bravatix.utils.AppLogger;

public class NewContactOptionsActivity extends BaseActivity2 implements ContactPhotoHost
{
    public static final int FLAG_NONE = 0;

    /**
     * Null until onCreate resolves it, and stays null when no Intent extra leads to a contact;
     * getContact returns it unchanged.
     */
    public IContact contact = null;

    public NewContactOptionsActivity()
    {

    }

    @Override
    public final IContact getContact()
    {
        return contact;
    }

    /**
     * Does nothing when no contact was resolved, so the activity stays open in that case.
     */
    public final void
    openContactAndFinish() {
        IContact contact = this.contact;
        if (contact != null) {
            ContactNavigator.openContactSimple(mActivity, contact, false);
            finish();
        }
    }

    @Override
    public final void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_activity);

        initToolbar();

        Intent intent = getIntent();

        // Only the first extra present is used, checked in this order. First icontact_id, looked
        // up in the in-memory cache and then in the database with raw contacts; then a parcelled
        // icontact; then ICONTACT_ID, looked up by contact id. None of them leaves contact null.
        if (intent.hasExtra("icontact_id")) {
            String iContactId = intent.getStringExtra("icontact_id");
            String tag = AppLogger.TAG;
            contact = IContactsCache.getInstance().get(iContactId);
            if (contact == null) {
                ContactDb contactDb = ContactDbManager.getByIContactId(null, iContactId);
                if (contactDb != null) {
                    contact = contactDb.toIContactWithRawContacts();
                }
            }

        } else if (intent.hasExtra("icontact")) {
            String tag = AppLogger.TAG;
            contact = intent.getParcelableExtra("icontact");

        } else if (intent.hasExtra("ICONTACT_ID")) {
            String contactId = intent.getStringExtra("ICONTACT_ID");
            String tag = AppLogger.TAG;
            contact = ContactDbManager.getIContactForContactId(contactId);
            if (contact == null) {
                AppLogger.error("No iContactDB found for ContactID (" + contactId + ")");
            }
        }

        if (contact == null) {
            // finish() does not return from onCreate. With a null contact, the title step below
            // logs its warning and the fragment transaction still runs.
            finish();
        }

        if (contact != null) {
            if (mActivity != null) {
                Name mIContactName = contact.getName();
                if (mIContactName != null) {
                    mActivity.setTitle(mIContactName.getNameForDisplay());
                    mIContactName.getNameForDisplay();
                    String tag = AppLogger.TAG;
                } else {

                    AppLogger.warn("mIContact name is null");
                }
            } else {
                AppLogger.warn("mActivity not accessible. Cannot update name.");
            }
        } else {
            AppLogger.warn("IContact null found. Cannot update name");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("addContactOptionsFragment");
        // The fragment is created only when none is registered under addContactOptionsFragment, so
        // a restored instance survives recreation. A new one gets an empty argument Bundle.
        if (fragment == null) {
            fragment = new ContactShareBackFragment();
            Bundle fragArgs = new Bundle();
            fragment.setArguments(fragArgs);
            fragmentTransaction.replace(R.id.main_container, fragment, "addContactOptionsFragment");
            fragmentTransaction.commit();
        }
    }

}
