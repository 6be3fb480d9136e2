package app.ui2;

/**
 * The color of the tooltip.
 *
 */
public enum TooltipColor {
    /**
     * The blue color scheme
     */
    BLUE,

    /**
     * The black color scheme
     */
    BLACK,
}
