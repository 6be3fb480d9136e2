package com.bravatix.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.FilterQueryProvider;

import com.bravatix.fragments.AudioPlayer;

import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;

import java.util.Arrays;

/**
 * Filter query provider to implement constraints for
 * Loader query interface on contact list.
 */
public final class ContactFilterQueryProvider implements FilterQueryProvider {

    public final SQLiteQueryBuilder queryBuilder;
    public final ContactListFragment fragment;
    /** The select-contacts screen's search (the second constructor); null for the contact list. */
    public final SelectContactsFragment selectFragment;
    public final DaoSession session;

    public ContactFilterQueryProvider(ContactListFragment target, SQLiteQueryBuilder query) {
        this.queryBuilder = query;
        this.fragment = target;
        this.selectFragment = null;
        this.session = null;
    }

    /**
     * Filter of SelectContactsFragment's list: the same rows and order as its loadContacts (not
     * deleted, by AUX then family name), narrowed to names, company or job title containing the
     * typed text.
     */
    public ContactFilterQueryProvider(SelectContactsFragment target, DaoSession session) {
        this.queryBuilder = null;
        this.fragment = null;
        this.selectFragment = target;
        this.session = session;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        if (selectFragment != null) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("icontacts");
            String like = " LIKE ?";
            String selection = ContactDbDao.Properties.Deleted.columnName + " == '0' AND ("
                    + ContactDbDao.Properties.Name_given.columnName + like + " OR "
                    + ContactDbDao.Properties.Name_family.columnName + like + " OR "
                    + ContactDbDao.Properties.Company.columnName + like + " OR "
                    + ContactDbDao.Properties.Job_title.columnName + like + ")";
            String order = " CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ASC, "
                    + ContactDbDao.Properties.Name_family.columnName + " COLLATE NOCASE ASC";
            String query = builder.buildQuery(SelectContactsFragment.getProjection(), selection, null, null, order, null);
            String pattern = "%" + (constraint == null ? "" : constraint.toString()) + "%";
            return session.getDatabase().rawQuery(query, new String[]{pattern, pattern, pattern, pattern});
        }
        // Deleted is compared with a placeholder. Its value is the first query argument.
        AudioPlayer deleted = AudioPlayer.forProperty(ContactDbDao.Properties.Deleted);
        deleted.isEqualTo("?");
        // Create conjunction query w/ disjunction query.
        AudioPlayer company = AudioPlayer.forProperty(ContactDbDao.Properties.Company);
        company.isLike();
        AudioPlayer job = AudioPlayer.forProperty(ContactDbDao.Properties.Job_title);
        job.isLike();
        AudioPlayer nameSuffix = AudioPlayer.forProperty(ContactDbDao.Properties.Name_suffix);
        nameSuffix.isLike();
        AudioPlayer namePrefix = AudioPlayer.forProperty(ContactDbDao.Properties.Name_prefix);
        namePrefix.isLike();
        AudioPlayer origCursor = AudioPlayer.forDefaultColumn();
        origCursor.isLike();
        // The filter is Deleted = ? AND (company, job title, suffix, prefix or the default column
        // LIKE ?).
        AudioPlayer filter = AudioPlayer.and(deleted, AudioPlayer.or(company, job, nameSuffix, namePrefix, origCursor));

        int i = ContactListFragment.toggleCount;
        ContactListFragment frag = this.fragment;
        String query = this.queryBuilder.buildQuery(frag.buildProjection(), (String) filter.selection,
                null, null, ContactListFragment.buildOrderBy(frag.sortField, frag.sortOrder), null);

        /*
         * Fill array with all match patterns
         * The constraint is an expression of the form %expression%.
         */
        String cons = "%" + constraint.toString() + "%";
        // There is one argument per placeholder, in the order the selection lists them. Adding or
        // removing a filter column means resizing this array. Typing "ann" gives "%ann%", a match
        // anywhere in the column; a % or _ typed by the user also acts as a wildcard.
        String[] filterKwrds = new String[6];
        Arrays.fill(filterKwrds, cons);
            /* The query has two parts (1) query string (2) arguments list
             * (1) The generated query string will be of the form
             *  SELECT <projection> FROM <ContactDb> WHERE <Deleted=?>
             *  AND <column 1 LIKE ? OR .. column 5 LIKE ?>
             * (2) arguments [ 0 | <% expr %> * 5]
             * i.e., an array of 6 elements with
             * the first element set to 0 and rest set to the constraint */
        filterKwrds[0] = "0"; // for Deleted
        // The returned cursor belongs to the caller, which must close it.
        return frag.daoSession.getDatabase().rawQuery(query, filterKwrds);
    }
}
