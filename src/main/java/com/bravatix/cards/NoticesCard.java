package com.bravatix.cards;

import com.bravatix.interfaces.CardInterface;

/**
 * The notices card of a group of the older contact screens: {@link app.notice2.NoticeCardFragment} as a pager card with its tab title.
 */
public class NoticesCard extends app.notice2.NoticeCardFragment implements CardInterface {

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
