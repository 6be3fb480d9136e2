package app.pager;

/**
 * Colours of the tab strip's indicator and dividers (SlidingTabStrip.setCustomTabColorizer), each
 * cycled by tab index. A custom colorizer gives its own; the strip's default colorizer, a
 * ViewDispatcher, keeps them in primary and secondary.
 */
public interface TabColorizer {
    int[] getIndicatorColors();

    int[] getDividerColors();
}
