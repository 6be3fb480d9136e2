/*
 * Builds and holds one greenDAO data-access object per table over a single SQLiteDatabase, and
 * lets callers drop cached entities. The constructor copies each table's DaoConfig from the
 * supplied map, gives the copy an identity scope of the requested type, creates the DAO on that
 * copy with this session, and then registers each DAO under its entity class so the session's
 * generic entity methods can find it. The configs stay in fields because their identity scopes are
 * the caches that clear() and the three single-table clear methods empty, while the getters hand
 * out the DAOs built here.
 */
package com.bravatix.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-table configs owned by this session; each carries the identity scope (entity cache) that
     * its DAO reads and writes, and that the clear methods empty.
     */
    private final DaoConfig contactDbDaoConfig;
    private final DaoConfig rawContactDbDaoConfig;
    private final DaoConfig tagContactDbDaoConfig;
    private final DaoConfig tagDbDaoConfig;
    private final DaoConfig syncableAccountDbDaoConfig;
    private final DaoConfig photoDbDaoConfig;
    private final DaoConfig iRawContactHashDbDaoConfig;
    private final DaoConfig permissionDbDaoConfig;
    private final DaoConfig iContactFrequentDbDaoConfig;
    private final DaoConfig recentSearchedDbDaoConfig;
    private final DaoConfig activityLogsDbDaoConfig;
    private final DaoConfig frequentsDbDaoConfig;
    private final DaoConfig cacheDbDaoConfig;
    private final DaoConfig remindersDbDaoConfig;
    private final DaoConfig rememberContactDaoConfig;
    private final DaoConfig identityDaoConfig;
    private final DaoConfig microAppStatsDaoConfig;
    private final DaoConfig noticeDbDaoConfig;
    private final DaoConfig lastChatReadTimeDaoConfig;
    private final DaoConfig iChatMessageDbDaoConfig;
    private final DaoConfig chatRoomSettingsDbDaoConfig;
    private final DaoConfig lastTimeModDaoConfig;
    private final DaoConfig lastViewTimeDbDaoConfig;

    /**
     * One DAO per table, each built on the matching config field above and bound to this session;
     * all are final, so the constructor must assign every one exactly once.
     */
    private final ContactDbDao contactDbDao;
    private final RawContactDbDao rawContactDbDao;
    private final TagContactDbDao tagContactDbDao;
    private final TagDbDao tagDbDao;
    private final SyncableAccountDbDao syncableAccountDbDao;
    private final PhotoDbDao photoDbDao;
    private final IRawContactHashDbDao iRawContactHashDbDao;
    private final PermissionDbDao permissionDbDao;
    private final IContactFrequentDbDao iContactFrequentDbDao;
    private final RecentSearchedDbDao recentSearchedDbDao;
    private final ActivityLogsDbDao activityLogsDbDao;
    private final FrequentsDbDao frequentsDbDao;
    private final CacheDbDao cacheDbDao;
    private final RemindersDbDao remindersDbDao;
    private final RememberContactDao rememberContactDao;
    private final IdentityDbDao identityDao;
    private final MicroAppStatsDao microAppStatsDao;
    private final NoticeDbDao noticeDbDao;
    private final LastChatReadTimeDbDao lastChatReadTimeDbDao;
    private final IChatMessageDbDao iChatMessageDbDao;
    private final ChatRoomSettingsDbDao chatRoomSettingsDbDao;
    private final LastTimeModDbDao lastTimeModDbDao;
    private final LastViewTimeDbDao lastViewTimeDbDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every DAO class named below, otherwise
     * get() returns null and the following clone() or copy constructor throws
     * NullPointerException. The type decides whether the copied configs get an entity cache at
     * all; IdentityScopeType.None leaves them without one.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is a copy of the mapped entry and is then given its identity scope. The scope has to be set here, before that config's DAO is
        // constructed further down.
        contactDbDaoConfig = daoConfigMap.get(ContactDbDao.class).clone();
        // With IdentityScopeType.Session each table gets its own cache keyed by primary key, so
        // loading the same row twice returns the same object while it is still cached.
        contactDbDaoConfig.initIdentityScope(type);

        rawContactDbDaoConfig = daoConfigMap.get(RawContactDbDao.class).clone();
        rawContactDbDaoConfig.initIdentityScope(type);

        tagContactDbDaoConfig = daoConfigMap.get(TagContactDbDao.class).clone();
        tagContactDbDaoConfig.initIdentityScope(type);

        tagDbDaoConfig = daoConfigMap.get(TagDbDao.class).clone();
        tagDbDaoConfig.initIdentityScope(type);

        syncableAccountDbDaoConfig = daoConfigMap.get(SyncableAccountDbDao.class).clone();
        syncableAccountDbDaoConfig.initIdentityScope(type);

        photoDbDaoConfig = daoConfigMap.get(PhotoDbDao.class).clone();
        photoDbDaoConfig.initIdentityScope(type);

        iRawContactHashDbDaoConfig = daoConfigMap.get(IRawContactHashDbDao.class).clone();
        iRawContactHashDbDaoConfig.initIdentityScope(type);

        permissionDbDaoConfig = daoConfigMap.get(PermissionDbDao.class).clone();
        permissionDbDaoConfig.initIdentityScope(type);

        iContactFrequentDbDaoConfig = daoConfigMap.get(IContactFrequentDbDao.class).clone();
        iContactFrequentDbDaoConfig.initIdentityScope(type);

        recentSearchedDbDaoConfig = daoConfigMap.get(RecentSearchedDbDao.class).clone();
        recentSearchedDbDaoConfig.initIdentityScope(type);

        activityLogsDbDaoConfig = daoConfigMap.get(ActivityLogsDbDao.class).clone();
        activityLogsDbDaoConfig.initIdentityScope(type);

        frequentsDbDaoConfig = daoConfigMap.get(FrequentsDbDao.class).clone();
        frequentsDbDaoConfig.initIdentityScope(type);

        // Unlike every other table, the cache config is built with the DaoConfig constructor
        // directly rather than through clone().
        cacheDbDaoConfig = new DaoConfig(daoConfigMap.get(CacheDbDao.class));
        cacheDbDaoConfig.initIdentityScope(type);

        // Configs are created in a different order from the fields (last-chat-read before
        // reminders); only the rule that each config is scoped before its DAO is built matters.
        lastChatReadTimeDaoConfig = daoConfigMap.get(LastChatReadTimeDbDao.class).clone();
        lastChatReadTimeDaoConfig.initIdentityScope(type);

        remindersDbDaoConfig = daoConfigMap.get(RemindersDbDao.class).clone();
        remindersDbDaoConfig.initIdentityScope(type);

        chatRoomSettingsDbDaoConfig = daoConfigMap.get(ChatRoomSettingsDbDao.class).clone();
        chatRoomSettingsDbDaoConfig.initIdentityScope(type);

        rememberContactDaoConfig = daoConfigMap.get(RememberContactDao.class).clone();
        rememberContactDaoConfig.initIdentityScope(type);

        identityDaoConfig = daoConfigMap.get(IdentityDbDao.class).clone();
        identityDaoConfig.initIdentityScope(type);

        microAppStatsDaoConfig = daoConfigMap.get(MicroAppStatsDao.class).clone();
        microAppStatsDaoConfig.initIdentityScope(type);

        noticeDbDaoConfig = daoConfigMap.get(NoticeDbDao.class).clone();
        noticeDbDaoConfig.initIdentityScope(type);

        iChatMessageDbDaoConfig = daoConfigMap.get(IChatMessageDbDao.class).clone();
        iChatMessageDbDaoConfig.initIdentityScope(type);

        lastTimeModDaoConfig = daoConfigMap.get(LastTimeModDbDao.class).clone();
        lastTimeModDaoConfig.initIdentityScope(type);

        lastViewTimeDbDaoConfig = daoConfigMap.get(LastViewTimeDbDao.class).clone();
        lastViewTimeDbDaoConfig.initIdentityScope(type);

        // Each DAO receives its scoped config and this session, so queries through the DAO and
        // entity operations through the session share the same cache.
        contactDbDao = new ContactDbDao(contactDbDaoConfig, this);
        rawContactDbDao = new RawContactDbDao(rawContactDbDaoConfig, this);
        tagContactDbDao = new TagContactDbDao(tagContactDbDaoConfig, this);
        tagDbDao = new TagDbDao(tagDbDaoConfig, this);
        syncableAccountDbDao = new SyncableAccountDbDao(syncableAccountDbDaoConfig, this);
        photoDbDao = new PhotoDbDao(photoDbDaoConfig, this);
        iRawContactHashDbDao = new IRawContactHashDbDao(iRawContactHashDbDaoConfig, this);
        permissionDbDao = new PermissionDbDao(permissionDbDaoConfig, this);
        iContactFrequentDbDao = new IContactFrequentDbDao(iContactFrequentDbDaoConfig, this);
        recentSearchedDbDao = new RecentSearchedDbDao(recentSearchedDbDaoConfig, this);
        activityLogsDbDao = new ActivityLogsDbDao(activityLogsDbDaoConfig, this);
        frequentsDbDao = new FrequentsDbDao(frequentsDbDaoConfig, this);
        cacheDbDao = new CacheDbDao(cacheDbDaoConfig, this);
        remindersDbDao = new RemindersDbDao(remindersDbDaoConfig, this);
        rememberContactDao = new RememberContactDao(rememberContactDaoConfig, this);
        identityDao = new IdentityDbDao(identityDaoConfig, this);
        microAppStatsDao = new MicroAppStatsDao(microAppStatsDaoConfig, this);
        noticeDbDao = new NoticeDbDao(noticeDbDaoConfig, this);
        lastChatReadTimeDbDao = new LastChatReadTimeDbDao(lastChatReadTimeDaoConfig, this);
        iChatMessageDbDao = new IChatMessageDbDao(iChatMessageDbDaoConfig, this);
        chatRoomSettingsDbDao = new ChatRoomSettingsDbDao(chatRoomSettingsDbDaoConfig, this);
        lastTimeModDbDao = new LastTimeModDbDao(lastTimeModDaoConfig, this);
        lastViewTimeDbDao = new LastViewTimeDbDao(lastViewTimeDbDaoConfig, this);

        // registerDao maps each entity class to its DAO inside AbstractDaoSession; generic calls
        // such as insert(entity) or load(Class, key) look the DAO up by the entity's class, so an
        // entity type not registered here cannot be used through those calls.
        registerDao(ContactDb.class, contactDbDao);
        registerDao(RawContactDb.class, rawContactDbDao);
        registerDao(TagContactDb.class, tagContactDbDao);
        registerDao(TagDb.class, tagDbDao);
        registerDao(SyncableAccountDb.class, syncableAccountDbDao);
        registerDao(PhotoDb.class, photoDbDao);
        registerDao(IRawContactHashDb.class, iRawContactHashDbDao);
        registerDao(PermissionDb.class, permissionDbDao);
        registerDao(IContactFrequentDb.class, iContactFrequentDbDao);
        registerDao(RecentSearchedDb.class, recentSearchedDbDao);
        registerDao(ActivityLogsDb.class, activityLogsDbDao);
        registerDao(FrequentsDb.class, frequentsDbDao);
        registerDao(CacheDb.class, cacheDbDao);
        registerDao(RemindersDb.class, remindersDbDao);
        registerDao(RememberContact.class, rememberContactDao);
        registerDao(IdentityDb.class, identityDao);
        registerDao(MicroAppStats.class, microAppStatsDao);
        registerDao(NoticeDb.class, noticeDbDao);
        registerDao(LastChatReadTimeDb.class, lastChatReadTimeDbDao);
        registerDao(IChatMessageDb.class, iChatMessageDbDao);
        registerDao(ChatRoomSettingsDb.class, chatRoomSettingsDbDao);
        registerDao(LastTimeModDb.class, lastTimeModDbDao);
        registerDao(LastViewTimeDb.class, lastViewTimeDbDao);
    }

    /**
     * Empties the entity cache of all 23 tables, so later loads build fresh objects from the
     * database instead of returning cached instances. This needs a session created with a scope
     * type that creates caches; under IdentityScopeType.None getIdentityScope() is null and the
     * first call throws.
     */
    public void clear() {
        // The caches are independent, so the order of clearing does not matter.
        contactDbDaoConfig.getIdentityScope().clear();
        rawContactDbDaoConfig.getIdentityScope().clear();
        tagContactDbDaoConfig.getIdentityScope().clear();
        tagDbDaoConfig.getIdentityScope().clear();
        syncableAccountDbDaoConfig.getIdentityScope().clear();
        photoDbDaoConfig.getIdentityScope().clear();
        iRawContactHashDbDaoConfig.getIdentityScope().clear();
        permissionDbDaoConfig.getIdentityScope().clear();
        iContactFrequentDbDaoConfig.getIdentityScope().clear();
        recentSearchedDbDaoConfig.getIdentityScope().clear();
        activityLogsDbDaoConfig.getIdentityScope().clear();
        frequentsDbDaoConfig.getIdentityScope().clear();
        cacheDbDaoConfig.getIdentityScope().clear();
        remindersDbDaoConfig.getIdentityScope().clear();
        rememberContactDaoConfig.getIdentityScope().clear();
        identityDaoConfig.getIdentityScope().clear();
        microAppStatsDaoConfig.getIdentityScope().clear();
        noticeDbDaoConfig.getIdentityScope().clear();
        lastChatReadTimeDaoConfig.getIdentityScope().clear();
        iChatMessageDbDaoConfig.getIdentityScope().clear();
        chatRoomSettingsDbDaoConfig.getIdentityScope().clear();
        lastTimeModDaoConfig.getIdentityScope().clear();
        lastViewTimeDbDaoConfig.getIdentityScope().clear();
    }

    /**
     * Empties only the activity-log cache; cached entities of every other table stay in memory.
     * Same precondition as clear().
     */
    public void clearActivityDbDaoScope() {
        activityLogsDbDaoConfig.getIdentityScope().clear();
    }

    /**
     * Empties only the contact cache; same precondition as clear().
     */
    public void clearContactDbDaoScope() {
        contactDbDaoConfig.getIdentityScope().clear();
    }

    /**
     * Empties only the raw-contact cache; same precondition as clear().
     */
    public void clearRawContactDbDaoScope() {
        rawContactDbDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters return the DAO instances built in the constructor; each call returns the same object
     * for the life of the session.
     */
    public ActivityLogsDbDao getActivityLogsDbDao() {
        return activityLogsDbDao;
    }

    public CacheDbDao getCacheDbDao() {
        return cacheDbDao;
    }

    public ChatRoomSettingsDbDao getChatRoomSettingsDbDao() {
        return chatRoomSettingsDbDao;
    }

    /**
     * This DAO's cache can also be emptied alone with clearContactDbDaoScope().
     */
    public ContactDbDao getContactDbDao() {
        return contactDbDao;
    }

    public FrequentsDbDao getFrequentsDbDao() {
        return frequentsDbDao;
    }

    public IChatMessageDbDao getIChatMessageDbDao() {
        return iChatMessageDbDao;
    }

    public IContactFrequentDbDao getIContactFrequentDbDao() {
        return iContactFrequentDbDao;
    }

    public IRawContactHashDbDao getIRawContactHashDbDao() {
        return iRawContactHashDbDao;
    }

    /**
     * The field is named identityDao but holds the IdentityDbDao registered for IdentityDb.
     */
    public IdentityDbDao getIdentityDbDao() {
        return identityDao;
    }

    public LastChatReadTimeDbDao getLastChatReadTimeDbDao() {
        return lastChatReadTimeDbDao;
    }

    public LastTimeModDbDao getLastTimeModDbDao() {
        return lastTimeModDbDao;
    }

    public LastViewTimeDbDao getLastViewTimeDbDao() {
        return lastViewTimeDbDao;
    }

    public MicroAppStatsDao getMicroAppStatsDao() {
        return microAppStatsDao;
    }

    public NoticeDbDao getNoticeDbDao() {
        return noticeDbDao;
    }

    public PermissionDbDao getPermissionDbDao() {
        return permissionDbDao;
    }

    public PhotoDbDao getPhotoDbDao() {
        return photoDbDao;
    }

    /**
     * This DAO's cache can also be emptied alone with clearRawContactDbDaoScope().
     */
    public RawContactDbDao getRawContactDbDao() {
        return rawContactDbDao;
    }

    public RecentSearchedDbDao getRecentSearchedDbDao() {
        return recentSearchedDbDao;
    }

    public RememberContactDao getRememberContactDao() {
        return rememberContactDao;
    }

    public RemindersDbDao getRemindersDbDao() {
        return remindersDbDao;
    }

    public SyncableAccountDbDao getSyncableAccountDbDao() {
        return syncableAccountDbDao;
    }

    public TagContactDbDao getTagContactDbDao() {
        return tagContactDbDao;
    }

    /**
     * Like every getter here it never returns null once construction has completed, since each
     * field is assigned a new DAO.
     */
    public TagDbDao getTagDbDao() {
        return tagDbDao;
    }
}
