/*
 * Builds lists of frequently and recently called numbers from the device call log. Each number is
 * resolved to a contact id, display name and photo id through ContactsInfoRetriever, and results
 * are cached as strings through IntouchIdAccountManager. getCachedFrequentContactsNames reads both
 * cached lists, and on a miss it calls getFrequentContactsNames. That method counts calls per
 * number, sorts the numbers by count, returns the frequent list and appends the recent entries to
 * the caller's list in the same pass. getRecentlyDialledContactsNames is a lighter query that
 * keeps only the first few distinct numbers, and unknown numbers fall back to showing the number
 * as the name.
 */
package com.eltavik.contactbook;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsIOManager {

    private static final String TAG = "ContactsIOManager";
    private Context mContext;
    private ContactsInfoRetriever mContactsInfoRetriever;
    private IntouchIdUtility mIIDUtility;
    private IntouchIdAccountManager mIntouchIdAccMgr;

    /**
     * Upper bound on entries in the list returned by getFrequentContactsNames.
     */
    private static final int MAX_FREQ_CONTACTS = 15;
    /**
     * Upper bound on distinct numbers kept for the recent list by both call-log methods.
     */
    private static final int MAX_RECENT_CONTACTS = 3;

    public ContactsIOManager(Context ctx) {
        mContext = ctx;
        mContactsInfoRetriever = new ContactsInfoRetriever(mContext);
        mIIDUtility = new IntouchIdUtility(mContext);
        mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
    }


    /**
     * Queries at most 25 call-log rows in the provider's default order (newest first) and keeps
     * the first three distinct numbers, then resolves each against contacts. Returns null when the
     * cursor is null or empty; if an exception occurs mid-scan, the rows collected so far are
     * still resolved and returned.
     */
    public ArrayList<ContactItem> getRecentlyDialledContactsNames() {
        ArrayList<ContactItem> tempRecentContactsArrayList = new ArrayList<ContactItem>();
        Cursor cur = null;
        HashMap<String, Integer> callLogsMap = new HashMap<String, Integer>();
        long startTime = System.currentTimeMillis();
        try {
            String[] projection = new String[]{
                    android.provider.CallLog.Calls.CACHED_NAME,
                    android.provider.CallLog.Calls.NUMBER,
                    android.provider.CallLog.Calls.CACHED_NUMBER_LABEL
            };
            // The LIMIT clause is appended to the sort order string, which is how the row count is
            // capped at 25.
            cur = mContext.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 25 ");
            Log.d(TAG, "#getRecentlyDialledContactsNames() QUERY: " + (System.currentTimeMillis() - startTime));
            if(cur == null) {
                Log.w(TAG, "#getRecentlyDialledContactsNames cursor is null.");
                return null;
            }
            else if(cur.getCount() == 0) {
                Log.w(TAG, "#getRecentlyDialledContactsNames cursor is blank.");
                return null;
            }
            else {
                while (cur.moveToNext()) {
                    String dispName = null;
                    String number = null;
                    String label = null;
                    String smInfo = null;

                    dispName = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
                    number = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                    label = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL));

                    // Rows with neither a cached name nor a number are skipped entirely and do not
                    // count toward the limit.
                    if (!TextUtils.isEmpty(dispName) || !TextUtils.isEmpty(number)) {
                        // The size check runs before insertion, so scanning stops at the first
                        // usable row after three distinct numbers. Example: numbers A, A, B, C, D
                        // give A a count of 2, add B and C, then break at D.
                        if (callLogsMap.size() == MAX_RECENT_CONTACTS) {
                            break;
                        }

                        // A null number is a valid HashMap key, so all name-only rows share one
                        // entry and only the first of them is listed.
                        if (callLogsMap.containsKey(number)) {
                            int frequency = callLogsMap.get(number);
                            // increment the call count for that number
                            callLogsMap.put(number, frequency + 1);
                        } else {
                            callLogsMap.put(number, 1);

                            // The cached number label is preferred as the secondary text, with the
                            // raw number as fallback.
                            if (!TextUtils.isEmpty(label)) {
                                smInfo = label;
                            } else if(!TextUtils.isEmpty(number)) {
                                smInfo = number;
                            }
                            tempRecentContactsArrayList.add(new ContactItem(null, null, dispName, null, null, null, null, number, smInfo));
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "#getRecentlyDialledContactsNames Exception reason: " + e.getMessage());
        }
        finally {
            if(cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        // LIST to ContactItems
        ArrayList<ContactItem> recentContactsArrayList = new ArrayList<ContactItem>();
        for(int i = 0; i < tempRecentContactsArrayList.size() && i != tempRecentContactsArrayList.size(); i++) {
            ContactItem tempCi = tempRecentContactsArrayList.get(i);
            String dispName = tempCi.getName();
            String number = tempCi.getNumber();
            String contactId = null;
            String smInfo = tempCi.getSmInfo();

            // Each collected number is looked up through the phone-lookup filter URI; only a
            // result of exactly three values replaces the id and the call-log name.
            Uri phoneLookUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            ArrayList<String> cidAndName = mContactsInfoRetriever.getContactIdNameAndPhLabel(phoneLookUri);
            if (cidAndName != null && cidAndName.size() == 3) {
                contactId = cidAndName.get(0);
                dispName = cidAndName.get(1);
            }

            // Numbers with no known name show the number itself as the name.
            if(TextUtils.isEmpty(dispName) && !TextUtils.isEmpty(number)) {
                dispName = number;
            }
            String photoId = mContactsInfoRetriever.getPhotoId(phoneLookUri);
            recentContactsArrayList.add(new ContactItem(null, contactId, dispName,null, null, photoId, null, number, smInfo));
        }

        return recentContactsArrayList;
    }

    /**
     * Always runs a fresh query and then stores the result, which may be null, under the recent
     * key through serializeItem.
     */
    public ArrayList<ContactItem> getCachedRecentlyDialledContactsNames() {
        ArrayList<ContactItem> recentContactsArrayList = getRecentlyDialledContactsNames();
        // set cache
        mIntouchIdAccMgr.serializeItem("com.eltavik.cachedcontacts.recent", recentContactsArrayList);
        return recentContactsArrayList;
    }

    private void printList(ArrayList<CallLogItem> callLogsList) {
        for(int i = 0; i < callLogsList.size(); i++) {
            CallLogItem ci = callLogsList.get(i);
            Log.d(TAG, "#printList " + ci.getNumber()+ ": " + ci.getCallingFrequency());
        }
    }

    /**
     * The list order follows HashMap iteration order, which is unspecified. Because
     * Collections.sort is stable, numbers with equal counts keep that arbitrary order after
     * sorting.
     */
    private void copyHashMapToList(HashMap<String, Integer> callLogsMap, ArrayList<CallLogItem> callLogsList) {
        List<String> keys = new ArrayList<String>(callLogsMap.keySet());
        for (String number : keys) {
            CallLogItem ci = new CallLogItem(number, callLogsMap.get(number));
            callLogsList.add(ci);
        }
    }

    /**
     * Sorts in place by descending call count, with null items placed first. Example: counts 3, 7
     * and 1 become 7, 3 and 1.
     */
    private void sortList(ArrayList<CallLogItem> callLogsList) {
        Collections.sort(callLogsList, new Comparator<CallLogItem>()
        {
            @Override
            public int compare(CallLogItem s1, CallLogItem s2)
            {
                // Return 0 if both items are null.
                if (s1 == null && s2 == null)
                {
                    return 0;
                }
                else if (s1 == null)
                {
                    // Define, that null is smaller than everything.
                    return -1;
                }
                else if (s2 == null)
                {
                    // Define, that an object is always greater than null.
                    return 1;
                }
                else {
                    // Higher calling frequency comes first.
                    Integer i1 = s1.getCallingFrequency();
                    Integer i2 = s2.getCallingFrequency();
                    // Integer.compareTo returns -1, 0 or 1, so negating it reverses the order
                    // without overflow.
                    return -i1.compareTo(i2);
                }
            }
        });
    }

    /**
     * Pairs a number with its call count so the counts can be sorted; it is built only from the
     * map in copyHashMapToList.
     */
    private class CallLogItem {
        private String mNumber;
        private Integer mFrequency;

        public CallLogItem(String number, int freq) {
            mNumber = number;
            mFrequency = freq;
        }

        public Integer getCallingFrequency() {
            return mFrequency;
        }

        public String getNumber() {
            return mNumber;
        }
    }

    /**
     * Scans up to 500 of the newest call-log rows and counts calls per number. It records the
     * first (newest) occurrence of each number as a recent candidate, then returns the top 15
     * numbers by count. The first three candidates are appended to recentContactsArrayListRef,
     * which must be non-null and is never cleared here. Returns null, leaving that list untouched,
     * when the cursor is null or empty.
     */
    public ArrayList<ContactItem> getFrequentContactsNames(ArrayList<ContactItem> recentContactsArrayListRef) {
        HashMap<String, Integer> callLogsMap = new HashMap<String, Integer>();
        ArrayList<CallLogItem> callLogsList = new ArrayList<CallLogItem>();
        ArrayList<ContactItem> freqContactsArrayList = new ArrayList<ContactItem>();
        ArrayList<ContactItem> tempRecentContactsArrayList = new ArrayList<ContactItem>();
        Cursor cur = null;

        try {
            String[] projection = new String[]{
                    android.provider.CallLog.Calls.CACHED_NAME
                    , android.provider.CallLog.Calls.NUMBER
                    , android.provider.CallLog.Calls.CACHED_NUMBER_LABEL
            };
            cur = mContext.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 500");

            if(cur == null) {
                Log.w(TAG, "#getFrequentContactsNames cursor is null.");
                return null;
            }
            else if(cur.getCount() == 0) {
                Log.w(TAG, "#getFrequentContactsNames cursor is blank.");
                return null;
            }
            else {
                while (cur.moveToNext()) {

                    String dispName = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
                    String number = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                    String label = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL));
                    String smInfo = null;

                    // smInfo is computed for every usable row but is kept only on the first
                    // occurrence of a number.
                    if (!TextUtils.isEmpty(dispName) || !TextUtils.isEmpty(number)) {
                        if(!TextUtils.isEmpty(label)) {
                            smInfo = label;
                        } else if(!TextUtils.isEmpty(number)) {
                            smInfo = number;
                        }

                        if (callLogsMap.containsKey(number)) {
                            int frequency = callLogsMap.get(number);
                            // increment the call count for that number
                            callLogsMap.put(number, frequency + 1);
                        } else {
                            // there is no such number. Create a new key-value pair
                            callLogsMap.put(number, 1);
                            // update recent for that number
                            tempRecentContactsArrayList.add(new ContactItem(
                                    null, null, dispName,null, null, null, null, number, smInfo));
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "#getFrequentContactsNames Exception reason: " + e.getMessage());
        }
        finally {
            if(cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        // Put HashMap into List of CallLogItems, then sort the list
        Log.d(TAG, "#getFrequentContactsNames HashMap size: " + callLogsMap.size());
        // This runs even after an exception in the scan, so partial counts still produce a result.
        copyHashMapToList(callLogsMap, callLogsList);
        Log.v(TAG, "#getFrequentContactsNames List size: " + callLogsList.size());
        sortList(callLogsList);

        for(int i = 0; i < MAX_FREQ_CONTACTS && i < callLogsList.size(); i++) {
            CallLogItem ci = callLogsList.get(i);
            String dispName = null;
            String contactId = null;
            String smInfo = null;
            String label = null;

            Log.d(TAG, "#printList2 " + ci.getNumber()+ ": " + ci.getCallingFrequency());

            String number = ci.getNumber();

            Uri phoneLookUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            ArrayList<String> cidAndName = mContactsInfoRetriever.getContactIdNameAndPhLabel(phoneLookUri);
            if (cidAndName != null && cidAndName.size() == 3) {
                contactId = cidAndName.get(0);
                dispName = cidAndName.get(1);
                label = cidAndName.get(2);
            }

            // For a number found in contacts, the phone label becomes the secondary text when
            // present, otherwise the number. When no contact is found, both branches are skipped.
            if (!TextUtils.isEmpty(dispName) && !TextUtils.isEmpty(label)) {
                smInfo = label;
            } else if (!TextUtils.isEmpty(dispName) && !TextUtils.isEmpty(number)) {
                smInfo = number;
            }

            // Unknown numbers show the number as the name and no secondary text, so the number is
            // not displayed twice.
            if(TextUtils.isEmpty(dispName) && !TextUtils.isEmpty(number)) {
                dispName = number;
                smInfo = null;
            }
            String photoId = mContactsInfoRetriever.getPhotoId(phoneLookUri);
            freqContactsArrayList.add(new ContactItem(null, contactId, dispName,null, null, photoId, null, number, smInfo));
        }
        // Unlike the frequent list, recent entries keep the call-log label or number as secondary
        // text; only the id and name are replaced when the lookup succeeds.
        for(int i = 0; i < tempRecentContactsArrayList.size() && i < MAX_RECENT_CONTACTS; i++) {
            ContactItem tempCi = tempRecentContactsArrayList.get(i);
            String dispName = tempCi.getName();
            String number = tempCi.getNumber();
            String smInfo = tempCi.getSmInfo();
            String contactId = null;

            Uri phoneLookUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            ArrayList<String> cidAndName = mContactsInfoRetriever.getContactIdNameAndPhLabel(phoneLookUri);
            if (cidAndName != null && cidAndName.size() == 3) {
                contactId = cidAndName.get(0);
                dispName = cidAndName.get(1);
            }

            if(TextUtils.isEmpty(dispName) && !TextUtils.isEmpty(number)) {
                dispName = number;
                smInfo = null;
            }
            String photoId = mContactsInfoRetriever.getPhotoId(phoneLookUri);
            // Results go into the caller's list rather than a return value, so the caller sees
            // them through its own reference.
            recentContactsArrayListRef.add(new ContactItem(null, contactId, dispName,null, null, photoId, null, number, smInfo));
        }

        return freqContactsArrayList;
    }

    private void printHashMap(HashMap<String, Integer> callLogsMap) {
        List<String> keys = new ArrayList<String>(callLogsMap.keySet());
        for (String key : keys) {
            Log.d(TAG, "#printHashMap " + key + ": " + String.valueOf(callLogsMap.get(key)));
        }
    }

    /**
     * Returns the frequent list and appends recent entries to recentContactsReference, so a null
     * reference is rejected up front. Cached JSON is used when the frequent entry parses to a list
     * and the reference list ends up non-empty. Otherwise both lists are rebuilt from the call log
     * and written back to the cache.
     */
    public ArrayList<ContactItem> getCachedFrequentContactsNames(ArrayList<ContactItem> recentContactsReference) {
        ArrayList<ContactItem> freqContactsArrayList = null;

        if (recentContactsReference == null) {
            Log.i(TAG, "#getCachedFrequentContactsNames recentContactsReference is null. This should not happen, else it wont reflect the changes in recentContactsReference variable. Returning.");
            return null;
        }

        // The size before loading is recorded so that on a miss, entries appended from the recent
        // cache can be removed before the fresh query appends its own. Example: a list of 0 items
        // gains 2 from cache, the frequent entry is missing, and those 2 are cleared.
        int initialRecentSize = recentContactsReference.size();
        freqContactsArrayList = getParsedContactsArray(mIntouchIdAccMgr.getAccManagerValue("com.eltavik.cachedcontacts.frequent", null), null);
        // The return value is ignored because the parsed items are appended straight into
        // recentContactsReference.
        getParsedContactsArray(mIntouchIdAccMgr.getAccManagerValue("com.eltavik.cachedcontacts.recent", null), recentContactsReference);

        if (freqContactsArrayList != null && recentContactsReference.size() != 0) {
            Log.v(TAG, "#getParsedContactsArray RETRIEVED from the cache");
        } else {
            Log.w(TAG, "#getParsedContactsArray NOT FOUND in the cache");
            recentContactsReference.subList(initialRecentSize, recentContactsReference.size()).clear();
            freqContactsArrayList = getFrequentContactsNames(recentContactsReference);
            // set cache
            setStringifiedContactsArray("com.eltavik.cachedcontacts.frequent", freqContactsArrayList);
            setStringifiedContactsArray("com.eltavik.cachedcontacts.recent", recentContactsReference);
        }
        return freqContactsArrayList;
    }


    /**
     * Stores the list as one JSON array string built from each item's toJSON output; a null list
     * writes nothing.
     */
    private void setStringifiedContactsArray(String key, ArrayList<ContactItem> contactsArrayList) {
        if (contactsArrayList == null) {
            return;
        }

        JSONArray contactsJsonArr = new JSONArray();
        ContactItem ci = null;
        for(int i = 0; i < contactsArrayList.size(); i++) {
            ci = contactsArrayList.get(i);
            contactsJsonArr.put(ci.toJSON());
        }

        mIntouchIdAccMgr.setAccManagerValue(key, contactsJsonArr.toString());
    }

    /**
     * Parses a JSON array string into ContactItems. Items are appended to arrayToFillInto when it
     * is given, and that same list is returned; otherwise a new list is created and returned. Null
     * input returns null without touching the target. Malformed JSON is logged and leaves the
     * target unchanged, and an element that is not an object reaches toContact as null.
     */
    private ArrayList<ContactItem> getParsedContactsArray(String jsonArrayOfContacts, ArrayList<ContactItem> arrayToFillInto) {
        if (jsonArrayOfContacts == null) {
            return null;
        }

        JSONArray contactsJsonArr = null;
        try {
            contactsJsonArr = new JSONArray(jsonArrayOfContacts);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (arrayToFillInto == null) {
            arrayToFillInto = new ArrayList<ContactItem>();
        }

        JSONObject contactItemJsonObj = null;
        if (contactsJsonArr != null) {
            for(int i = 0; i < contactsJsonArr.length(); i++) {
                contactItemJsonObj = null;
                try {
                    contactItemJsonObj = contactsJsonArr.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ContactItem ci = ContactItem.toContact(contactItemJsonObj);
                arrayToFillInto.add(ci);
            }
        }

        return arrayToFillInto;
    }
}
