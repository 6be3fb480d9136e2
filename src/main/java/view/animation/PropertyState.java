/*
 * Type bitmask and TransformDelta list of one running animation's properties.
 */
package view.animation;

import java.util.ArrayList;

public final class PropertyState {
    public int mask;
    public ArrayList<TransformDelta> properties;
}
