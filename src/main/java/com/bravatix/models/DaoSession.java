package com.bravatix.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each entity keeps its own config here so that clear() and the per-table clear methods can
     * still reach its identity scope after the DAOs are built.
     */
    private final daoconfig.DaoConfig contactDbDaoConfig;
    private final daoconfig.DaoConfig rawContactDbDaoConfig;
    private final daoconfig.DaoConfig tagContactDbDaoConfig;
    private final daoconfig.DaoConfig tagDbDaoConfig;
    private final daoconfig.DaoConfig syncableAccountDbDaoConfig;
    private final daoconfig.DaoConfig photoDbDaoConfig;
    private final daoconfig.DaoConfig iRawContactHashDbDaoConfig;
    private final daoconfig.DaoConfig permissionDbDaoConfig;
    private final daoconfig.DaoConfig iContactFrequentDbDaoConfig;
    private final daoconfig.DaoConfig recentSearchedDbDaoConfig;
    private final daoconfig.DaoConfig activityLogsDbDaoConfig;
    private final daoconfig.DaoConfig frequentsDbDaoConfig;
    private final daoconfig.DaoConfig cacheDbDaoConfig;
    private final daoconfig.DaoConfig remindersDbDaoConfig;
    private final daoconfig.DaoConfig rememberContactDaoConfig;
    private final daoconfig.DaoConfig identityDaoConfig;
    private final daoconfig.DaoConfig microAppStatsDaoConfig;
    private final daoconfig.DaoConfig noticeDbDaoConfig;
    private final daoconfig.DaoConfig lastChatReadTimeDaoConfig;
    private final daoconfig.DaoConfig iChatMessageDbDaoConfig;
    private final daoconfig.DaoConfig chatRoomSettingsDbDaoConfig;
    private final daoconfig.DaoConfig lastTimeModDaoConfig;
    private final daoconfig.DaoConfig lastViewTimeDbDaoConfig;

    /**
     * One DAO per entity. All are built once in the constructor and share this session; the
     * getters only hand out these same instances.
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
     * Builds every config, then every DAO, then the entity-to-DAO registry, in that order.
     * daoConfigMap must hold an entry for each DAO class used below, because no lookup checks for
     * null. The same type is applied to every config, so all tables share one kind of identity
     * scope.
     */
    public DaoSession(SQLiteDatabase db, identityscope.IdentityScope type, Map<Class<? extends AbstractDao>, daoconfig.DaoConfig>
            daoConfigMap) {
        // The base session keeps db, and every DAO created below works through it.
        super(db);

        // Each config comes from passing the mapped entry to a_2.c, given twice, and is then given
        // its identity scope. The scope has to be set here, before that config's DAO is
        // constructed further down.
        contactDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(ContactDbDao.class),
                daoConfigMap.get(ContactDbDao.class));
        contactDbDaoConfig.initIdentityScope(type);

        rawContactDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(RawContactDbDao.class),
                daoConfigMap.get(RawContactDbDao.class));
        rawContactDbDaoConfig.initIdentityScope(type);

        tagContactDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(TagContactDbDao.class),
                daoConfigMap.get(TagContactDbDao.class));
        tagContactDbDaoConfig.initIdentityScope(type);

        tagDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(TagDbDao.class),
                daoConfigMap.get(TagDbDao.class));
        tagDbDaoConfig.initIdentityScope(type);

        syncableAccountDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get
                        (SyncableAccountDbDao.class),
                daoConfigMap.get(SyncableAccountDbDao.class));
        syncableAccountDbDaoConfig.initIdentityScope(type);

        photoDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(PhotoDbDao.class),
                daoConfigMap.get(PhotoDbDao.class));
        photoDbDaoConfig.initIdentityScope(type);

        iRawContactHashDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get
                        (IRawContactHashDbDao.class),
                daoConfigMap.get(IRawContactHashDbDao.class));
        iRawContactHashDbDaoConfig.initIdentityScope(type);

        permissionDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(PermissionDbDao.class),
                daoConfigMap.get(PermissionDbDao.class));
        permissionDbDaoConfig.initIdentityScope(type);

        iContactFrequentDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get
                        (IContactFrequentDbDao.class),
                daoConfigMap.get(IContactFrequentDbDao.class));
        iContactFrequentDbDaoConfig.initIdentityScope(type);

        recentSearchedDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get
                        (RecentSearchedDbDao.class),
                daoConfigMap.get(RecentSearchedDbDao.class));
        recentSearchedDbDaoConfig.initIdentityScope(type);

        activityLogsDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(ActivityLogsDbDao.class),
                daoConfigMap.get(ActivityLogsDbDao.class));
        activityLogsDbDaoConfig.initIdentityScope(type);

        frequentsDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(FrequentsDbDao.class),
                daoConfigMap.get(FrequentsDbDao.class));
        frequentsDbDaoConfig.initIdentityScope(type);

        // Unlike every other table, the cache config is built with the DaoConfig constructor
        // directly rather than through a_2.c.
        cacheDbDaoConfig = new daoconfig.DaoConfig(daoConfigMap.get(CacheDbDao.class));
        cacheDbDaoConfig.initIdentityScope(type);

        // These configs are not built in field order. Each one reads only its own map entry and
        // type, so their order among themselves does not matter.
        lastChatReadTimeDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get
                        (LastChatReadTimeDbDao.class),
                daoConfigMap.get(LastChatReadTimeDbDao.class));
        lastChatReadTimeDaoConfig.initIdentityScope(type);

        remindersDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(RemindersDbDao.class),
                daoConfigMap.get(RemindersDbDao.class));
        remindersDbDaoConfig.initIdentityScope(type);

        chatRoomSettingsDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(ChatRoomSettingsDbDao
                        .class),
                daoConfigMap.get(ChatRoomSettingsDbDao.class));
        chatRoomSettingsDbDaoConfig.initIdentityScope(type);

        rememberContactDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(RememberContactDao.class),
                daoConfigMap.get(RememberContactDao.class));
        rememberContactDaoConfig.initIdentityScope(type);

        identityDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(IdentityDbDao.class),
                daoConfigMap.get(IdentityDbDao.class));
        identityDaoConfig.initIdentityScope(type);

        microAppStatsDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(MicroAppStatsDao.class),
                daoConfigMap.get(MicroAppStatsDao.class));
        microAppStatsDaoConfig.initIdentityScope(type);

        noticeDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(NoticeDbDao.class),
                daoConfigMap.get(NoticeDbDao.class));
        noticeDbDaoConfig.initIdentityScope(type);

        iChatMessageDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(IChatMessageDbDao.class),
                daoConfigMap.get(IChatMessageDbDao.class));
        iChatMessageDbDaoConfig.initIdentityScope(type);

        lastTimeModDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(LastTimeModDbDao.class),
                daoConfigMap.get(LastTimeModDbDao.class));
        lastTimeModDaoConfig.initIdentityScope(type);

        lastViewTimeDbDaoConfig = com.facebook.stetho.inspector.a_2.c(daoConfigMap.get(LastViewTimeDbDao.class),
                daoConfigMap.get(LastViewTimeDbDao.class));
        lastViewTimeDbDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, and each DAO receives
        // this session.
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

        // DAOs are registered by entity class, not DAO class, because the base session finds a DAO
        // from the class of the entity passed to its generic insert, update, load and delete
        // calls. A table left out here still works through its getter but not through those calls.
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
     * Drops cached entities from every table's identity scope. Rows in the database are untouched,
     * and later loads create fresh objects. Every scope is dereferenced without a check, so each
     * must exist. A table added to the session must also be added here, or its cache survives a
     * full clear.
     */
    public void clear() {
        contactDbDaoConfig.identityScope.clear();
        rawContactDbDaoConfig.identityScope.clear();
        tagContactDbDaoConfig.identityScope.clear();
        tagDbDaoConfig.identityScope.clear();
        syncableAccountDbDaoConfig.identityScope.clear();
        photoDbDaoConfig.identityScope.clear();
        iRawContactHashDbDaoConfig.identityScope.clear();
        permissionDbDaoConfig.identityScope.clear();
        iContactFrequentDbDaoConfig.identityScope.clear();
        recentSearchedDbDaoConfig.identityScope.clear();
        activityLogsDbDaoConfig.identityScope.clear();
        frequentsDbDaoConfig.identityScope.clear();
        cacheDbDaoConfig.identityScope.clear();
        remindersDbDaoConfig.identityScope.clear();
        rememberContactDaoConfig.identityScope.clear();
        identityDaoConfig.identityScope.clear();
        microAppStatsDaoConfig.identityScope.clear();
        noticeDbDaoConfig.identityScope.clear();
        lastChatReadTimeDaoConfig.identityScope.clear();
        iChatMessageDbDaoConfig.identityScope.clear();
        chatRoomSettingsDbDaoConfig.identityScope.clear();
        lastTimeModDaoConfig.identityScope.clear();
        lastViewTimeDbDaoConfig.identityScope.clear();
    }

    /**
     * Clears only the activity logs cache; every other table keeps its cached entities.
     */
    public void clearActivityDbDaoScope() {
        activityLogsDbDaoConfig.identityScope.clear();
    }

    /**
     * Clears only the contact cache, so raw contacts loaded earlier stay cached until
     * clearRawContactDbDaoScope or clear runs.
     */
    public void clearContactDbDaoScope() {
        contactDbDaoConfig.identityScope.clear();
    }

    public void clearRawContactDbDaoScope() {
        rawContactDbDaoConfig.identityScope.clear();
    }

    /**
     * These getters return the same instance for the whole life of the session.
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

    public TagDbDao getTagDbDao() {
        return tagDbDao;
    }
}
