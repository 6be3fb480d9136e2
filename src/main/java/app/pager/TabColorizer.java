package app.pager;

import app.handlers.ViewDispatcher;

/**
 * Colours of the tab strip's indicator and dividers (SlidingTabStrip.setCustomTabColorizer), each
 * cycled by tab index. A custom colorizer gives its own; the strip's default colorizer, a
 * ViewDispatcher, keeps them in primary and secondary.
 */
public interface TabColorizer {
    default int[] getIndicatorColors() {
        return (int[]) ((ViewDispatcher) this).primary;
    }

    default int[] getDividerColors() {
        return (int[]) ((ViewDispatcher) this).secondary;
    }
}
