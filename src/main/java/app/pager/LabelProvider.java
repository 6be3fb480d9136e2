package app.pager;

/**
 * Provides a label for a position.
 */
public interface LabelProvider {
    /**
     * This interface sets no rule for positions out of range or for a null label.
     */
    String getLabel(int position);
}
