/*
 * Start value and change of one animated property, with type as its bit.
 */
package view.animation;

public final class AnimationDelta {
    public int type;
    public float start;
    public float scale;
}
