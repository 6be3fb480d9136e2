/*
 * Mutable holder of three ints and a label, all public fields starting at zero or null.
 */
package app.data.model;

public final class StatsRecord {
    public int height;
    public String label;
    public int width;
    public int apiToCall;

    public StatsRecord() {
    }
}
