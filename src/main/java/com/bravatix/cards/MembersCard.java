package com.bravatix.cards;

import com.bravatix.interfaces.CardInterface;

/**
 * The members card of a group in the older contact screens: {@link app.cards2.MembersCard} as a
 * pager card with its tab title and the API path of the group's members.
 */
public class MembersCard extends app.cards2.MembersCard implements CardInterface {

    private String tabTitle;
    private String title;
    private String apiPath;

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

    /** The members endpoint, e.g. "users/{mci}/members". */
    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setUrl(String url) {
        setApiPath(url);
    }
}
