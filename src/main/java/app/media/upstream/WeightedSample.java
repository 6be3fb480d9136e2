/*
 * Mutable holder of one sample's insertion index, weight and value.
 */
package app.media.upstream;

public final class WeightedSample {
    public int index;
    public int weight;
    public float value;
}
