package app.ui2;

/**
 * Indicates the way in which a tooltip will be displayed.
 */
public enum TooltipDisplayMode {
    /**
     * Constant order fixes the ordinals 0 to 2, and reordering changes them.
     */
    DEFAULT,

    DISPLAY_ALWAYS,

    NEVER_DISPLAY,
}
