package com.eltavik.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.BravaTix;

/**
 * The signed-in account as the push handler, the update receiver and the business card list read
 * it: the account, its name, iuid, auth token and stored values, all kept by AccountDataStore.
 */
public final class AccountUtils {

    private static AccountUtils instance;

    /** The app's account; null when nobody is signed in. */
    public Account account;

    private final AccountDataStore store;

    private AccountUtils(AccountDataStore store) {
        this.store = store;
        this.account = store.getAccount();
    }

    public static synchronized AccountUtils getInstance() {
        AccountDataStore store = AccountDataStore.getInstance();
        if (instance == null || instance.store != store) {
            instance = new AccountUtils(store);
        }
        instance.account = store.getAccount();
        return instance;
    }

    public String getAccountName() {
        return AccountDataStore.getAccountName();
    }

    /** The user iuid stored with the account; null without an account. */
    public static String getUserIuid(Account account) {
        return account == null ? null
                : AccountManager.get(BravaTix.appContext).getUserData(account, "user_iuid");
    }

    /** The account's API token; null without an account. */
    public static String getAuthToken(Account account) {
        return account == null ? null : AccountDataStore.getSyncToken();
    }

    public String getString(String key) {
        return store.getStringValue(key);
    }

    public void setString(String key, String value) {
        store.setStringValue(key, value);
    }
}
