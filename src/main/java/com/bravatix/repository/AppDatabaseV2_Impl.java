/*
 * Builds the app's Room database: it wires an open helper whose callbacks go through
 * AppDatabaseSchemaDelegate, lists the tables the invalidation tracker watches, empties every
 * table on request and hands out one lazily built DAO object per kind. The public static accessors
 * let the delegate, which sits in another package, reach the callback list, the database field and
 * the tracker setup that RoomDatabase keeps non-public. Each DAO getter caches its object in a
 * volatile field and builds it at most once under a lock on this database, so every caller gets
 * the same instance. getDocumentDao and getFolderDao share one cached DocumentDaoImpl.
 */
package com.bravatix.repository;

import app.dao.CallLogDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;
import app.contacts.connection.QueryStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.feed.query.AppDatabaseSchemaDelegate;
import app.feed.query.CallLogDao;
import app.feed.query.AppAuthorizationDao;
import app.feed.query.CardDao;
import app.feed.query.ChatDao;
import app.feed.query.ChatDaoImpl;
import app.feed.query.ConnectionTypeReceiver;
import app.feed.query.ActivityLogDao;
import app.feed.query.DocumentDao;
import app.feed.query.DocumentDaoImpl;
import app.feed.query.FeedDao;
import app.feed.query.LastModTimeDao;
import app.feed.query.LocationRepository;
import app.feed.query.FolderCacheDao;
import app.feed.query.UserContactDao;
import app.feed.query.PostDao;
import app.feed.query.RecentDao;
import app.feed.query.RecentDao2;
import app.feed.query.SharingRepository;
import app.feed.query.UserInfoDao;

public final class AppDatabaseV2_Impl extends AppDatabaseV2 {
    /**
     * Per-DAO caches: each starts null and is set once by its getter, and volatile makes the fully
     * built object visible to threads that read it without taking the lock.
     */
    public volatile ActivityLogDao activityLogDao;

    /**
     * Holds the UserContactDao returned by getUserDao.
     */
    public volatile UserContactDao appSettingsDao;

    /**
     * Holds the LastModTimeDao that getCallLogDao returns as a ConnectionTypeReceiver.
     */
    public volatile LastModTimeDao contactDao;

    /**
     * Shared by getFolderDao and getDocumentDao.
     */
    public volatile DocumentDaoImpl documentDao;

    /**
     * Holds the PostDao returned by getPinDao.
     */
    public volatile PostDao postDao;

    /**
     * Holds the LocationRepository returned by getMeetingDao.
     */
    public volatile LocationRepository deviceLocationDao;

    /**
     * Holds the SharingRepository returned by getSharingDao.
     */
    public volatile SharingRepository locationSharingDao;

    /**
     * Holds the ChatDaoImpl built by getRecentDao.
     */
    public volatile ChatDao recentDao;

    /**
     * Holds the RecentDao2 that getTopicDao returns as a RecentDao.
     */
    public volatile RecentDao2 topicDao;

    /**
     * Holds the FeedDao returned by getFeedDao.
     */
    public volatile FeedDao callLogDao;

    /**
     * Holds the CallLogDaoImpl built by getLocationDao.
     */
    public volatile CallLogDao feedDao;

    /**
     * Holds the CardDao returned by getChatDao.
     */
    public volatile CardDao userInfoDao;

    /**
     * Holds the UserInfoDao returned by getSettingsDao.
     */
    public volatile UserInfoDao folderCacheDao;

    /**
     * Holds the AppAuthorizationDao returned by getPostDao.
     */
    public volatile AppAuthorizationDao appAuthorizationDao;

    /**
     * Holds the FolderCacheDao returned by getContactDao.
     */
    public volatile FolderCacheDao cardWebAppTokenDao;

    // Accessors used by the schema delegate, which lives outside this class.
    public static List<? extends RoomDatabase.Callback> callbacksOnDestructiveMigration(AppDatabaseV2_Impl impl) {
        // Returns the callback list itself; all three callback accessors return this same list and
        // differ only in name.
        return impl.mCallbacks;
    }

    public static void setDatabase(AppDatabaseV2_Impl impl, SupportSQLiteDatabase database) {
        // Writes RoomDatabase's protected database field, which this subclass can reach but the
        // delegate's package cannot.
        impl.mDatabase = database;
    }

    /** Sets up the invalidation tracker on the opened database (protected in RoomDatabase). */
    public static void initInvalidationTracker(AppDatabaseV2_Impl impl, SupportSQLiteDatabase database) {
        impl.internalInitInvalidationTracker(database);
    }

    public static List<? extends RoomDatabase.Callback> callbacksOnOpen(AppDatabaseV2_Impl impl) {
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksOnCreate(AppDatabaseV2_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks these two hash strings against the identity recorded in the
        // database file when it opens, and drives the delegate's create, open and migration steps.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new AppDatabaseSchemaDelegate(this), "a592a6e2a247ffa88af61ff3844754f5", "6c5bdae05069e2e92e9f79e2c7c351f8");
        // A null name from the configuration gives an in-memory database with the SQLite open
        // helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory supplied through the configuration chooses the actual helper implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Maps each FTS table to its content table so the tracker links the pair when resolving
        // observed tables; there are two pairs, hence the capacity of 2.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(2);
        _shadowTablesMap.put("user_i_contacts_fts", "user_i_contacts");
        _shadowTablesMap.put("user_info_fts", "user_info");
        // No views are declared, so the view map stays empty.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only tables named here can be observed; a table added to the schema must be added here
        // and to clearAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "activity_logs_new","user_i_contacts","user_i_contacts_fts","LastContentModTime","documents","posts","device_location","location_sharing","chats","recents","feeds","call_logs","card_web_app_init_token","user_info","user_info_fts","app_authorizations","folder_cache");
    }

    @Override
    public final void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since emptying
        // every table can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so either every table is emptied or, if one
            // statement throws, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `activity_logs_new`");
            _db.execSQL("DELETE FROM `user_i_contacts`");
            _db.execSQL("DELETE FROM `user_i_contacts_fts`");
            _db.execSQL("DELETE FROM `LastContentModTime`");
            _db.execSQL("DELETE FROM `documents`");
            _db.execSQL("DELETE FROM `posts`");
            _db.execSQL("DELETE FROM `device_location`");
            _db.execSQL("DELETE FROM `location_sharing`");
            _db.execSQL("DELETE FROM `chats`");
            _db.execSQL("DELETE FROM `recents`");
            _db.execSQL("DELETE FROM `feeds`");
            _db.execSQL("DELETE FROM `call_logs`");
            _db.execSQL("DELETE FROM `card_web_app_init_token`");
            _db.execSQL("DELETE FROM `user_info`");
            _db.execSQL("DELETE FROM `user_info_fts`");
            _db.execSQL("DELETE FROM `app_authorizations`");
            _db.execSQL("DELETE FROM `folder_cache`");
            // Marked successful only after the last delete; an exception before this makes
            // endTransaction roll back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the deletes succeeded; the FULL checkpoint copies write-ahead
            // log pages into the main file before VACUUM, and the cursor is closed at once because
            // only its side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so when the caller had an outer
            // transaction open it is skipped and the file is not shrunk.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO type maps to an empty list, meaning none needs a type converter supplied
        // through the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ActivityLogDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(UserContactDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ConnectionTypeReceiver.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(DocumentDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(PostDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(LocationRepository.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SharingRepository.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChatDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RecentDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FeedDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(CallLogDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(CardDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(UserInfoDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(AppAuthorizationDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FolderCacheDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty: the schema declares no auto-migration specs.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations, so version changes depend on any migrations registered on the
        // builder.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public final DocumentDao getDocumentDao() {
        // Delegates to getFolderDao, so both getters return the same cached instance.
        return getFolderDao();
    }

    @Override
    public final ActivityLogDao getActivityLogDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists, and the
        // second null check under the lock stops two threads that both saw null from building two
        // instances.
        if (activityLogDao != null) {
            return activityLogDao;
        } else {
            synchronized(this) {
                if(activityLogDao == null) {
                    final ActivityLogDao _adapter = new ActivityLogDao();
                    _adapter.database = this;
                    new EntityInserter(this, 1);
                    new MultiEntityUpdateAdapter(this, 3);
                    new QueryStatement(this, 4);
                    new QueryStatement(this, 5);
                    _adapter.statement = new QueryStatement(this, 6);
                    // Published to the field only after the DAO is fully set up, so an unlocked
                    // reader never sees a half-built object.
                    activityLogDao = _adapter;
                }
                return activityLogDao;
            }
        }
    }

    @Override
    public final UserContactDao getUserDao() {
        if (appSettingsDao != null) {
            return appSettingsDao;
        } else {
            synchronized(this) {
                if(appSettingsDao == null) {
                    // Built at most once; later calls return it from the unlocked check above.
                    appSettingsDao = new UserContactDao(this);
                }
                return appSettingsDao;
            }
        }
    }

    @Override
    public final AppAuthorizationDao getPostDao() {
        // Returns the AppAuthorizationDao cached in appAuthorizationDao.
        if (appAuthorizationDao != null) {
            return appAuthorizationDao;
        } else {
            synchronized(this) {
                if(appAuthorizationDao == null) {
                    appAuthorizationDao = new AppAuthorizationDao(this);
                }
                return appAuthorizationDao;
            }
        }
    }

    @Override
    public final CardDao getChatDao() {
        // Returns the CardDao cached in userInfoDao.
        if (userInfoDao != null) {
            return userInfoDao;
        } else {
            synchronized(this) {
                if(userInfoDao == null) {
                    final CardDao _dao = new CardDao();
                    _dao.database = this;
                    _dao.insertionAdapter = new EntityInserter(this, 3);
                    _dao.updateAdapter = new MultiEntityUpdateAdapter(this, 4);
                    _dao.statement = new QueryStatement(this, 10);
                    _dao.otherStatement = new QueryStatement(this, 11);
                    // Assigned after all adapter fields are set, for the same reason as in
                    // getActivityLogDao.
                    userInfoDao = _dao;
                }
                return userInfoDao;
            }
        }
    }

    @Override
    public final FeedDao getFeedDao() {
        // Returns the FeedDao cached in callLogDao.
        if (callLogDao != null) {
            return callLogDao;
        } else {
            synchronized(this) {
                if(callLogDao == null) {
                    callLogDao = new FeedDao(this);
                }
                return callLogDao;
            }
        }
    }

    @Override
    public final ChatDao getRecentDao() {
        if (recentDao != null) {
            return recentDao;
        } else {
            synchronized(this) {
                if(recentDao == null) {
                    // Stored under the ChatDao type but built as ChatDaoImpl.
                    recentDao = new ChatDaoImpl(this);
                }
                return recentDao;
            }
        }
    }

    @Override
    public final CallLogDao getLocationDao() {
        if (feedDao != null) {
            return feedDao;
        } else {
            synchronized(this) {
                if(feedDao == null) {
                    // Built as CallLogDaoImpl and cached in feedDao.
                    feedDao = new CallLogDaoImpl(this);
                }
                return feedDao;
            }
        }
    }

    @Override
    public final DocumentDao getFolderDao() {
        if (documentDao != null) {
            return documentDao;
        } else {
            synchronized(this) {
                if(documentDao == null) {
                    documentDao = new DocumentDaoImpl(this);
                }
                return documentDao;
            }
        }
    }

    @Override
    public final ConnectionTypeReceiver getCallLogDao() {
        // Returns the LastModTimeDao cached in contactDao, typed as a ConnectionTypeReceiver.
        if (contactDao != null) {
            return contactDao;
        } else {
            synchronized(this) {
                if(contactDao == null) {
                    contactDao = new LastModTimeDao(this);
                }
                return contactDao;
            }
        }
    }

    @Override
    public final RecentDao getTopicDao() {
        if (topicDao != null) {
            return topicDao;
        } else {
            synchronized(this) {
                if(topicDao == null) {
                    // Built as RecentDao2 but handed out as a RecentDao.
                    topicDao = new RecentDao2(this);
                }
                return topicDao;
            }
        }
    }

    @Override
    public final FolderCacheDao getContactDao() {
        // Returns the FolderCacheDao cached in cardWebAppTokenDao.
        if (cardWebAppTokenDao != null) {
            return cardWebAppTokenDao;
        } else {
            synchronized(this) {
                if(cardWebAppTokenDao == null) {
                    cardWebAppTokenDao = new FolderCacheDao(this);
                }
                return cardWebAppTokenDao;
            }
        }
    }

    @Override
    public final UserInfoDao getSettingsDao() {
        // Returns the UserInfoDao cached in folderCacheDao.
        if (folderCacheDao != null) {
            return folderCacheDao;
        } else {
            synchronized(this) {
                if(folderCacheDao == null) {
                    folderCacheDao = new UserInfoDao(this);
                }
                return folderCacheDao;
            }
        }
    }

    @Override
    public final LocationRepository getMeetingDao() {
        // Returns the LocationRepository cached in deviceLocationDao.
        if (deviceLocationDao != null) {
            return deviceLocationDao;
        } else {
            synchronized(this) {
                if(deviceLocationDao == null) {
                    deviceLocationDao = new LocationRepository(this);
                }
                return deviceLocationDao;
            }
        }
    }

    @Override
    public final SharingRepository getSharingDao() {
        // Returns the SharingRepository cached in locationSharingDao.
        if (locationSharingDao != null) {
            return locationSharingDao;
        } else {
            synchronized(this) {
                if(locationSharingDao == null) {
                    locationSharingDao = new SharingRepository(this);
                }
                return locationSharingDao;
            }
        }
    }

    @Override
    public final PostDao getPinDao() {
        // Returns the PostDao cached in postDao.
        if (postDao != null) {
            return postDao;
        } else {
            synchronized(this) {
                if(postDao == null) {
                    postDao = new PostDao(this);
                }
                return postDao;
            }
        }
    }
}
