/*
 * Entity for the remember_contact table, plus static helpers that read and write that table
 * through SessionServices sessions. Each row ties a contact id to CHOICE_REMEMBER or
 * CHOICE_DONT_REMEMBER. setData inserts rows, and the count helpers read them back through the DAO
 * query builder or through raw SQL. getContactsCursorForSyteniaGame queries icontacts for contacts
 * that have no row here yet, and getRandomIContactForMelriVexGame picks one row of that cursor at
 * random.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.database.Cursor;

import androidx.annotation.Nullable;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.Random;

public class RememberContact {

    /**
     * Stored in the CHOICE column; the raw SQL counts below compare against the literals 0 and 1,
     * so these values must stay in step with them.
     */
    public final static int CHOICE_DONT_REMEMBER = 0;
    public final static int CHOICE_REMEMBER = 1;
    /**
     * The fields are boxed, so a NULL column reads back as null. The id stays null until insert,
     * when the DAO writes back the generated row id.
     */
    private Integer choice;
    private Long contact_id;
    private Long id;

    public RememberContact(){
    }

    /**
     * Loads every choice-0 row into a list and returns its size. setData never checks for an
     * existing row, so one contact id can be counted more than once.
     */
    public static int getContactCountDontRemember() {
        QueryBuilder queryBuilder = SessionServices.writableSession.getRememberContactDao().queryBuilder();
        queryBuilder.where(RememberContactDao.Properties.Choice.eq(CHOICE_DONT_REMEMBER), new WhereCondition[0]);
        return queryBuilder.list().size();
    }
    public static int getContactCountRemember(){
        QueryBuilder queryBuilder = SessionServices.writableSession.getRememberContactDao().queryBuilder();
        queryBuilder.where(RememberContactDao.Properties.Choice.eq(CHOICE_REMEMBER), new WhereCondition[0]);
        return queryBuilder.list().size();
    }

    /**
     * Returns an open cursor that the caller must close. A contact qualifies only if it has no
     * remember_contact row of either choice, context and context_emoji are null, deleted is '0',
     * and at least one name part is set. SQLite's IS NOT treats NULL as a value, so a null given
     * name or company still passes the last two tests.
     */
    public static Cursor getContactsCursorForSyteniaGame(){
        boolean onlyPhoneContacts = AccountDataStore.instance.isDisplayOnlyPhoneContacts();
        String sql_query = "SELECT * FROM icontacts"
                + " ic WHERE NOT EXISTS "
                + " (SELECT " + RememberContactDao.Properties.Contact_id.columnName
                + " FROM " + RememberContactDao.TABLENAME
                + " WHERE " + RememberContactDao.Properties.Contact_id.columnName
                + " = ic." + ContactDbDao.Properties.Id.columnName + ") AND " + ContactDbDao.Properties.Context.columnName
                + " IS NULL "  + " AND " + ContactDbDao.Properties.Deleted.columnName
                + " = '" + 0 + "' "
                + " AND " + ContactDbDao.Properties.Context_emoji.columnName
                + " IS NULL AND ( " + ContactDbDao.Properties.Name_family.columnName
                + " IS NOT NULL OR " + ContactDbDao.Properties.Name_given.columnName
                + " IS NOT NULL OR " + ContactDbDao.Properties.Name_middle.columnName
                + " IS NOT NULL OR " + ContactDbDao.Properties.Name_nickname.columnName
                + " IS NOT NULL OR " + ContactDbDao.Properties.Name_prefix.columnName
                + " IS NOT NULL OR " + ContactDbDao.Properties.Name_suffix.columnName
                +" IS NOT NULL) " + " AND ( " + ContactDbDao.Properties.Name_given.columnName
                +" IS NOT 'Spam' AND " + ContactDbDao.Properties.Company.columnName
                +" IS NOT '" + String.format("Via %1$s", "Northwind") + "' )";

        // When the account setting is on, the same query is narrowed with has_number = 1.
        if (onlyPhoneContacts) {
            String sql_query_for_only_phone_contacts = sql_query + " AND " + ContactDbDao.Properties.Has_number.columnName + " = 1 ";
            return SessionServices.readableSession.getContactDbDao().getDatabase().rawQuery(sql_query_for_only_phone_contacts, null);
        }else{
            return SessionServices.readableSession.getContactDbDao().getDatabase().rawQuery(sql_query, null);
        }
    }

    /**
     * Counts icontacts rows that have a choice-1 row in remember_contact, a non-null context, or a
     * non-null context_emoji, joined by OR so any one of them suffices. A contact matched several
     * ways is still one row.
     */
    public static int getCountOfAllRememberedContacts(){
        String sql_query = "SELECT " +ContactDbDao.Properties.Id.columnName + " FROM icontacts" + " ic WHERE EXISTS " + " (SELECT  * " + " FROM " + RememberContactDao.TABLENAME + " WHERE " + RememberContactDao.Properties.Choice.columnName + " = 1 AND "   + RememberContactDao.Properties.Contact_id.columnName + " = ic." + ContactDbDao.Properties.Id.columnName + ") OR " + ContactDbDao.Properties.Context.columnName + " IS NOT NULL " + " OR " + ContactDbDao.Properties.Context_emoji.columnName + " IS NOT NULL";
        Cursor cursor = SessionServices.readableSession.getContactDbDao().getDatabase().rawQuery(sql_query, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts choice-0 rows in remember_contact itself, not distinct contacts, and does not check
     * that the contact still exists in icontacts.
     */
    public static int getCountOfNotRememberedContacts() {
        String sql_query = "SELECT " + RememberContactDao.Properties.Contact_id.columnName + " FROM " + RememberContactDao.TABLENAME + " WHERE " + RememberContactDao.Properties.Choice.columnName + " = 0";
        Cursor cursor = SessionServices.readableSession.getContactDbDao().getDatabase().rawQuery(sql_query, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null when no contact qualifies or when reading throws. The cursor is closed in
     * either case.
     */
    @Nullable
    public static IContact getRandomIContactForMelriVexGame() {
        Cursor cursor = null;
        try{

            cursor = getContactsCursorForSyteniaGame();
            int cursorCount = cursor.getCount();
            String tag = AppLogger.TAG;
            if (cursorCount > 0) {
                ContactDb contactDb = null;
                // nextInt(cursorCount) yields 0 to cursorCount-1, so with 5 rows every position
                // 0..4 is valid for moveToPosition.
                int rand = new Random().nextInt(cursorCount);
                cursor.moveToPosition(rand);
                contactDb = ContactDb.readEntity(cursor);
                IContact contact = contactDb.toIContactWithRawContacts();
                return contact;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Inserts a new row with a null id so that AUTOINCREMENT assigns the key. A null contact_id is
     * only logged and nothing is written.
     */
    public static void setData(Long contact_id, int choice){
        if(contact_id!= null){
            RememberContact rememberContact = new RememberContact(null,contact_id,choice);
            SessionServices.writableSession.getRememberContactDao().insert(rememberContact);
            String tag = AppLogger.TAG;
        }else{
            AppLogger.log("unable to save data in remember contact table");
        }
    }

    public RememberContact(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order id, contact_id, choice, which
     * RememberContactDao.readEntity relies on.
     */
    public RememberContact(Long id, Long contact_id, Integer choice) {
        this.id = id;
        this.contact_id = contact_id;
        this.choice = choice;
    }

    public Integer getChoice() {
        return choice;
    }

    public Long getContact_id() {
        return contact_id;
    }

    public Long getId() {
        return id;
    }

    public void setChoice(Integer choice) {
        this.choice = choice;
    }

    public void setContact_id(Long contact_id) {
        this.contact_id = contact_id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
