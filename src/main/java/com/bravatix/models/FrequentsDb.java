/*
 * Holds one row of the frequents table: a display name, a photo URI, a JSON string, a time added,
 * a string id and a frequency count, keyed by a Long row id. FrequentsDbDao binds and reads these
 * fields at fixed column positions. The static readEntity here instead builds an entity from any
 * cursor by looking its columns up by name.
 */
package com.bravatix.models;

import app.session.SessionServices;

import android.database.Cursor;

/**
 * Entity mapped to table "frequents".
 */
public class FrequentsDb {

    /**
     * Stays null until the row is inserted; FrequentsDbDao.updateKeyAfterInsert then sets it to
     * the SQLite row id.
     */
    private Long id;
    private String name_for_display;
    private String photo_uri;
    /**
     * Stored in a NOT NULL column, as is icontact_id, so both must be set before the entity is
     * inserted.
     */
    private String icontact_json;
    private Long time_added;
    private String icontact_id;
    private Integer frequency_count;

	private FrequentsDbDao mFrequentsDbDao;


    /**
     * Every constructor fetches the DAO from SessionServices.daoSession. That session must be
     * initialised before any FrequentsDb is built, including those built by readEntity.
     */
    public FrequentsDb() {
		mFrequentsDbDao = SessionServices.daoSession.getFrequentsDbDao();
	}

	/**
	 * Sets only the key; every other field stays null until set.
	 */
	public FrequentsDb(Long id) {
        this.id = id;
		mFrequentsDbDao = SessionServices.daoSession.getFrequentsDbDao();
	}

    public FrequentsDb(Long id, String name_for_display, String photo_uri, String icontact_json, Long time_added, String icontact_id, Integer frequency_count) {
        this.id = id;
        this.name_for_display = name_for_display;
        this.photo_uri = photo_uri;
        this.icontact_json = icontact_json;
        this.time_added = time_added;
        this.icontact_id = icontact_id;
        this.frequency_count = frequency_count;
		mFrequentsDbDao = SessionServices.daoSession.getFrequentsDbDao();
    }

    /**
     * Index order here matches the constructor's parameter order, so ci[0] is the id column and
     * ci[6] the frequency count.
     */
    private static int[] getColumnIndices(Cursor cursor) {
        return new int[]{
            cursor.getColumnIndex(FrequentsDbDao.Properties.Id.columnName),
            cursor.getColumnIndex(FrequentsDbDao.Properties.Name_for_display.columnName),
            cursor.getColumnIndex(FrequentsDbDao.Properties.Photo_uri.columnName),
            cursor.getColumnIndex(FrequentsDbDao.Properties.Icontact_json.columnName),
            cursor.getColumnIndex(FrequentsDbDao.Properties.Time_added.columnName),
            cursor.getColumnIndex(FrequentsDbDao.Properties.Icontact_id.columnName),
            cursor.getColumnIndex(FrequentsDbDao.Properties.Frequency_count.columnName)
        };
    }

    /**
     * Each column is tested with isNull first, so a SQL NULL becomes a null wrapper; for example,
     * a NULL frequency_count makes getFrequency_count return null instead of 0.
     */
    public static FrequentsDb readEntity(Cursor cursor) {
        final int[] ci = getColumnIndices(cursor);
        FrequentsDb entity = new FrequentsDb(
            cursor.isNull(ci[0]) ? null : cursor.getLong(ci[0]), // id
            cursor.isNull(ci[1]) ? null : cursor.getString(ci[1]), // name_for_display
            cursor.isNull(ci[2]) ? null : cursor.getString(ci[2]), // photo_uri
            cursor.isNull(ci[3]) ? null : cursor.getString(ci[3]), // icontact_json
            cursor.isNull(ci[4]) ? null : cursor.getLong(ci[4]), // time_added
            cursor.isNull(ci[5]) ? null : cursor.getString(ci[5]), // icontact_id
            cursor.isNull(ci[6]) ? null : cursor.getInt(ci[6]) // frequency_count
        );
        return entity;
    }
    

    /**
     * May be null when the column held NULL.
     */
    public Integer getFrequency_count() {
        return frequency_count;
    }
    public String getIcontact_id() {
        return icontact_id;
    }

    public String getIcontact_json() {
        return icontact_json;
    }
 
    public Long getId() {
        return id;
    }
 
    public String getName_for_display() {
        return name_for_display;
    }

    public String getPhoto_uri() {
        return photo_uri;
    }

    public Long getTime_added() {
        return time_added;
    }
    
    public void setFrequency_count(Integer frequency_count) {
        this.frequency_count = frequency_count;
    }
    public void setIcontact_id(String icontact_id) {
        this.icontact_id = icontact_id;
    }
 
    public void setIcontact_json(String icontact_json) {
        this.icontact_json = icontact_json;
    }
 
    public void setId(Long id) {
        this.id = id;
    }
 
    public void setName_for_display(String name_for_display) {
        this.name_for_display = name_for_display;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    public void setTime_added(Long time_added) {
        this.time_added = time_added;
    }

}
