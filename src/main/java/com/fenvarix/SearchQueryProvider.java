/*
 * Kotlin zero-argument function with two modes fixed by the constructor. Mode 0 highlights a
 * message view in a document row. Mode 1 builds a Room paging source over the user_info table for
 * a contact search. A non-blank search text is turned into a full-text query and matched against
 * user_info_fts, while a blank one lists all rows, and the boolean selects either rows whose type
 * is 'person' or all other types. Every query skips rows whose consts_reverse is 'REJ' or 'DEL'
 * and sorts ascending by myic_name_given, falling back to shic_name_given.
 */
package com.fenvarix;

import android.view.View;

import androidx.room.RoomSQLiteQuery;

import com.bravatix.utils.ContactUtils;

import app.feed.query.ContactPagingSource;
import app.feed.query.UserInfoDao;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SearchQueryProvider implements Function0 {

    public final int mode;

    /**
     * value and extra hold different types in each mode: the holder and view in mode 0, or the
     * search text and dao in mode 1. invoke casts them back according to mode.
     */
    public final Object value;

    public final Object extra;

    public final boolean flag;

    public SearchQueryProvider(ChatDocumentViewHolder holder, View view, boolean highlight) {
        this.mode = 0;
        this.value = holder;
        this.extra = view;
        this.flag = highlight;
    }
    public SearchQueryProvider(String search, boolean includePersons, UserInfoDao impl){
        this.mode = 1;
        this.value= search;
        this.flag = includePersons;
        this.extra = impl;
    }

    @Override
    public final Object invoke() {
        
        switch (mode) {
            case 0:
                boolean var2 = this.flag;
                ChatDocumentViewHolder.highlightMessage((ChatDocumentViewHolder) this.value, (View) this.extra, var2);
                return Unit.INSTANCE;
            default:
                String searchText = (String) value;
                UserInfoDao dao = (UserInfoDao) extra;
                boolean contactType = flag;
                ContactPagingSource source;
                // Empty or whitespace-only text takes the unfiltered branch further down.
                if (!kotlin.text.StringsKt.isBlank(searchText) && searchText.length() > 0) {
                    searchText = ContactUtils.toFtsQuery(searchText);
                    if (contactType) {
                        // The single ? placeholder is the MATCH argument, so the query is acquired
                        // with one bind slot and filled at index 1, since Room binding is 1-based.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_info JOIN user_info_fts\n         ON (user_info.id = user_info_fts.rowid) WHERE type == 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL' AND user_info_fts\n         MATCH ? ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC",
                                1);
                        query.bindString(1, searchText);
                        // Both joined tables are passed along with the query, and the final number
                        // is different for each of the four query shapes.
                        source = new ContactPagingSource(query, dao.database, new String[]{"user_info", "user_info_fts"}, 2);
                    } else {
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_info JOIN user_info_fts\n         ON (user_info.id = user_info_fts.rowid) WHERE type != 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL' AND user_info_fts\n         MATCH ? ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC",
                                1);
                        query.bindString(1, searchText);
                        source = new ContactPagingSource(query, dao.database, new String[]{"user_info", "user_info_fts"}, 3);
                    }
                } else {
                    if (contactType) {
                        // Without search text there is no MATCH, so the query has no bind
                        // arguments and only user_info is passed.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_info WHERE type = 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL' ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC",
                                0);
                        source = new ContactPagingSource(query, dao.database, new String[]{"user_info"}, 0);
                    } else {
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_info WHERE type != 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL' ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC",
                                0);
                        source = new ContactPagingSource(query, dao.database, new String[]{"user_info"}, 1);
                    }
                }
                // In this mode the paging source is the function's result, whereas mode 0 returns
                // Unit.
                return source;


        }
    }
}
