package com.bravatix.utils;

/** The four counters of one profile's entry in the profile stats JSON (see UserProfile.assignStatsToProfile). */
public final class StatsConstants {
    public static final String STAT_KEY_PRIMARY = AppConstants.KEY_LINKS;
    public static final String STAT_KEY_SECONDARY = AppConstants.KEY_SHARES;
    public static final String STAT_KEY_TERTIARY = AppConstants.KEY_VIEWS;
    public static final String STAT_KEY_QUATERNARY = AppConstants.KEY_OPENS;

    private StatsConstants() {
    }
}
