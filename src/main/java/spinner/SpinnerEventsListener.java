package spinner;

/**
 * Hears the opening and closing of a CustomSpinnerView's drop-down (the form spinner of the simple
 * dialog fragments).
 */
public interface SpinnerEventsListener {
}
