package app.tabs;

import java.util.Locale;

import features.FeatureFlags;

/** Switches of the contact sync; each is kept in FeatureFlags under its lower-case name. */
public enum FeatureFlag {
    CONTACTS_SYNC_REQUIRED,
    ONE_WAY_SYNC,
    LUCENE_INDEXING_ENABLED,
    MATCH_FINDER,
    SHOW_SYNC_NOTIFICATION;

    public boolean isEnabled() {
        return FeatureFlags.getInstance().isEnabled(name().toLowerCase(Locale.ROOT));
    }
}
