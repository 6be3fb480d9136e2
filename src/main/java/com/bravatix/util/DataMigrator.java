package com.bravatix.util;

import android.content.Context;

import com.bravatix.utils.AppLogger;

/**
 * The data migration of the update to version 2017011302. Nothing in this build keeps data in
 * the form that migration moved (its source is not part of the app any more), so there is nothing
 * left to move: migrate() only records that the step ran.
 */
public class DataMigrator {

    public void migrate(Context context) {
        AppLogger.info("DataMigrator: no data of the pre-2017011302 format left to migrate");
    }
}
