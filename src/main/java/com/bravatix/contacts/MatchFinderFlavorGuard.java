/*
 * Logs, under a tag from ContactSyncManager.getLogTag, that the match finder is not allowed in
 * this flavor, and starts nothing. The method is synchronized on the class.
 */
package com.bravatix.contacts;

import com.bravatix.utils.AppLogger;

import app.contacts.sync.ContactSyncManager;
import app.tabs.FeatureFlag;

public abstract class MatchFinderFlavorGuard {

  public static synchronized void
    rejectMatchFinder(String getLogTag) {

    String logPrefix = ContactSyncManager.getLogTag(getLogTag) + ": startMatchFinder";
    FeatureFlag syncRequired = FeatureFlag.CONTACTS_SYNC_REQUIRED;
    AppLogger
      .info(
        logPrefix +
        ": " +
        "Match finder is not allowed in this flavor"
      );

  }

}
