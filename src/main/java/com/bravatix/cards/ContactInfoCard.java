package com.bravatix.cards;

import com.bravatix.interfaces.CardInterface;

/**
 * The contact info card of the older contact screens: {@link app.cards2.ContactInfoCardFragment} as a pager card with its tab title.
 */
public class ContactInfoCard extends app.cards2.ContactInfoCardFragment implements CardInterface {

    private String tabTitle;
    private String title;

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitles(String tabTitle, String title) {
        this.tabTitle = tabTitle;
        this.title = title;
    }
}
