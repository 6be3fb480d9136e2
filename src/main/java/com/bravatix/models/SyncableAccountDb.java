/*
 * Entity for one row of the syncable_accounts table, looked up by the pair of account type and
 * account name, with sync, read-only and confirmation flags plus a label and a count. The static
 * helpers use a greenDAO session, either passed in or the shared one in SessionServices, to find a
 * row by that pair, to insert or update a row while keeping its stored choices, to switch sync off
 * for a whole account type, and to list rows ready to sync. SyncableAccountDbDao maps the fields
 * to and from columns.
 */
package com.bravatix.models;

import app.session.SessionServices;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.WhereCondition.PropertyCondition;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.bravatix.utils.AccountTypes;
import com.bravatix.utils.AppUtils;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class SyncableAccountDb {

    private Long id;
    private String account_type;
    private String account_name;
    private String label;
    private Boolean sync;
    private Integer count;
    private Boolean read_only;
    private Boolean confirmation_required;

    public SyncableAccountDb() {

    }

    public SyncableAccountDb(Long id) {
        this.id = id;
    }

    /**
     * This form leaves confirmation_required null, which getConfirmation_required reports as
     * false.
     */
    public SyncableAccountDb(Long id, String account_type, String account_name, String label, Boolean sync, Integer count, Boolean read_only) {
        this.id = id;
        this.account_type = account_type;
        this.account_name = account_name;
        this.label = label;
        this.sync = sync;
        this.count = count;
        this.read_only = read_only;
    }

    public SyncableAccountDb(Long id, String account_type, String account_name, String label, Boolean sync, Integer count, Boolean read_only, Boolean confirmation_required) {
        this.id = id;
        this.account_type = account_type;
        this.account_name = account_name;
        this.label = label;
        this.sync = sync;
        this.count = count;
        this.read_only = read_only;
        this.confirmation_required = confirmation_required;
    }

    /**
     * Both conditions must hold. A null or empty argument is matched with IS NULL, so a row
     * storing an empty string is not found by an empty argument. With several matches, the first
     * row the query returns wins, as no order is set; null when nothing matches.
     */
    public static SyncableAccountDb getAccountForAccountNameAndType(DaoSession daoSession, String account_type, String account_name) {
        WhereCondition whereCondition1, whereCondition2;
        if (TextUtils.isEmpty(account_type)) {
            whereCondition1 = new PropertyCondition(SyncableAccountDbDao.Properties.Account_type, " IS NULL");
        } else {
            whereCondition1 = SyncableAccountDbDao.Properties.Account_type.eq(account_type);
        }

        if (TextUtils.isEmpty(account_name)) {
            whereCondition2 = new PropertyCondition(SyncableAccountDbDao.Properties.Account_name, " IS NULL");
        } else {
            whereCondition2 = SyncableAccountDbDao.Properties.Account_name.eq(account_name);
        }

        QueryBuilder<SyncableAccountDb> qb = daoSession.getSyncableAccountDbDao().queryBuilder()
                .where(whereCondition1, whereCondition2);
        List<SyncableAccountDb> list = qb.list();
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Inserts dbObj when no row has its type and name, otherwise updates the existing row with it.
     * Returns a pair: first value 0 for insert or 1 for update, second value the confirmation
     * flag, which the getter keeps from being null.
     */
    public static Pair<Integer, Boolean> createOrUpdate(SyncableAccountDb dbObj) {
        DaoSession daoSession = SessionServices.daoSession;
        SyncableAccountDb accountDb = getAccountForAccountNameAndType(daoSession, dbObj.getAccount_type(), dbObj.getAccount_name());
        String account_type = dbObj.getAccount_type();
        if (accountDb == null) {
            // A new row's sync and read-only flags come from the AccountTypes checks on its type,
            // replacing whatever dbObj held.
            dbObj.setSync(AccountTypes.isUnsupportedAccountType(account_type));
            dbObj.setRead_only(AccountTypes.isSupportedAccountType(account_type));
            daoSession.insert(dbObj);                          // If it does not exists, insert a new record
            return new Pair<>(0, dbObj.getConfirmation_required());
        } else {
            // Taking the stored id makes the update hit the existing row; sync and
            // confirmation_required are also copied so those stored values survive, while label,
            // count, read_only and the rest come from dbObj, and a null there is written as NULL.
            dbObj.setId(accountDb.getId());
            dbObj.setSync(accountDb.getSync());
            dbObj.setConfirmation_required(accountDb.getConfirmation_required());
            daoSession.update(dbObj);                          // If it does exists, update existing record
            return new Pair<>(1, dbObj.getConfirmation_required());
        }
    }

    /**
     * Sets sync to false on every row of the given type and writes them in one transaction; a null
     * or empty type changes nothing, and any exception is printed and swallowed.
     */
    public static void turnOffSyncByAccountType(String accountType) {
        try {
            DaoSession daoSession = SessionServices.daoSession;
            AbstractDao dao = daoSession.getSyncableAccountDbDao();

            if (!AppUtils.isNullOrEmpty(accountType)) {

                QueryBuilder<SyncableAccountDb> queryBuilder = dao.queryBuilder();
                queryBuilder.where(SyncableAccountDbDao.Properties.Account_type.eq(accountType));
                List<SyncableAccountDb> accountDbList = queryBuilder.list();

                for (SyncableAccountDb accountDb : accountDbList) {
                    accountDb.setSync(false);
                }

                dao.updateInTx(accountDbList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * greenDAO turns the strings TRUE and FALSE for Boolean properties into 1 and 0, so this
     * returns rows with SYNC = 1 and CONFIRMATION_REQUIRED = 0; a row with NULL in either column
     * matches neither and is left out.
     */
    public static List<SyncableAccountDb> getAccountsTobeSynced() {
        DaoSession daoSession = SessionServices.daoSession;
        QueryBuilder<SyncableAccountDb> qb = daoSession.getSyncableAccountDbDao().queryBuilder()
                .where(SyncableAccountDbDao.Properties.Sync.eq("TRUE"))
                .where(SyncableAccountDbDao.Properties.Confirmation_required.eq("FALSE"));
        return qb.list();
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_type() {
        return account_type;
    }

    /**
     * Never returns null: a missing value reads as false here, in createOrUpdate's result and when
     * the DAO binds the column.
     */
    public Boolean getConfirmation_required() {
        return confirmation_required != null ? confirmation_required : false;
    }

    public Integer getCount() {
        return count;
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getRead_only() {
        return read_only;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setConfirmation_required(Boolean confirmation_required) {
        this.confirmation_required = confirmation_required;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRead_only(Boolean read_only) {
        this.read_only = read_only;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}
