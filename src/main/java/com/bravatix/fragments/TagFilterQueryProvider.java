/*
 * Builds the cursor that filters the contacts of one tag as the user types. It composes a WHERE
 * condition from AudioPlayer condition objects and joins tags, tag_contact and icontacts, with a
 * left join to icontacts_frequent. SQLiteQueryBuilder then assembles the SELECT with the
 * fragment's projection and sort order, and the query runs on the fragment's greenDAO database
 * with seven bound arguments.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.FilterQueryProvider;

import com.bravatix.fragments.AudioPlayer;

import com.bravatix.models.ContactDbDao;
import com.bravatix.models.IContactFrequentDbDao;
import com.bravatix.models.TagContactDbDao;
import com.bravatix.models.TagDbDao;

import de.greenrobot.dao.Property;

import java.util.Arrays;

public final class TagFilterQueryProvider implements FilterQueryProvider {

    public final ContactListFragment owner;

    public TagFilterQueryProvider(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        // Each condition is bound to a DAO property and given the alias that its table has in the
        // join below, then set to an equality test or a LIKE test.
        AudioPlayer deleted = AudioPlayer.forProperty(ContactDbDao.Properties.Deleted);
        deleted.alias = "ic";
        deleted.eq("?");

        AudioPlayer tagAlias = AudioPlayer.forProperty(TagDbDao.Properties.Name);
        tagAlias.alias = "t";
        tagAlias.eq("?");

        AudioPlayer companyAlias = AudioPlayer.forProperty(ContactDbDao.Properties.Company);
        companyAlias.alias = "ic";
        companyAlias.like();

        AudioPlayer jobTitleAlias = AudioPlayer.forProperty(ContactDbDao.Properties.Job_title);
        jobTitleAlias.alias = "ic";
        jobTitleAlias.like();

        AudioPlayer nameSuffixAlias = AudioPlayer.forProperty(ContactDbDao.Properties.Name_suffix);
        nameSuffixAlias.alias = "ic";
        nameSuffixAlias.like();

        AudioPlayer namePrefixAlias = AudioPlayer.forProperty(ContactDbDao.Properties.Name_prefix);
        namePrefixAlias.alias = "ic";
        namePrefixAlias.like();

        // A fifth LIKE alternative, created without a property and without an alias.
        AudioPlayer anyCondition = AudioPlayer.emptyCondition();
        anyCondition.like();

        // The result is deleted AND tag name AND (any of five LIKE tests). That gives 2 + 5 = 7
        // placeholders, in the same order as the seven arguments below.
        AudioPlayer where = AudioPlayer.and(deleted, tagAlias,
                AudioPlayer.or(companyAlias, jobTitleAlias, nameSuffixAlias, namePrefixAlias, anyCondition));

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String tagColName = TagContactDbDao.Properties.Tag_db_id.columnName;
        String idColName = TagDbDao.Properties.Id.columnName;
        String iColName = TagContactDbDao.Properties.Icontact_id.columnName;
        Property property = ContactDbDao.Properties.Icontact_id;
        String iColName2 = property.columnName;
        String iName = IContactFrequentDbDao.Properties.Icontact_id.columnName;
        String name = property.columnName;
        // Join columns come from the DAO properties, so the SQL follows the generated schema. The
        // inner joins keep only contacts linked to a tag, and the left join keeps contacts that
        // have no row in icontacts_frequent.
        StringBuilder sb = new StringBuilder();
        sb.append("tags as t ");
        sb.append(" INNER JOIN tag_contact as tc ");
        sb.append(" on ");
        sb.append("tc.");
        sb.append(tagColName);
        sb.append(" = ");
        sb.append("t.");
        sb.append(idColName);
        sb.append(" JOIN icontacts as ic ");
        sb.append(" on ");
        sb.append("tc.");
        sb.append(iColName);
        sb.append(" = ");
        sb.append("ic.");
        sb.append(iColName2);
        sb.append(" LEFT JOIN icontacts_frequent as icf ");
        sb.append(" on ");
        sb.append("icf.");
        sb.append(iName);
        sb.append(" = ");
        sb.append("ic.");
        sb.append(name);
        builder.setTables(sb.toString());

        int count = ContactListFragment.toggleCount;
        ContactListFragment fragment = owner;
        // buildQuery assembles only the SQL text. The arguments are bound later in rawQuery, and
        // the order comes from the fragment's current sort field and direction.
        String query = builder.buildQuery(fragment.buildProjection(), (String) where.clause, null, null,
                ContactListFragment.buildOrderBy(fragment.sortField, fragment.sortOrder), null);
        // Every slot starts as the typed text wrapped in %, so typing ann gives %ann% and each
        // LIKE matches the text anywhere in its column. The first two slots are overwritten next.
        String[] strArr = new String[7];
        StringBuilder sb2 = new StringBuilder();
        sb2.append("%");
        sb2.append(constraint.toString());
        sb2.append("%");
        String constraint2 = sb2.toString();
        Arrays.fill(strArr, constraint2);
        // The first two arguments are the deleted flag and the tag name, the rest are LIKE patterns.
        strArr[0] = "0";
        strArr[1] = fragment.filterTitle;
        return fragment.daoSession.getDatabase().rawQuery(query, strArr);
    }
}
