package app.feed.query;

import com.bravatix.repository.AppDatabaseV2;

/**
 * Room DAO of the app_authorizations table: the tokens given to other apps.
 */
public final class AppAuthorizationDao {
    public final AppDatabaseV2 database;

    public AppAuthorizationDao(AppDatabaseV2 database) {
        this.database = database;
    }
}
