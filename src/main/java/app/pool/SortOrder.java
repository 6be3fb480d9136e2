package app.pool;

/**
 * The quality the video picker sends videos at. The order matters: PickerResultTask maps the
 * ordinal to best, high, med and low.
 */
public enum SortOrder {
    BEST,
    HIGH,
    MEDIUM,
    LOW
}
