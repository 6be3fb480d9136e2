package com.bravatix.fragments;

/**
 * The Contacts tab of the home screen: all of the user's contacts, read from the local user info
 * cache. HomeScreenV2 sets the display options before the fragment is attached.
 */
public class AllContactsFragment extends ContactsListFragment implements HomeTabFragment {

    /**
     * True when the list is a page of the home screen instead of a screen of its own.
     */
    public boolean embeddedInHomeScreen = false;

    /**
     * Whether the home screen wants the game plank offered with this list.
     */
    public boolean showGamePlank = false;

    public AllContactsFragment() {
        // initFromBundle keeps this source unless saved state names another one.
        dataSource = "user_info_cache";
        analyticsSource = "all_contacts";
    }

    public final void setSearchEnabled(boolean enabled) {
        isSearchBarEnabled = enabled;
    }

    public final boolean getShowHeader() {
        return isCustomHeaderEnabled;
    }

    public final void setShowHeader(boolean show) {
        isCustomHeaderEnabled = show;
    }

    @Override
    public void refresh(Object reason, boolean force) {
        refreshList();
    }
}
