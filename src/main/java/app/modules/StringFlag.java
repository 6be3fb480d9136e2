/*
 * Pairs a string value with an enabled flag; the no-argument constructor leaves them null and
 * false.
 */
package app.modules;

public final class StringFlag {
    public String value;
    public boolean enabled;

    public StringFlag(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    public StringFlag() {
    }
}
