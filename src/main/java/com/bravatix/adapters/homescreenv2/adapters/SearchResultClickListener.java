package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import app.jalvirix.ContactNavigator;

import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.models.Phone;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

/**
 * Clicks on a search result row. Kind 6: the avatar (target) opens its contact (data). Kind 5: the
 * second action button of the adapter (target) writes an SMS to the result's (data) first number.
 */
public final class SearchResultClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public SearchResultClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6:
                ContactNavigator.openContactSimple(view.getContext(), (IContact) data, false);
                break;
            case 5: {
                SearchResultsAdapter adapter = (SearchResultsAdapter) target;
                ContactSearchResults result = (ContactSearchResults) data;
                IContact contact = result.getIContact();
                ArrayList<Phone> phones = contact != null && AppUtils.hasItems(contact.getPhoneNumbers())
                        ? contact.getPhoneNumbers() : Phone.getCleanedPhoneList(result.getPhonesOfTheResult());
                if (phones != null && !phones.isEmpty()) {
                    AppUtils.openSmsComposer(adapter.activity, phones.get(0).getPhoneNumber(), null);
                }
                break;
            }
            default:
                break;
        }
    }
}
