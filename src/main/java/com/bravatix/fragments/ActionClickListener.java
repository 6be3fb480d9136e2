/*
 * Routes clicks from the contact search screen to one action, picked by the id given at
 * construction rather than by the clicked view. Id 0 opens a tapped result, 1 and 3 start adding a
 * contact, 2 opens number options, 4 dials, and any other id deletes one character from the input
 * field. Each action reads the parent fragment's activity, input text or input field, so the
 * fragment must be attached with its views built before a click arrives.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravatix.activities.AddContactV2;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.jalvirix.ContactNavigator;

import app.search.ContactDocument;
import app.debug.listeners.UiUpdateRunnable;

/**
 * Handles all click listeners in parent fragment {@link ContactSearchFragment}.
 */
public final class ActionClickListener implements View.OnClickListener{
    public final ContactSearchFragment fragment;
    public final int id;

    public ActionClickListener(ContactSearchFragment searchFragment, int id){
        this.id = id;
        fragment = searchFragment;
    }

    @Override
    public void onClick(View v) {
        switch (id){
            case 0:
                // Result rows carry their ContactDocument as the view tag; any other tag is only
                // logged.
                final Object obj = v.getTag();
                if (obj instanceof ContactDocument) {
                    ContactDocument idxRes = (ContactDocument) obj;
                    if (idxRes != null) {
                        fragment.mActivity.startActivity(ContactNavigator.createDetailsIntentById(fragment.mActivity, idxRes.iContactId));
                        try {
                            // The details screen is started first, so a failure in the async load
                            // is printed and does not stop navigation.
                            SearchResultsAdapter.loadContactAsync(null, idxRes.iContactId, fragment.inputWatcher);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    AppLogger.error("Result expected IndexedSearchResult. Found: " + obj);
                }
                break;

            case 1:
            case 3:
                String phone = fragment.getInputText();
                // With no typed number a blank add-contact form is opened for a result; otherwise
                // the typed number prefills the new contact.
                if (AppUtils.isEmpty(phone)) {
                    Activity activity = fragment.mActivity;
                    Intent intent = new Intent(activity, AddContactV2.class);
                    intent.setAction("bravatix.intent.action.ADD_CONTACT");
                    activity.startActivityForResult(intent, 2004);
                } else {
                    AddContactV2.startInsertWithNumber(fragment.mActivity, phone);
                }
                break;

            case 2:
                String input = fragment.getInputText();
                if (!AppUtils.isEmpty(input)){
                    AppUtils.openNumberOptions(fragment.mActivity, input, null);
                }
                break;

            case 4:
                fragment.dialNumber();
                break;

            default:
                try {
                    String text = fragment.getInputText();
                    int position = fragment.inputField.getSelectionStart();
                    if ((text != null)) {
                        // Backspace: with no focus or the cursor at the end the last character
                        // goes, otherwise the one before the cursor, e.g. "12345" with the cursor
                        // at 2 becomes "1345". Cursor 0 leaves the text as is. Empty text makes
                        // substring throw, and the catch still refreshes the search.
                        if ((!fragment.inputField.hasFocus())
                                || (position == text.length())) {
                            text = text.substring(0, text.length() - 1);
                        } else if (position != 0) {
                            String tmp = text;
                            text = tmp.substring(0, position - 1)
                                    + tmp.substring(position);
                        }
                    }
                    fragment.inputField.setCursorVisible(false);
                    fragment.inputField.setText(text);
                    // Queued to run on the UI thread after this click, with the cursor position
                    // read before the edit.
                    fragment.inputField.post(new UiUpdateRunnable(fragment, position, 13));
                    fragment.updateSearch();
                }
                catch (Exception e){
                    fragment.updateSearch();
                }
        }
    }
}
