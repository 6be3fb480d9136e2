/*
 * Abstract base for a contact edit screen: onCreate accepts only an edit action, sets a
 * capitalized title, resolves the contact from the intent's URI and passes its primary raw contact
 * to fillEditUi, or finishes when no contact is found. The contact, raw contact, tags and mode are
 * inherited fields that onCreate sets before the UI is filled. New fields go through addField,
 * which first offers the request to a container view already in the edit list and otherwise calls
 * the subclass's add method for that field. The log helpers map a container view's type to an
 * analytics event sent under analyticsScreen.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import app.pager.AddressElementsView;
import app.pager.EmailElementsView;
import app.pager.EventElementsView;
import app.pager.NotesListView;
import app.pager.OrganizationsListView;
import app.pager.PhoneListView;
import app.pager.PlankContainerLayout;
import app.pager.SocialListView;
import app.pager.WebsiteListView;

import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import ui.DialogUtils;

import java.io.IOException;

import net.BravaTix.R;

public abstract class BaseEditActivity extends AddContact  {

    /**
     * Event category for every add and remove analytics event sent by this class; the screen-open
     * event in onCreate uses its own category instead.
     */
    public String analyticsScreen = "contact_edit";

    /**
     * Each add method builds the container view for one field kind inside the given list; addField
     * always passes true for the permission flag and ignores the returned boolean.
     */
    public abstract boolean addPhone(LinearLayout linearLayout, boolean isRwPermissionGranted);
    public abstract boolean addEmail(LinearLayout linearLayout, boolean isRwPermissionGranted);
    public abstract boolean addAddress(LinearLayout linearLayout, boolean isRwPermissionGranted);
    public abstract boolean addOrganization(LinearLayout linearLayout, boolean isRwPermissionGranted);
    public abstract boolean addEvent(LinearLayout linearLayout, boolean isRwPermissionGranted);
    public abstract boolean addSocial(LinearLayout linearLayout, boolean isRwPermissionGranted);
    public abstract boolean addWebsite(LinearLayout linearLayout, boolean isRwPermissionGranted);

    public final PhotoChangeClickListener secondaryListener = new PhotoChangeClickListener(this, 1);
    public final PhotoChangeClickListener primaryListener = new PhotoChangeClickListener(this, 0);

    /**
     * Add a new field for this edit screen.
     * @param addField int represnting the ContactFiled to add.
     */
    public void addField(int addField) {
        // Both views are looked up in the current layout on each call.
        final LinearLayout mLinearLayout = findViewById(R.id.contact_edit_list);
        final ScrollView mScrollView = findViewById(R.id.scroll_edit);
        // Field codes are 0 phone, 1 email, 2 address, 3 organization, 4 social, 5 website and 6
        // event; any other code adds nothing.
        switch (addField){
            case 0: // phone
                // When the list already holds a container for this field, tryClickExisting adds a
                // row to it, and the early return skips both the analytics event and the delayed
                // post on the scroll view below.
                if (tryClickExisting(mLinearLayout, 0))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_phone", null, null);
                addPhone(mLinearLayout, true);
                break;
            case 1: // email
                if (tryClickExisting(mLinearLayout, 1))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_email", null, null);
                addEmail(mLinearLayout, true);
                break;
            case 2: // address
                if (tryClickExisting(mLinearLayout, 2))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_address", null, null);
                addAddress(mLinearLayout, true);
                break;
            case 5: // website
                if (tryClickExisting(mLinearLayout, 5))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_website", null, null);
                addWebsite(mLinearLayout, true);
                break;
            case 6: // event
                if (tryClickExisting(mLinearLayout, 6))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_event", null, null);
                addEvent(mLinearLayout, true);
                break;
            case 4: // social
                if (tryClickExisting(mLinearLayout, 4))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_social", null, null);
                addSocial(mLinearLayout, true);
                break;
            case 3: // organization
                if (tryClickExisting(mLinearLayout, 3))
                    return;
                mAnalytics.sendEvent(analyticsScreen, "add_organization", null, null);
                addOrganization(mLinearLayout, true);
                break;
            default:
                break;
        }
        // Reached after a new container is added and also for an unknown code; the runnable is
        // posted on the scroll view to run about 200 ms later.
        mScrollView.postDelayed(new AccountAccessRetryRunnable(mScrollView, 1), 200);
    }

    /**
     * Looks for an existing edit view of the given field and, if found, lets it handle the add.
     * @param linearLayout The layout to look in.
     * @param field The field to look for.
     * @return True if such a view was found, false otherwise.
     */
    public boolean tryClickExisting(LinearLayout linearLayout, int field) {
        // Scans children from index 0 and acts only on the first container of the requested type,
        // calling addPlank with two nulls. A code with no case, or a list without that type,
        // returns false. Example: code 1 with an EmailElementsView at index 3 adds to that view
        // and returns true.
        final int N = linearLayout.getChildCount();
        switch(field) {
            case 0:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof PhoneListView ) {
                        ((PhoneListView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
            case 1:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof EmailElementsView ) {
                        ((EmailElementsView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
            case 2:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof AddressElementsView ) {
                        ((AddressElementsView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
            case 5:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof WebsiteListView ) {
                        ((WebsiteListView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
            case 6:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof EventElementsView) {
                        ((EventElementsView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
            case 4:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof SocialListView ) {
                        ((SocialListView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
            case 3:
                for (int i=0; i < N; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof OrganizationsListView ) {
                        ((OrganizationsListView) child).addPlank(null, null);
                        return true;
                    }
                }
                break;
        }
        return false;
    }
    
    public void showAddMenu() {
        // Returns without a dialog when the edit list is absent from the layout; otherwise the
        // item picked from R.array.options goes to an ActivityChoiceListener of kind 10.
        final LinearLayout mLinearLayout = findViewById(R.id.contact_edit_list);
        if (mLinearLayout == null) {
            return;
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        mBuilder.setTitle(getString(R.string.dialog_choose_option));
        mBuilder.setItems(R.array.options, new ActivityChoiceListener(this, 10));
        mBuilder.show();
    }
    
    
    /**
     * Types are checked in order and the first match wins; a view of any other type sends no
     * event. Unlike addField, this also covers notes.
     */
    public final void logAddAction(View child){
        if (child instanceof PhoneListView) {
            mAnalytics.sendEvent(analyticsScreen, "add_phone", null, null);
        } else if (child instanceof EmailElementsView) {
            mAnalytics.sendEvent(analyticsScreen, "add_email", null, null);
        } else if (child instanceof AddressElementsView) {
            mAnalytics.sendEvent(analyticsScreen, "add_address", null, null);
        } else if (child instanceof EventElementsView) {
            mAnalytics.sendEvent(analyticsScreen, "add_event", null, null);
        } else if (child instanceof SocialListView) {
            mAnalytics.sendEvent(analyticsScreen, "add_social", null, null);
        } else if (child instanceof WebsiteListView) {
            mAnalytics.sendEvent(analyticsScreen, "add_website", null, null);
        } else if (child instanceof OrganizationsListView) {
            mAnalytics.sendEvent(analyticsScreen, "add_organization", null, null);
        } else if (child instanceof NotesListView) {
            mAnalytics.sendEvent(analyticsScreen, "add_note", null, null);
        }
    }
    
    /**
     * Sends the confirm event for the container being removed, using the same type order as
     * logAddAction; other types send nothing.
     */
    public final void logRemoveAction(PlankContainerLayout child){
        if (child instanceof PhoneListView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_phone_confirm", null, null);
        } else if (child instanceof EmailElementsView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_email_confirm", null, null);
        } else if (child instanceof AddressElementsView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_address_confirm", null, null);
        } else if (child instanceof EventElementsView) {
            mAnalytics.sendEvent(analyticsScreen, "remove_event_confirm", null, null);
        } else if (child instanceof SocialListView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_social_confirm", null, null);
        } else if (child instanceof WebsiteListView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_website_confirm", null, null);
        } else if (child instanceof OrganizationsListView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_organization_confirm", null, null);
        } else if (child instanceof NotesListView ) {
            mAnalytics.sendEvent(analyticsScreen, "remove_note_confirm", null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String action = intent.getAction();

        // Only ACTION_EDIT or the custom edit action, compared ignoring case, continue. A null or
        // any other action logs a warning and returns before the title or contact is set, and the
        // activity is not finished here.
        if (action != null) {
            if (!action.equalsIgnoreCase(Intent.ACTION_EDIT) && !action.equalsIgnoreCase("bravatix.intent.action.EDIT_CONTACT")) {
                AppLogger.w("Unidentified action. action: " + action);
                return;
            }
            mAnalytics.sendEvent("android_app", "edit_contact_screen", null, null);
        } else {
            AppLogger.w("Unidentified action. action: " + action);
            return;
        }

        Uri uri = intent.getData();

        /*
         * Title shown in the top bar, with each word capitalized.
         */
        String title = getString(R.string.iphone_contact);
        if (title == null) {
            throw new NullPointerException("String to capitalize cannot be null");
        }
        // Lowercases the whole title, then uppercases the first letter at the start and the first
        // letter after each whitespace, '.' or apostrophe. Example: "ab cd.ef" becomes "Ab Cd.Ef",
        // and "ab 1c" becomes "Ab 1C" because the digit leaves the flag set.
        char[] chars = title.toLowerCase().toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < chars.length; i++) {
            if (capitalizeNext && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                capitalizeNext = false;
            } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'') {
                capitalizeNext = true;
            }
        }
        this.setTitle(String.valueOf(chars));

        // The URI's authority decides the lookup: the app's own contacts authority or the platform
        // contacts provider. Any other authority leaves contact as it was.
        if (null != uri) {
            String authority = uri.getAuthority();
            if (authority.equals("net.BravaTix.contacts")){
                // The first path segment is taken as the app's contact id; the in-memory cache is
                // checked first and the local database only on a miss.
                String iContactId = uri.getPathSegments().get(0);
                contact = IContactsCache.getInstance().get(iContactId);
                if (contact == null) {
                    AppLogger.w("IContact not found in cache. Querying local DB for iContactId: " + iContactId);
                    ContactDb contactDb = ContactDbManager.getByIContactId(null, iContactId);
                    if (contactDb != null) {
                        contact = contactDb.toIContactWithRawContacts();
                        // Mode 1 when a stored contact was found; mode 0 when neither the cache
                        // nor the database has it, which leaves contact null so the screen is
                        // finished below.
                        this.setMode(1);
                    } else {
                        this.setMode(0);
                    }
                } else {
                    // A cached contact with an empty id gets mode 0; one with an id gets mode 1.
                    if (AppUtils.isNullOrEmpty(contact.getIcontact_id())) {
                        this.setMode(0);
                    } else {
                        this.setMode(1);
                    }
                }
            } else if (authority.equals(ContactsContract.AUTHORITY)) {

                // Let us handle the CONtACT URI.
                long contactId;
                try {
                    // A last segment that is not a number gives -1, which is still looked up as
                    // the string "-1"; this branch always sets mode 1, whatever the lookup
                    // returns.
                    contactId = ContentUris.parseId(uri);
                } catch (NumberFormatException e) {
                    contactId = -1;
                    AppLogger.e("Caught an illegal format trying to parse uri --> " + uri);
                }

                this.contact = ContactDbManager.getIContactForContactId(Long.toString(contactId));
                this.setMode(1);

            }
        } else {
            // With no URI nothing is looked up, so the activity finishes below unless contact
            // already held a value.
            AppLogger.e("Input uri is not contacts uri. uri: " + uri);
        }

        // The primary raw contact and tags are stored before fillEditUi receives the raw contact;
        // with no contact, the issue is logged and reported and the activity finishes.
        if (null != contact) {
            rawContact = this.contact.getPrimaryIRawContact();
            tags = this.contact.getTags();
            fillEditUi(rawContact);
        } else {
            AppLogger.e("iContact is null");
            AppUtils.logIssue(null, null, "iContact is null");
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.av_edit_contact_screen, menu);
        // Returning true makes the inflated menu be shown.
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        // Only request code 193 is handled and other codes are ignored. When AppUtils2.allGranted
        // accepts the results, the contacts-read handling runs; otherwise a message dialog
        // explains the access, with the app name formatted into its text.
        if (requestCode == 193) {
            if (AppUtils2.allGranted(grantResults)) {
                AppUtils2.handleContactsReadPermissions(mActivity);
            } else {
                DialogUtils.showMessageDialog(mActivity, null, getString(R.string.contacts_read_access_description, getString(R.string.app_name_ever)), null);
            }
        }
    }
    /**
     * This method loads the circular bitmap
     * @param activity Activity
     * @param data Uri
     * @return Bitmap
     */
    public static Bitmap loadBitmap(Activity activity, Uri data) {
        // Returns null for a null URI, and also when reading the image throws an IOException,
        // which is logged. Otherwise the full image is loaded through MediaStore and converted by
        // getCircularBitmap.
        Bitmap bitmap = null;
        if (data == null) {
            return null;
        }
        try {
            /*
             * convert bitmap to circular bitmap
             */
            bitmap = AppUtils2.getCircularBitmap(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data));

        } catch (IOException e) {
            AppLogger.e("IOException, " + e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }
}
