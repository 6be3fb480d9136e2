/*
 * Builds and runs the contact search for one filter constraint: a query over the icontacts table
 * that keeps rows whose Deleted column equals a bound flag and where company, job title, name
 * suffix, name prefix or the default column contains the typed text. The where clause is assembled
 * from AudioPlayer condition objects joined with and/or. Its SQL goes to SQLiteQueryBuilder
 * together with the fragment's projection and a fixed sort order. The placeholders are then filled
 * positionally and rawQuery runs on the session's database. The caller receives the open cursor
 * and owns it.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.FilterQueryProvider;

import com.bravatix.fragments.AudioPlayer;

import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;

import java.util.Arrays;

/**
* A {@link android.widget.FilterQueryProvider FilterQueryProvider} for the search query, This class is in charge
* of executing the search queries on the background.
*
*/
public final class ContactSearchQueryProvider implements FilterQueryProvider {
    public final SelectContactsFragment owner;
    public final DaoSession daoSession;

    /**
     * Both collaborators are kept as given; daoSession supplies the database that every runQuery
     * call reads from.
     */
    public ContactSearchQueryProvider(final SelectContactsFragment owner,
                                              final DaoSession daoSession) {
        this.owner = owner;
        this.daoSession = daoSession;
    }

    @Override
    public Cursor runQuery(final CharSequence constraint) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("icontacts");

        // The order in which conditions are combined fixes the order of the ? placeholders, so the
        // Deleted condition must stay first to line up with args[0].
        AudioPlayer notDeleted = AudioPlayer.forProperty(ContactDbDao.Properties.Deleted);
        notDeleted.isEqualTo("?");
        AudioPlayer company = AudioPlayer.forProperty(ContactDbDao.Properties.Company);
        company.like();
        AudioPlayer jobTitle = AudioPlayer.forProperty(ContactDbDao.Properties.Job_title);
        jobTitle.like();
        AudioPlayer nameSuffix = AudioPlayer.forProperty(ContactDbDao.Properties.Name_suffix);
        nameSuffix.like();
        AudioPlayer namePrefix = AudioPlayer.forProperty(ContactDbDao.Properties.Name_prefix);
        namePrefix.like();
        AudioPlayer defaultColumn = AudioPlayer.forDefaultColumn();
        defaultColumn.like();
        // Deleted must hold for every row, while a match in any one of the five text columns is
        // enough.
        AudioPlayer where = AudioPlayer.and(notDeleted, AudioPlayer.or(
                company, jobTitle, nameSuffix, namePrefix, defaultColumn));

        // No group-by, having or limit is used. Rows whose AUX is "#" sort after all others, then
        // by AUX and then by family name, both case-insensitive; for example AUX values "B", "#",
        // "a" come back as "a", "B", "#".
        String startWhere = queryBuilder.buildQuery(
                SelectContactsFragment.getProjection(),
                (String) where.sql,
                null,
                null,
                " CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ASC, "
                        + ContactDbDao.Properties.Name_family.columnName + " COLLATE NOCASE ASC",
                null);

        // the first argument is the deleted flag, the others match the five search columns
        final String[] args = new String[6];
        // Wrapping the text in % makes LIKE match it anywhere in a column; typing "ann" binds
        // "%ann%", which matches "Joanna". A null constraint fails here on toString.
        Arrays.fill(args, "%" + constraint.toString() + "%");
        // This overwrites the pattern placed in the first slot by the fill, so only the five text
        // conditions get the pattern.
        args[0] = "0";
        Cursor cursor = daoSession.getDatabase().rawQuery(startWhere, args);
        return cursor;
    }
}
