/*
 * Base type that stores a mutable name given at construction.
 */
package app.text;

public abstract class NamedItem {
    public String name;

    public NamedItem(String name) {
        this.name = name;
    }
}
