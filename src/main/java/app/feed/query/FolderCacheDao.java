package app.feed.query;

import com.bravatix.repository.AppDatabaseV2;

/**
 * Room DAO of the folder_cache table: each document folder's last fetched content.
 */
public final class FolderCacheDao {
    public final AppDatabaseV2 database;

    public FolderCacheDao(AppDatabaseV2 database) {
        this.database = database;
    }
}
