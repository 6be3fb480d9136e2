/*
 * Stores a hash for each raw-contact id in the irawcontacts_hash table through greenDAO. Static
 * helpers look rows up by raw-contact id or by hash, update a row, and load every row into a map
 * keyed by hash. All of them go through the sessions held by SessionServices. getOrCreate never
 * inserts, so a record it builds keeps a null id until the caller inserts it.
 */
package com.bravatix.models;

import app.session.SessionServices;

import androidx.collection.SimpleArrayMap;

import java.util.List;

public class IRawContactHashDb {

    /**
     * Primary key, which stays null until the row is inserted; the DAO then writes the SQLite row
     * id back into it.
     */
    private Long id;

    private String irawcontact_id;

    private String hash;

    public IRawContactHashDb(Long id) {
        this.id = id;
    }

    public IRawContactHashDb(Long id, String irawcontact_id,
            String hash) {
        this.id = id;
        this.irawcontact_id = irawcontact_id;
        this.hash = hash;
    }

    public IRawContactHashDb() {
    }

    public String getHash() {
        return hash;
    }
    public Long getId() {
        return id;
    }

    public String getIrawcontact_id() {
        return irawcontact_id;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIrawcontact_id(String irawcontact_id) {
        this.irawcontact_id = irawcontact_id;
    }

    /**
     * Returns the first stored row whose raw-contact id matches. When there is none, it returns a
     * new unsaved record with a null id and a null hash, which the caller must fill in and insert.
     * The column is unique, so at most one row can match.
     */
    public static IRawContactHashDb getOrCreate(String irawcontact_id) {
        DaoSession daoSession = SessionServices.writableSession;

        List<IRawContactHashDb> iRawContactHashDbList =
                daoSession.getIRawContactHashDbDao()
                        .queryBuilder()
                        .where(IRawContactHashDbDao.Properties.Irawcontact_id.eq(irawcontact_id))
                        .list();

        if(iRawContactHashDbList.size() > 0) {
            return iRawContactHashDbList.get(0);
        } else {
            return new IRawContactHashDb(null, irawcontact_id, null);
        }
    }

    /**
     * Writes the entity's fields to the row with the same id. Any exception from the DAO is
     * printed and returned as false instead of being thrown.
     */
    public static boolean updateHashDb(IRawContactHashDb iRawContactHashDb) {
        try {
            DaoSession daoSession = SessionServices.writableSession;
            daoSession.getIRawContactHashDbDao().update(iRawContactHashDb);
            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Loads every row through the readable session and keys each by its hash. Hashes may repeat in
     * the table, so a later row with the same hash replaces the earlier one in the map.
     */
    public static SimpleArrayMap<String, IRawContactHashDb> getSetOfAllHashValues() {
        System.currentTimeMillis();
        SimpleArrayMap<String, IRawContactHashDb> hashIRawContactMap = new SimpleArrayMap<>();
        DaoSession daoSession = SessionServices.readableSession;
        List<IRawContactHashDb> iRawContactHashDbList = daoSession.getIRawContactHashDbDao().loadAll();
        for (IRawContactHashDb iRawContactHashDb : iRawContactHashDbList) {
            hashIRawContactMap.put(iRawContactHashDb.getHash(), iRawContactHashDb);
        }
        System.currentTimeMillis();
        return hashIRawContactMap;
    }

    /**
     * Queries by hash on the writable session and returns the first match, or null when no row has
     * this hash.
     */
    public static IRawContactHashDb checkIfRawExist(final String hash) {
        System.currentTimeMillis();
        DaoSession daoSession = SessionServices.writableSession;

        List<IRawContactHashDb> iRawContactHashDbs =
                daoSession.getIRawContactHashDbDao()
                        .queryBuilder()
                        .where(IRawContactHashDbDao.Properties.Hash.eq(hash))
                        .list();

        IRawContactHashDb iRawContactHashDb = null;

        if(iRawContactHashDbs.size() > 0) {
            iRawContactHashDb = iRawContactHashDbs.get(0);
        }

        System.currentTimeMillis();

        return iRawContactHashDb;
    }

}
