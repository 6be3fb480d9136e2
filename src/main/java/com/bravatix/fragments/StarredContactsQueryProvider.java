/*
 * Supplies the cursor for a contact list filter limited to starred contacts that are not deleted
 * and whose company, job title, name suffix, name prefix or default column contains the filter
 * text. The projection and sort order come from the ContactListFragment, the SQL text from the
 * supplied SQLiteQueryBuilder, and the query runs raw on the fragment's database.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.FilterQueryProvider;

import com.bravatix.fragments.AudioPlayer;

import com.bravatix.models.ContactDbDao;

import java.util.Arrays;

/*===========================================================================================
    find favorites only
===========================================================================================*/
public final class StarredContactsQueryProvider implements FilterQueryProvider {

    public final ContactListFragment fragment;
    public final SQLiteQueryBuilder queryBuilder;

    public StarredContactsQueryProvider(final ContactListFragment fragment, final SQLiteQueryBuilder builder) {
        super();
        this.fragment = fragment;
        this.queryBuilder = builder;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        AudioPlayer condition1 = AudioPlayer.forProperty(ContactDbDao.Properties.Deleted);
        condition1.equalTo("?");
        // The second equality check is on Starred; its value comes from whereArgs[1].
        AudioPlayer condition2 = AudioPlayer.forProperty(ContactDbDao.Properties.Starred);
        condition2.equalTo("?");
        AudioPlayer condition3 = AudioPlayer.forProperty(ContactDbDao.Properties.Company);
        condition3.like();
        AudioPlayer condition4 = AudioPlayer.forProperty(ContactDbDao.Properties.Job_title);
        condition4.like();
        AudioPlayer condition5 = AudioPlayer.forProperty(ContactDbDao.Properties.Name_suffix);
        condition5.like();
        AudioPlayer condition6 = AudioPlayer.forProperty(ContactDbDao.Properties.Name_prefix);
        condition6.like();
        AudioPlayer condition7 = AudioPlayer.forDefaultColumn();
        condition7.like();
        // The OR groups the five LIKE checks so that any one text match suffices, while both flags
        // must hold.
        AudioPlayer wherePlayer = AudioPlayer.and(condition1, condition2,
                AudioPlayer.or(condition3, condition4, condition5, condition6, condition7));
        // Number of bound values in the selection; the fill below depends on it matching the seven
        // conditions.
        final int COLUMN_COUNT = 7;
        String columns[] = fragment.buildProjection();
        String selection = (String) wherePlayer.sql;
        String orderBy = ContactListFragment.buildOrderBy(fragment.sortField, fragment.sortOrder);
        // Only columns, selection and order are set; no grouping, having or limit.
        String sql = queryBuilder.buildQuery(columns, selection, null, null, orderBy, null);
        // Every slot starts as the pattern, e.g. "%ann%". Indices 0–1 are then overwritten with
        // fixed flags. A null constraint throws NullPointerException.
        String[] whereArgs = new String[COLUMN_COUNT]; Arrays.fill(whereArgs, ("%" + constraint.toString() + "%"));
        whereArgs[0] = "0"; //Do not show deleted contacts
        whereArgs[1] = "1"; //Show only starred contacts
        // The cursor is returned open for the filter's caller.
        Cursor mCursor = fragment.daoSession.getDatabase().rawQuery(sql, whereArgs);
        return mCursor;
    }

}
