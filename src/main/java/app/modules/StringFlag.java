package app.modules;

/**
 * Pairs a string with an on/off flag; the empty constructor leaves null and false.
 */
public final class StringFlag {
    public String value;
    public boolean enabled;

    public StringFlag(String str, boolean z) {
        this.value = str;
        this.enabled = z;
    }

    public StringFlag() {
    }
}
