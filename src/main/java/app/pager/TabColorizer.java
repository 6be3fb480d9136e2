package app.pager;

/**
 * Colours of the tab strip's indicator and dividers (SlidingTabStrip.setCustomTabColorizer); the
 * strip reads the colour arrays of its default colorizer.
 */
public interface TabColorizer {
}
