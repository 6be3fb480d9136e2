package com.bravatix.cards;

import com.bravatix.interfaces.CardInterface;

/**
 * The messages card of the older contact screens: {@link app.cards2.SmsCardFragment} as a pager card with its tab title.
 */
public class MessagesCard extends app.cards2.SmsCardFragment implements CardInterface {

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
