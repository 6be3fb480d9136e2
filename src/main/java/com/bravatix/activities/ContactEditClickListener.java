/*
 * Clears one field of a contact item when its button is clicked, then has the AddContactV2
 * activity redraw the item's row. The action code picks the item type and field: 0 clears a phone
 * number, 1 an email address, 2 a website address, 3 an event start date, and any other value a
 * social network id. The row view `v` and the `mainView` flag are fixed at construction and passed
 * back to the matching bind method, which redraws the row from the now-empty item.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.Phone;
import com.bravatix.models.Social;
import com.bravatix.models.Website;

public final class ContactEditClickListener implements View.OnClickListener {

    /**
     * The row that gets rebound; it is stored here because onClick ignores the view it receives.
     */
    public final View v;
    public final AddContactV2 contactActivity;
    /**
     * Must be the type that `action` selects, or the cast in onClick throws ClassCastException.
     */
    public final Object contactItem;
    public final boolean mainView;
    public final int action;

    public ContactEditClickListener(
            AddContactV2 contactActivity,
            Object object,
            View v,
            boolean mainView,
            int action) {
        this.action = action;
        this.contactActivity = contactActivity;
        contactItem = object;
        this.v = v;
        this.mainView = mainView;
    }

    @Override
    public void onClick(View mainViewForActivity) {
        // For example, action 1 casts to Email, sets its address to null and calls bindEmailView;
        // an unknown code such as 7 falls to the Social branch.
        switch (action) {
            case 0:
                Phone phoneItem = (Phone) contactItem;
                phoneItem.setPhoneNumber(null);
                contactActivity.bindPhoneView(v, phoneItem, mainView);
                break;
            case 1:
                Email emailItem = (Email) contactItem;
                emailItem.setAddress(null);
                contactActivity.bindEmailView(v, emailItem, mainView);
                break;
            case 2:
                Website websiteItem = (Website) contactItem;
                websiteItem.setAddress(null);
                contactActivity.bindWebsiteView(v, websiteItem, mainView);
                break;
            case 3:
                Event eventItem = (Event) contactItem;
                eventItem.setStartDate(null);
                contactActivity.bindEventView(v, eventItem, mainView);
                break;
            default:
                Social socialItem = (Social) contactItem;
                socialItem.setNetworkId(null);
                contactActivity.bindSocialView(v, socialItem, mainView);
                break;
        }
    }
}
