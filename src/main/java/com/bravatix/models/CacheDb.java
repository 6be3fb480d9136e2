/*
 * Holds one row of the data_cache table: an id, an api_type and key, the cached data text, update
 * and expiry times, and a hash of the data. The six-argument constructor and setData compute the
 * hash from data through AppUtils.hashString, while the seven-argument constructor and setHash
 * take it as given. So the hash matches data only when one of the first two wrote it last.
 * CacheDbDao builds instances from cursor rows and binds them back to statements, and toString
 * prints the fields as a multi-line block with relative times.
 */
package com.bravatix.models;

import android.text.format.DateUtils;

import com.bravatix.utils.AppUtils;

public class CacheDb {

    /**
     * Row key stored in the _id column. CacheDbDao binds it only when non-null, and after an
     * insert updateKeyAfterInsert sets it to the new row id.
     */
    private Long id;
    private String api_type;
    private String key;
    /**
     * Must be non-null when saved, because CacheDbDao binds it without a null check to the NOT
     * NULL DATA column.
     */
    private String data;

    /**
     * Both times are held as Long and may be null. toString treats them as epoch milliseconds, the
     * unit DateUtils.getRelativeTimeSpanString expects.
     */
    private Long time_updated;
    private Long time_expires;

    /**
     * Hash of the cached data.
     */
    private String hash;

    public CacheDb() {
    }

    public CacheDb(Long id) {
        this.id = id;
    }

    /**
     * Takes hash as given, with no check against data. CacheDbDao.readEntity uses this form, so
     * the hash stored in the row is kept as read, null included.
     */
    public CacheDb(Long id, String apiType, String key, String data, Long timeUpdated, Long timeExpires, String hash) {
        this.id = id;
        this.api_type = apiType;
        this.key = key;
        this.data = data;
        this.time_updated = timeUpdated;
        this.time_expires = timeExpires;
        this.hash = hash;
    }

    public CacheDb(Long id, String apiType, String key, String data, Long timeUpdated, Long timeExpires) {
        this.id = id;
        this.api_type = apiType;
        this.key = key;
        this.data = data;
        this.time_updated = timeUpdated;
        this.time_expires = timeExpires;
        // Unlike the seven-argument constructor, this one derives hash from data through
        // AppUtils.hashString rather than taking it as given, so the two start out in step.
        this.hash = AppUtils.hashString(data);
    }

    public String getApi_type() {
        return api_type;
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        // The hash is recomputed on each call, before data is assigned. A later setHash can still
        // replace it, as CacheDbDao.readEntity(Cursor, CacheDb, int) does.
        this.setHash(AppUtils.hashString(data));
        this.data = data;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getTime_expires() {
        return time_expires;
    }

    public void setTime_expires(Long time_expires) {
        this.time_expires = time_expires;
    }

    public Long getTime_updated() {
        return time_updated;
    }

    public void setTime_updated(Long time_updated) {
        this.time_updated = time_updated;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // DateUtils.getRelativeTimeSpanString takes a primitive long, so a null time_updated or
        // time_expires is printed as null instead. Unboxing a null Long throws
        // NullPointerException. The "view_id" label prints api_type.
        sb.append("\n^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\n")
                .append("id : ").append(this.id).append("\n")
                .append("key : ").append(this.key).append("\n")
                .append("view_id : ").append(this.api_type).append("\n")
                .append("data : ").append(this.data).append("\n")
                .append("time_updated : ").append(this.time_updated == null ? null : DateUtils.getRelativeTimeSpanString(this.time_updated)).append("\n")
                .append("time_expires : ").append(this.time_expires == null ? null : DateUtils.getRelativeTimeSpanString(this.time_expires)).append("\n")
                .append("hash : ").append(this.hash).append("\n")
                .append("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\n");
        return sb.toString();
    }
}
