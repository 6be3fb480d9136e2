/*
 * Keeps IContact objects in one process-wide HashMap keyed by string and reached through
 * getInstance. put replaces any entry already stored under the same key.
 */
package com.bravatix.models;

import com.bravatix.utils.AppLogger;

import java.util.HashMap;

public class IContactsCache {
    
    /**
     * The instance is created when the class loads, so every caller of getInstance shares this one
     * map.
     */
    private static final IContactsCache sIContactsCache = new IContactsCache();

    private HashMap<String, IContact> mCacheData = new HashMap<>();

    public static IContactsCache getInstance(){
        return sIContactsCache;
    }

    public IContact get(String key){
        return mCacheData.get(key);
    }

    public void put(String key, IContact iContact){
        mCacheData.put(key, iContact);
        try {
            String tag = AppLogger.TAG;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public IContact remove(String key){
        // Returns the removed contact, or null if the key was absent.
        return mCacheData.remove(key);
    }

    public int size(){
        return mCacheData.size();
    }

}
