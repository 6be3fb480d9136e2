package com.bravatix.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import app.pager.PhoneListView;
import app.pager.EmailElementsView;
import app.pager.AddressElementsView;
import app.pager.OrganizationsListView;
import app.pager.EventElementsView;
import app.pager.SocialListView;
import app.pager.WebsiteListView;
import app.pager.PlankContainerLayout;

import com.bravatix.models.TagDb;

import java.util.ArrayList;

import net.BravaTix.R;

/**
 * Edits an existing contact: BaseEditActivity loads it from the intent's uri into AddContact's
 * form; this screen adds the contact's lists (tags), read in ContactAsyncTask mode 3, shown as the
 * toolbar subtitle and chosen in the tag dialog of the "Lists" menu item (MultiActionClickListener
 * mode 4, answered by plankListener).
 */
public class ContactEditActivity extends BaseEditActivity {

    public static final int DEFAULT_FLAGS = 0;

    public final ContactEditCallbacks plankListener = new ContactEditCallbacks(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contact != null && !isFinishing()) {
            new ContactAsyncTask(this, 3).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_lists) {
            new MultiActionClickListener(this, 4).onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the names of the contact's lists under the title. */
    public static void displayTags(ContactEditActivity activity, ArrayList tags) {
        StringBuilder names = new StringBuilder();
        if (tags != null) {
            for (Object tag : tags) {
                if (tag instanceof TagDb) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(((TagDb) tag).getName());
                }
            }
        }
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setSubtitle(names.length() > 0 ? names.toString() : null);
        }
    }

    /** The lists picked in the tag dialog become the contact's; saving the contact stores them. */
    public static void setAssignedTags(ContactEditActivity activity, ArrayList assignedTags) {
        activity.tags = assignedTags;
        if (activity.contact != null) {
            activity.contact.setTags(assignedTags);
        }
        displayTags(activity, assignedTags);
    }

    /** Adds a new section of this field to the edit list; a removed plank reports to plankListener. */
    private boolean addSection(LinearLayout linearLayout, PlankContainerLayout section) {
        section.setOnPlankRemovedListener(plankListener);
        linearLayout.addView(section);
        return true;
    }

    @Override
    public boolean addPhone(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new PhoneListView(this, false));
    }

    @Override
    public boolean addEmail(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new EmailElementsView(this, false));
    }

    @Override
    public boolean addAddress(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new AddressElementsView(this, false));
    }

    @Override
    public boolean addOrganization(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new OrganizationsListView(this, false));
    }

    @Override
    public boolean addEvent(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new EventElementsView(this, false));
    }

    @Override
    public boolean addSocial(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new SocialListView(this, false));
    }

    @Override
    public boolean addWebsite(LinearLayout linearLayout, boolean isRwPermissionGranted) {
        return addSection(linearLayout, new WebsiteListView(this, false));
    }
}
