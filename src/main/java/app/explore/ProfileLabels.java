/*
 * Three fixed profile label prefixes, each ending in a space.
 */
package app.explore;

public abstract class ProfileLabels {

    public static final String[] labels = {
            "Works at ",
            "Lives in ",
            "Works as "
    };
}
