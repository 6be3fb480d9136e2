package view.animation;

/**
 * Start value and delta of one animated property.
 */
public final class TransformDelta {
    /**
     * A single property bit, matching the cases in AnimationCallback.
     */
    public int type;
    public float start;
    public float scale;
}
