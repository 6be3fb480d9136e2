package app.feed.query;

import app.contacts.connection.QueryStatement;

import com.bravatix.repository.AppDatabaseV2;

/**
 * Room DAO of the activity_logs_new table (the activity feed kept on the device). The database
 * builds it and sets its database and its delete-all statement.
 */
public final class ActivityLogDao {
    public AppDatabaseV2 database;
    public QueryStatement statement;
}
