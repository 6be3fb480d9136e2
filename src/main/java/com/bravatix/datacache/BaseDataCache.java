package com.bravatix.datacache;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravatix.models.CacheDb;
import com.bravatix.models.CacheDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.utils.AppUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import app.session.SessionServices;

/**
 * Stores JSON strings as CacheDb rows identified by api type (mType) and key, read and written
 * through mCacheDbDao.
 */
public abstract class BaseDataCache {
    protected Gson mGson;
    private CacheDbDao mCacheDbDao = null;

    private String mType;
    private String mSubType;

    private String mCacheDestination;

    /**
     * 60 minutes, which is 3,600,000 ms.
     */
    private static final long DEFAULT_DELTA = TimeUnit.MINUTES.toMillis((long) 60);
    private long mExpiryTimeDelta;

    public BaseDataCache(String cacheDestination, String api_type, String key) {
        this.mGson = new Gson();
        this.mExpiryTimeDelta = DEFAULT_DELTA;

        // Only these two destinations are accepted. Any other value, including null, throws
        // IllegalArgumentException.
        if (!"dataCache:source:externalCacheDirectory".equals(cacheDestination) && !"dataCache:source:masterDatabase".equals(cacheDestination)) {
            throw new IllegalArgumentException("type of cache not supported");
        } else {
            AbstractDao dao = null;
            // Both destinations are tables of the one app database (SessionServices, opened when
            // the app starts).
            if ("dataCache:source:externalCacheDirectory".equalsIgnoreCase(cacheDestination)) {

                DaoSession daoSession = SessionServices.writableSession;

                if (daoSession != null) {
                    dao = daoSession.getCacheDbDao();
                }

            } else {
                dao = SessionServices.writableSession.getCacheDbDao();
            }

            this.mCacheDbDao = (CacheDbDao) dao;
            this.mCacheDestination = cacheDestination;
            // An empty type or key leaves mType or mSubType null.
            if (!AppUtils.isEmptyString(api_type)) {
                this.mType = api_type;
            }

            if (!AppUtils.isEmptyString(key)) {
                this.mSubType = key;
            }

            this.mExpiryTimeDelta = DEFAULT_DELTA;
        }
    }

    /**
     * Returns the newest row for (mSubType, mType) by Time_updated. Returns null when there is no
     * row, no dao, or the query throws.
     */
    public final CacheDb findLatestCacheEntry() {
        CacheDb cacheDb = null;

        try {

            if (this.mCacheDbDao != null) {

                QueryBuilder<CacheDb> queryBuilder = mCacheDbDao.queryBuilder();

                queryBuilder.where(CacheDbDao.Properties.Key.eq(this.mSubType));
                queryBuilder.where(CacheDbDao.Properties.Api_type.eq(this.mType));

                queryBuilder.orderDesc(CacheDbDao.Properties.Time_updated);
                queryBuilder.limit(1);
                List<CacheDb> items = queryBuilder.list();
                if (!AppUtils.isEmptyList(items)) {
                    cacheDb = items.get(0);
                } else {
                    cacheDb = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            cacheDb = null;
        }
        return cacheDb;

    }

    /**
     * Returns the first row for (key, mType), with no ordering. If duplicate rows exist, which one
     * comes back is not fixed.
     */
    public final CacheDb findCacheEntryByKey(String key) {
        CacheDb cacheDb = null;

        try {

            if (this.mCacheDbDao != null) {

                QueryBuilder<CacheDb> queryBuilder = mCacheDbDao.queryBuilder();

                queryBuilder.where(CacheDbDao.Properties.Key.eq(key));
                queryBuilder.where(CacheDbDao.Properties.Api_type.eq(this.mType));

                queryBuilder.limit(1);
                List<CacheDb> items = queryBuilder.list();
                if (!AppUtils.isEmptyList(items)) {
                    cacheDb = items.get(0);
                } else {
                    cacheDb = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            cacheDb = null;
        }
        return cacheDb;
    }

    /**
     * Keeps the newest `limit` rows of this type and deletes the rest. With DESC order, offset
     * skips the keepers and limit -1 removes the cap. For example, 25 rows with limit 20 deletes
     * the 5 oldest. Any exception, including a null mCacheDbDao, is printed and nothing is
     * deleted.
     */
    public void clearCacheByTimeUpdatedWithLimit(int limit) {

        try {

            QueryBuilder<CacheDb> queryBuilder = mCacheDbDao.queryBuilder();

            queryBuilder.where(CacheDbDao.Properties.Api_type.eq(this.mType));
            queryBuilder.orderDesc(CacheDbDao.Properties.Time_updated);
            queryBuilder.limit(-1);
            queryBuilder.offset(limit);
            List<CacheDb> cacheList = queryBuilder.list();
            List<Long> ids = new ArrayList<>();
            for (CacheDb cacheDb : cacheList) {

                ids.add(cacheDb.getId());
            }

            queryBuilder = mCacheDbDao.queryBuilder();
            queryBuilder.where(CacheDbDao.Properties.Id.in(ids));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes every row of this api type, whatever its key. Errors are silently dropped.
     */
    public void clearCacheDbForType() {
        try {
            if (mCacheDbDao != null) {
                QueryBuilder<CacheDb> queryBuilder = mCacheDbDao.queryBuilder();
                queryBuilder.where(CacheDbDao.Properties.Api_type.eq(this.mType));
                queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Returns 0 when there is no dao or the count query throws.
     */
    public long getCacheDbSizeForType() {
        long count = 0;
        try {
            if (mCacheDbDao != null) {

                QueryBuilder<CacheDb> queryBuilder = mCacheDbDao.queryBuilder();
                queryBuilder.where(CacheDbDao.Properties.Api_type.eq(this.mType));
                count = queryBuilder.count();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Get cached data of the latest entry
     */
    @Nullable
    public String get() {
        String cachedJson = null;
        CacheDb cacheDb = findLatestCacheEntry();
        if (cacheDb != null) {
            // Expiry is not enforced; the comparison result is unused
            cacheDb.getTime_expires().compareTo(System.currentTimeMillis());
            cachedJson = cacheDb.getData();
        }
        return cachedJson;
    }

    /**
     * Deletes only the newest entry for this type and key. It always returns false, whether or not
     * a row was deleted.
     */
    public boolean invalidateCache() {
        CacheDb cacheDb = findLatestCacheEntry();
        if (cacheDb != null) {
            try {
                mCacheDbDao.delete(cacheDb);
            } catch (Exception e) {

            }
        }
        return false;
    }

    public boolean invalidateCacheForKey(String key) {
        CacheDb cacheDb = findCacheEntryByKey(key);
        if (cacheDb != null) {
            try {
                mCacheDbDao.delete(cacheDb);
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Get the last updated time of our current cache, regardless of whether it has expired
     * This is purely for checking if we got new data or not
     *
     * @return Last set whenever an entry is inserted
     */
    @Nullable
    public Long getCacheLastUpdatedTime() {

        // Uses the same query as findLatestCacheEntry, but returns only its Time_updated. Returns
        // null when there is no row, no dao, or an error.
        Long lastUpdatedTime = null;
        try {
            if (this.mCacheDbDao != null) {

                QueryBuilder<CacheDb> queryBuilder = mCacheDbDao.queryBuilder();

                queryBuilder.where(CacheDbDao.Properties.Key.eq(this.mSubType));
                queryBuilder.where(CacheDbDao.Properties.Api_type.eq(this.mType));

                queryBuilder.orderDesc(CacheDbDao.Properties.Time_updated);
                queryBuilder.limit(1);
                List<CacheDb> items = queryBuilder.list();
                if (!AppUtils.isEmptyList(items)) {
                    lastUpdatedTime = items.get(0).getTime_updated();
                }
            }
            return lastUpdatedTime;

        } catch (Exception e) {
            e.printStackTrace();
            lastUpdatedTime = null;
        }
        return lastUpdatedTime;
    }

    /**
     * Insert or update, depending on whether or not it exists
     *
     * @param data the JSON to be saved as string
     * @return true if cache was updated, or created
     * false if it wasn't updated (entry already exists and has the same hash value)
     */
    public boolean put(String data) {
        // If any step throws, the exception is printed and true is still returned.
        boolean isUpdated = true;
        try {
            CacheDb cacheDb = findLatestCacheEntry();
            if (cacheDb == null) {
                cacheDb = new CacheDb();
                cacheDb.setData(data);
                cacheDb.setApi_type(mType);
                cacheDb.setKey(mSubType);
                cacheDb.setTime_updated(System.currentTimeMillis());
                // -1 selects DEFAULT_DELTA; any other value is added to the current time as is.
                if (mExpiryTimeDelta == -1) {
                    // default time
                    cacheDb.setTime_expires(System.currentTimeMillis() + DEFAULT_DELTA);
                } else {
                    // delta set
                    cacheDb.setTime_expires(System.currentTimeMillis() + mExpiryTimeDelta);
                }

                // Insert
                mCacheDbDao.insert(cacheDb);
                isUpdated = true;
            } else {

                String oldHash = cacheDb.getHash();
                String newHash = AppUtils.computeHash(data);    // just to check

                if (oldHash.equals(newHash)) {
                    // no need to update anything
                    isUpdated = false;
                } else {
                    // update old data with new data
                    cacheDb.setData(data);
                    // Only the data changes on update; Time_updated and Time_expires keep their
                    // insert-time values.
                    mCacheDbDao.update(cacheDb);
                    isUpdated = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdated;
    }

    /**
     * Set the expiry time delta
     *
     * @param deltaInMillis time in ms after which cached date expires (from time of insert)
     */
    public void setExpiryTimeInMs(long deltaInMillis) {
        mExpiryTimeDelta = deltaInMillis;
    }

    /**
     * Call this only if performing a call with cache or choosing to invalidate cache explicitly.
     *
     * @param response Response object from the corresponding call
     */
    public boolean invalidateCache(Response response) {

        // For a non-null response, false is returned whatever the status check did. A null
        // response deletes the newest entry.
        if (response != null) {
            int status = response.code();
            invalidateCache(status);
        } else {
            // Invalidate old cache if response was null
            return invalidateCache();
        }

        return false;
    }

    /**
     * @param status Http status code recevied from server
     */
    public boolean invalidateCache(int status) {
        // Only 401, 403 and 404 drop the newest entry; every other status leaves the cache as it
        // is.
        if (status == 401 || status == 403 || status == 404) {
            // The cache is invalid now.
            return invalidateCache();
        }
        return false;
    }


    /**
     * Insert or update key-json combination, depending on if it exists
     *
     * @return true if cache was updated, or created
     * false if it wasn't updated (entry already exists and has the same hash value)
     */
    public boolean putForKey(String key, String data) {
        boolean isUpdated = true;
        try {
            // Looks up the row by the given key instead of mSubType; new rows are stored under
            // that key.
            CacheDb cacheDb = findCacheEntryByKey(key);
            if (cacheDb == null) {
                cacheDb = new CacheDb();
                cacheDb.setData(data);
                cacheDb.setApi_type(mType);
                cacheDb.setKey(key);
                cacheDb.setTime_updated(System.currentTimeMillis());
                if (mExpiryTimeDelta == -1) {
                    // default time
                    cacheDb.setTime_expires(System.currentTimeMillis() + DEFAULT_DELTA);
                } else {
                    // delta set
                    cacheDb.setTime_expires(System.currentTimeMillis() + mExpiryTimeDelta);
                }

                // Insert
                mCacheDbDao.insert(cacheDb);
                isUpdated = true;
            } else {
                String oldHash = cacheDb.getHash();
                String newHash = AppUtils.computeHash(data);    // just to check

                if (oldHash.equals(newHash)) {
                    // no need to update anything
                    isUpdated = false;
                } else {
                    // update old data with new data
                    cacheDb.setData(data);
                    mCacheDbDao.update(cacheDb);
                    isUpdated = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdated;
    }

    /**
     * Get saved data for a particular key assuming the base class was constructed with keys required
     */
    public String getForKey(String key) {
        String cachedJson = null;
        CacheDb cacheDb = findCacheEntryByKey(key);
        if (cacheDb != null) {
            //Expiry times for a key is not needed/supported.
            cachedJson = cacheDb.getData();
        }
        return cachedJson;
    }

    public String getSubType() {
        return mSubType;
    }

    public String getType() {
        return mType;
    }
}
