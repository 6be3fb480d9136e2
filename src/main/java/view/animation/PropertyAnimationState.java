package view.animation;

import java.util.ArrayList;

/**
 * Properties animated by one running animation.
 */
public final class PropertyAnimationState {
    // Bitmask of the properties being animated, one bit per property type.
    public int mask;

    // Start/delta values of the properties being animated.
    public ArrayList<AnimationDelta> properties;

}
