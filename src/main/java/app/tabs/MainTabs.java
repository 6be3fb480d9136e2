/*
 * Holds the enabled home tabs in a fixed order as a shared mutable list, and makes the calls tab
 * the default.
 */
package app.tabs;

import com.bravatix.activities.HomeTab;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class MainTabs {

    public static final ArrayList<HomeTab> ENABLED_TABS = new ArrayList<>(Arrays.asList(
        HomeTab.CALLS_TAB,
        HomeTab.FEED_TAB,
        HomeTab.SPACES_TAB,
        HomeTab.CONTACTS_TAB
    ));
    public static final HomeTab DEFAULT_TAB = HomeTab.CALLS_TAB;
}
