package app.tabs;

import Z7.o_2;

import com.bravatix.activities.HomeTab;

import java.util.ArrayList;

/**
 * The default tab is also the first entry in the list.
 */
public abstract class MainTabs {

    public static final ArrayList<HomeTab> tabs = o_2.K0(new HomeTab[]{
        HomeTab.CALLS_TAB,
        HomeTab.FEED_TAB,
        HomeTab.SPACES_TAB,
        HomeTab.CONTACTS_TAB
    });
    public static final HomeTab defaultTab = HomeTab.CALLS_TAB;
}
