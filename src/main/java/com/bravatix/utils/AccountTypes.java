/*
 * Maps Android contact account type strings to display labels and sorts them into supported and
 * unsupported groups. The three public lists are fixed sets of known local-phone, SIM and Xiaomi
 * account types for callers to match against. The methods compare the input with equalsIgnoreCase
 * against their own string literals and do not read those lists. All three methods handle a null
 * or empty type before any comparison, so no input makes them throw.
 */
package com.bravatix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravatix.R;

import java.util.Arrays;
import java.util.List;

/**
 * This class has different utility functions related to supported/ unsupported account types.
 *
 */
public abstract class AccountTypes {

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. Entries keep their exact case and include display-style names
     * such as "Local Phone Account", so a case-sensitive contains() needs that exact form.
     */
    public static final List<String> LOCAL_TYPES =
            Arrays.asList("vnd.sec.contact.phone", "com.sonyericsson.localcontacts", "com.htc.android.pcsc",
                    "com.motorola.android.buacontactadapter", "com.android.huawei.phone", "com.mobileleader.sync",
                    "com.lge.sync", "com.lge.phone", "Local Phone Account", "com.android.localphone", "com.pantech.ds",
                    "vnd.tmobileus.contact.phones", "com.sonyericsson.sdncontacts", "ztespecial_local.com",
                    "accounttype.hisense.contacts.card", "com.rim", "com.nec.android.ncmc.bua",
                    "com.fusionone.android.sync.baclient.account", "com.sgiggle.production.account",
                    "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE", "asus.local.phone");

    /**
     * Same fixed-size rules as LOCAL_TYPES. vnd.sec.contact.phone and
     * accounttype.hisense.contacts.card are also in LOCAL_TYPES, so one type can match both lists.
     * com.oppo.contacts.sim is listed twice, which changes size() but not contains().
     */
    public static final List<String> SIM_TYPES = Arrays.asList(
            "asus.local.simcard", "asus.local.simcard2", "SIM Account", "vnd.sec.contact.sim2", "vnd.sec.contact.sim",
            "sprd.com.android.account.sim", "USIM Account", "vnd.sec.contact.phone", "com.android.contacts.sim",
            "com.android.contacts.subsim", "com.android.sim", "com.oppo.contacts.sim", "com.android.huawei.sim",
            "accounttype.hisense.contacts.card", "com.oppo.contacts.sim", "com.htc.contacts.sim",
            "com.htc.contacts.sim_slot2", "com.sonyericsson.adncontacts");

    /**
     * Its only entry, com.xiaomi, also counts as supported in isSupportedAccountType.
     */
    public static final List<String> XIAOMI_TYPES = Arrays.asList(
            "com.xiaomi");

    /**
     * Get account type label.
     * @param context Context used to read the label
     * @param accountType Account type (eg, com.google)
     * @return The label, or null if the account type has none
     */
    public static String getAccountLabel(Context context, String accountType) {
        // Null and empty return null before the context is used.
        if (TextUtils.isEmpty(accountType)) return null;
        // Each branch matches case-insensitively and the chain stops at the first match, so
        // "COM.Google" returns the general_google string.
        if (accountType.equalsIgnoreCase("com.google")) {
            return context.getString(R.string.general_google);
        }
        else if (accountType.equalsIgnoreCase("com.google.android.apps.tachyon")){
            // This type and com.google.android.gms.matchstick below resolve to the same
            // general_google_duo resource, so callers cannot tell them apart by label.
            return context.getString(R.string.general_google_duo);
        }
        else if (accountType.equalsIgnoreCase("com.google.android.gms.matchstick")){
            return context.getString(R.string.general_google_duo);
        }
        else if (accountType.equalsIgnoreCase("org.telegram.messenger")
                || accountType.equalsIgnoreCase("org.telegram.account")) {
            // Only these two Telegram types get a label; org.telegram.messenger.account counts as
            // supported but falls through to null here.
            return context.getString(R.string.general_telegram);
        }
        else if (accountType.equalsIgnoreCase("com.skype.contacts.sync")){
            return context.getString(R.string.general_skype);
        }
        else if (accountType.equalsIgnoreCase("com.yahoo.mobile.client.share.account")){
            return context.getString(R.string.general_yahoo_messenger);
        }
        else if (accountType.equalsIgnoreCase("com.whatsapp")){
            return context.getString(R.string.general_whatsapp);
        }
        else if (accountType.equalsIgnoreCase("com.whatsapp.w4b")){
            return context.getString(R.string.general_whatsapp_business);
        }
        else if (accountType.equalsIgnoreCase("com.gbwhatsapp")
                || accountType.equalsIgnoreCase("com.gbwhatsapp3")){
            // Both the com.gbwhatsapp and com.gbwhatsapp3 variants share one resource.
            return context.getString(R.string.account_type_gb_whatsapp);
        }
        else if (accountType.equalsIgnoreCase("com.sgiggle.production.account")){
            return context.getString(R.string.general_tango);
        }
        else if (accountType.equalsIgnoreCase("com.icq.mobile.client")){
            return context.getString(R.string.general_icq);
        } else if (accountType.equalsIgnoreCase("com.myairtelapp")){
            return context.getString(R.string.general_myairtel);
        }
        // Every unmatched type returns null, including supported ones such as com.viber.voip, so
        // callers need their own fallback text.
        return null;
    }

    /**
     * Checks if [accountType] is a supported account type
     * @param accountType Account type (eg, com.google)
     * @return Boolean value
     */
    public static boolean isSupportedAccountType(String accountType){
        // A null or empty type is never supported.
        if (TextUtils.isEmpty(accountType)) {
            return false;
        }
        // Each comparison tests whole-string equality with case ignored, not a prefix.
        // "Com.WhatsApp" returns true, but "com.whatsapp.extra" returns false.
        return accountType.equalsIgnoreCase("com.intouch.communication")
                || accountType.equalsIgnoreCase("org.telegram.messenger")
                || accountType.equalsIgnoreCase("org.telegram.account")
                || accountType.equalsIgnoreCase("org.telegram.messenger.account")
                || accountType.equalsIgnoreCase("com.whatsapp")
                || accountType.equalsIgnoreCase("com.whatsapp.w4b")
                || accountType.equalsIgnoreCase("com.gbwhatsapp")
                || accountType.equalsIgnoreCase("com.gbwhatsapp3")
                || accountType.equalsIgnoreCase("com.skype.contacts.sync")
                || accountType.equalsIgnoreCase("com.twitter.android.auth.login")
                || accountType.equalsIgnoreCase("com.htc.linkedin")
                || accountType.equalsIgnoreCase("com.linkedin.android")
                || accountType.equalsIgnoreCase("com.tencent.mm.account")
                || accountType.equalsIgnoreCase("com.sgiggle.production.account")
                || accountType.equalsIgnoreCase("com.icq.mobile.client")
                || accountType.equalsIgnoreCase("com.viber.voip")
                || accountType.equalsIgnoreCase("com.viber.voip.account")
                || accountType.equalsIgnoreCase("com.android.nimbuzz")
                || accountType.equalsIgnoreCase("com.motorola.android.buacontactadapter")
                || accountType.equalsIgnoreCase("com.motorola.contacts.preloaded")
                || accountType.equalsIgnoreCase("com.motorola.ServiceDialingNumbers")
                || accountType.equalsIgnoreCase("com.xiaomi")
                || accountType.equalsIgnoreCase("com.waze")
                || accountType.equalsIgnoreCase("com.truecaller.account")
                || accountType.equalsIgnoreCase("com.mobikwik_new.account")
                || accountType.equalsIgnoreCase("net.one97.paytm")
                || accountType.equalsIgnoreCase("com.cisco.im.account")
                || accountType.equalsIgnoreCase("com.google.android.apps.tachyon")
                || accountType.equalsIgnoreCase("com.google.android.gms.matchstick")
                || accountType.equalsIgnoreCase("com.freecharge.android")
                || accountType.equalsIgnoreCase("com.facebook.auth.login")
                || accountType.equalsIgnoreCase("com.myairtelapp");
    }

    /**
     * Returns the negation of a match against its own literal list, which leaves out com.xiaomi,
     * com.cisco.im.account and com.facebook.auth.login. For those three types, this method and
     * isSupportedAccountType both return true.
     */
    public static boolean isUnsupportedAccountType(String accountType) {
        // Mirrors the check above: a null or empty type counts as unsupported.
        if (TextUtils.isEmpty(accountType)) {
            return true;
        }
        return !(accountType.equalsIgnoreCase("com.intouch.communication")
                || accountType.equalsIgnoreCase("org.telegram.messenger")
                || accountType.equalsIgnoreCase("org.telegram.account")
                || accountType.equalsIgnoreCase("org.telegram.messenger.account")
                || accountType.equalsIgnoreCase("com.whatsapp")
                || accountType.equalsIgnoreCase("com.whatsapp.w4b")
                || accountType.equalsIgnoreCase("com.gbwhatsapp")
                || accountType.equalsIgnoreCase("com.gbwhatsapp3")
                || accountType.equalsIgnoreCase("com.twitter.android.auth.login")
                || accountType.equalsIgnoreCase("com.htc.linkedin")
                || accountType.equalsIgnoreCase("com.linkedin.android")
                || accountType.equalsIgnoreCase("com.tencent.mm.account")
                || accountType.equalsIgnoreCase("com.skype.contacts.sync")
                || accountType.equalsIgnoreCase("com.sgiggle.production.account")
                || accountType.equalsIgnoreCase("com.icq.mobile.client")
                || accountType.equalsIgnoreCase("com.viber.voip")
                || accountType.equalsIgnoreCase("com.viber.voip.account")
                || accountType.equalsIgnoreCase("com.android.nimbuzz")
                || accountType.equalsIgnoreCase("com.motorola.android.buacontactadapter")
                || accountType.equalsIgnoreCase("com.motorola.contacts.preloaded")
                || accountType.equalsIgnoreCase("com.motorola.ServiceDialingNumbers")
                || accountType.equalsIgnoreCase("com.truecaller.account")
                || accountType.equalsIgnoreCase("com.mobikwik_new.account")
                || accountType.equalsIgnoreCase("net.one97.paytm")
                || accountType.equalsIgnoreCase("com.google.android.apps.tachyon")
                || accountType.equalsIgnoreCase("com.google.android.gms.matchstick")
                || accountType.equalsIgnoreCase("com.freecharge.android")
                || accountType.equalsIgnoreCase("com.waze")
                || accountType.equalsIgnoreCase("com.myairtelapp"));
    }
}
