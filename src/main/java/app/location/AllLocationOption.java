/*
 * Two shared NamedItem constants built from the names "all_location" and "pick_location"; the
 * public constructor also allows other names.
 */
package app.location;

import app.text.NamedItem;

public final class AllLocationOption extends NamedItem {
    public static final AllLocationOption allLocation = new AllLocationOption("all_location");
    public static final AllLocationOption pickLocation = new AllLocationOption("pick_location");
    public AllLocationOption(String name) {
        super(name);
    }
}
