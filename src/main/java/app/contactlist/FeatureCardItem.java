/*
 * Holds one feature card for a list row, with a dataKind that starts as "data".
 */
package app.contactlist;

import com.bravatix.models.FeatureCard;

public final class FeatureCardItem {
    public FeatureCard feature;
    public String dataKind = "data";
}
