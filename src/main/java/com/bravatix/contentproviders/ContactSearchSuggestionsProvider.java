/*
 * Serves recent-search suggestions for the "net.BravaTix.contacts" authority. The constructor
 * registers the suggestion path in uriMatcher and configures the framework store. query consults
 * the matcher, but no branch alters the arguments, so results come straight from the superclass.
 */
package com.bravatix.contentproviders;

import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.bravatix.utils.AppLogger;

/**
 * Recent-search suggestions for the authority "net.BravaTix.contacts". Every query is answered
 * by the framework provider.
 */
public class ContactSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        Uri.parse("content://net.BravaTix.contacts");
    }

    public ContactSearchSuggestionsProvider() {
        // Code 6 routes matched suggestion URIs to case 6; anything else matches -1
        // (UriMatcher.NO_MATCH) and takes the default branch.
        this.uriMatcher.addURI("net.BravaTix.contacts", "search_suggest_query", 6);
        // Mode 3 combines DATABASE_MODE_QUERIES and DATABASE_MODE_2LINES, so each saved search
        // keeps a second display line.
        this.setupSuggestions("net.BravaTix.contacts", 3);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (this.uriMatcher.match(uri)) {
            case 6: {
                if (selectionArgs != null && selectionArgs.length != 0 && selectionArgs[0].trim().length() != 0) {
                    String string = selectionArgs[0];
                    String tag = AppLogger.tag;
                    break;
                }

                String tag = AppLogger.tag;
                break;
            }
            default: {
                String tag = AppLogger.tag;
            }
        }

        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        return cursor;
    }
}
