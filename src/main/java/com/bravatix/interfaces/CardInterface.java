package com.bravatix.interfaces;

/**
 * A card of the contact details pager: it carries the text of its tab and its title.
 */
public interface CardInterface {

    String getTabTitle();

    String getTitle();

    void setTitles(String tabTitle, String title);
}
