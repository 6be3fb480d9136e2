package callbacks;

/**
 * Listener of the action rows of a service card (ServicesCardFragment); the adapter casts it to
 * the card it belongs to.
 */
public interface ActionItemListener {
}
