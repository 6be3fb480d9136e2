/*
 * Pairs a text label with an Integer count; either may be null.
 */
package app.calllog;

public final class CountLabel {
    public String label;
    public Integer count;
}
