package app.callbacks5;

/**
 * Callback that receives a position.
 */
public interface PositionCallback {
    /**
     * Called with the position of the item the user selected.
     */
    public void onPositionSelected(int position);
}
