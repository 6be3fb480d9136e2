package com.eltavik.helperclasses;

/**
 * Told when AccountDataStore.refreshAccountCredit starts asking the server for the account
 * credit and when that request fails.
 */
public interface CreditListener {

    void onRefreshStarted();

    void onRefreshFailed();
}
