/*
 * One shared NamedItem constant named "specific_location"; the public constructor allows other
 * names too.
 */
package app.location;

import app.text.NamedItem;

public final class SpecificLocationOption extends NamedItem {
    public static final SpecificLocationOption specificLocation = new SpecificLocationOption("specific_location");

    public SpecificLocationOption(String name) {
        super(name);
    }
}
