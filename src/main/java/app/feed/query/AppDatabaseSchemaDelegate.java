/*
 * Describes to Room one SQLite schema of fifteen ordinary tables and two FTS4 full-text tables,
 * and answers Room's lifecycle calls on that schema. For a new file Room calls createAllTables and
 * then onCreate. Destructive migration goes through dropAllTables, a stepwise migration is wrapped
 * by onPreMigrate and onPostMigrate, onValidateSchema compares the on-disk shape with what the
 * entities expect, and onOpen wires the ready connection into the database object. The CREATE
 * statements, the trigger text and the expected TableInfo and FtsTableInfo objects all describe
 * the same schema, so a change to one must be mirrored in the others or validation fails. The only
 * shared state is the database reference.
 */
package app.feed.query;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bravatix.repository.AppDatabaseV2_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

// Room open-helper delegate for AppDatabaseV2: creates, drops, migrates and validates the schema (version 26).
public final class AppDatabaseSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Generated database object handed to the static helpers of AppDatabaseV2_Impl. Through it
     * this delegate reaches the registered RoomDatabase.Callback lists, stores the open
     * SupportSQLiteDatabase handle and starts the invalidation tracker. It is fixed at
     * construction and never reassigned.
     */
    public final AppDatabaseV2_Impl database;

    /**
     * Binds the delegate to one database instance. Because the field is final and set here, every
     * lifecycle method below acts on that same instance and never on another database object.
     */
    public AppDatabaseSchemaDelegate(AppDatabaseV2_Impl database) {
        // Schema version 26 is passed to RoomOpenHelper.Delegate. It is the version the DDL and
        // validation below describe. If the tables change while this number stays the same, an
        // existing file will not be migrated and onValidateSchema will report a mismatch instead.
        super(26);
        this.database = database;
    }

    /**
     * Builds the whole schema on an empty file. Every CREATE statement uses IF NOT EXISTS, so
     * running it against a file that already holds some of these objects skips them instead of
     * failing. Table and index names and column definitions must stay character-for-character in
     * line with onValidateSchema, because that method compares against what SQLite reports after
     * these statements ran.
     */
    @Override
    public final void createAllTables(SupportSQLiteDatabase _db) {
        // The key is a single INTEGER column declared NOT NULL and PRIMARY KEY. SQLite therefore
        // uses _id as the row's rowid. Five counters and timestamps are NOT NULL, so an insert
        // that leaves them out fails. This table has no index besides its key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activity_logs_new` (`_id` INTEGER NOT NULL, `action_url` TEXT, `action_deeplink` TEXT, `topic_deeplink` TEXT, `extra_data` TEXT, `uid` TEXT, `type` TEXT, `sub_type` TEXT, `topic_id` TEXT, `topic_text` TEXT, `message` TEXT, `card_iuid` TEXT, `card_label` TEXT, `sender_iuid` TEXT, `sender_mci` TEXT, `level` INTEGER NOT NULL, `action_count` INTEGER NOT NULL, `muted_time` INTEGER NOT NULL, `last_read_time` INTEGER NOT NULL, `contact_badge_count` INTEGER NOT NULL, `topic_badge_count` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Content table for user_i_contacts_fts. Its key is the TEXT column user_iuid, so SQLite
        // still gives each row a hidden integer rowid, and that rowid is what the triggers copy
        // into the FTS docid. Of its 39 columns only last_action_time is INTEGER NOT NULL. The
        // others are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_i_contacts` (`user_iuid` TEXT NOT NULL, `mci` TEXT, `iid` TEXT, `i_contact_id` TEXT, `contact_id` TEXT, `last_action_time` INTEGER NOT NULL, `context` TEXT, `context_emoji` TEXT, `about_me` TEXT, `user_type` TEXT, `time_added` TEXT, `time_modified` TEXT, `given` TEXT, `family` TEXT, `middle` TEXT, `prefix` TEXT, `suffix` TEXT, `nickname` TEXT, `company` TEXT, `organization_label` TEXT, `position` TEXT, `department` TEXT, `visibility` TEXT, `color` TEXT, `cover_url` TEXT, `cover_thumbnail_url` TEXT, `cover_data` TEXT, `cover_photo_label` TEXT, `cover_hash` TEXT, `forward` TEXT, `reverse` TEXT, `connection_iuid` TEXT, `contact_muted_time` TEXT, `mute_level` TEXT, `photo_rl` TEXT, `photo_thumbnail_url` TEXT, `photo_data` TEXT, `photo_label` TEXT, `photo_hash` TEXT, PRIMARY KEY(`user_iuid`))");
        // External-content FTS4 table: content=`user_i_contacts` means the full-text index keeps
        // only tokens, and column values are read back from user_i_contacts by matching docid to
        // rowid. It lists 38 of the content table's 39 columns and leaves out last_action_time.
        // Any column named here must also exist in user_i_contacts, or reads through the FTS table
        // fail.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `user_i_contacts_fts` USING FTS4(`user_iuid` TEXT NOT NULL, `mci` TEXT, `iid` TEXT, `i_contact_id` TEXT, `contact_id` TEXT, `context` TEXT, `context_emoji` TEXT, `about_me` TEXT, `user_type` TEXT, `time_added` TEXT, `time_modified` TEXT, `given` TEXT, `family` TEXT, `middle` TEXT, `prefix` TEXT, `suffix` TEXT, `nickname` TEXT, `company` TEXT, `organization_label` TEXT, `position` TEXT, `department` TEXT, `visibility` TEXT, `color` TEXT, `cover_url` TEXT, `cover_thumbnail_url` TEXT, `cover_data` TEXT, `cover_photo_label` TEXT, `cover_hash` TEXT, `forward` TEXT, `reverse` TEXT, `connection_iuid` TEXT, `contact_muted_time` TEXT, `mute_level` TEXT, `photo_rl` TEXT, `photo_thumbnail_url` TEXT, `photo_data` TEXT, `photo_label` TEXT, `photo_hash` TEXT, content=`user_i_contacts`)");
        // Removes the old index entry before the content row changes. For an external-content FTS4
        // table the delete must still see the old values in user_i_contacts to know which tokens
        // to remove, which is why this runs BEFORE rather than AFTER the update.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_BEFORE_UPDATE BEFORE UPDATE ON `user_i_contacts` BEGIN DELETE FROM `user_i_contacts_fts` WHERE `docid`=OLD.`rowid`; END");
        // Same removal for deleted content rows. Once the row is gone SQLite could no longer read
        // its old tokens from user_i_contacts, so the index entry would stay behind and full-text
        // matches would return a docid with no content row.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_BEFORE_DELETE BEFORE DELETE ON `user_i_contacts` BEGIN DELETE FROM `user_i_contacts_fts` WHERE `docid`=OLD.`rowid`; END");
        // Re-adds the changed row under docid NEW.rowid, after the BEFORE UPDATE trigger has
        // deleted it. An update is therefore a delete plus an insert in the index. The column list
        // and the NEW.* value list must stay in the same order, or values land in the wrong FTS
        // columns.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_AFTER_UPDATE AFTER UPDATE ON `user_i_contacts` BEGIN INSERT INTO `user_i_contacts_fts`(`docid`, `user_iuid`, `mci`, `iid`, `i_contact_id`, `contact_id`, `context`, `context_emoji`, `about_me`, `user_type`, `time_added`, `time_modified`, `given`, `family`, `middle`, `prefix`, `suffix`, `nickname`, `company`, `organization_label`, `position`, `department`, `visibility`, `color`, `cover_url`, `cover_thumbnail_url`, `cover_data`, `cover_photo_label`, `cover_hash`, `forward`, `reverse`, `connection_iuid`, `contact_muted_time`, `mute_level`, `photo_rl`, `photo_thumbnail_url`, `photo_data`, `photo_label`, `photo_hash`) VALUES (NEW.`rowid`, NEW.`user_iuid`, NEW.`mci`, NEW.`iid`, NEW.`i_contact_id`, NEW.`contact_id`, NEW.`context`, NEW.`context_emoji`, NEW.`about_me`, NEW.`user_type`, NEW.`time_added`, NEW.`time_modified`, NEW.`given`, NEW.`family`, NEW.`middle`, NEW.`prefix`, NEW.`suffix`, NEW.`nickname`, NEW.`company`, NEW.`organization_label`, NEW.`position`, NEW.`department`, NEW.`visibility`, NEW.`color`, NEW.`cover_url`, NEW.`cover_thumbnail_url`, NEW.`cover_data`, NEW.`cover_photo_label`, NEW.`cover_hash`, NEW.`forward`, NEW.`reverse`, NEW.`connection_iuid`, NEW.`contact_muted_time`, NEW.`mute_level`, NEW.`photo_rl`, NEW.`photo_thumbnail_url`, NEW.`photo_data`, NEW.`photo_label`, NEW.`photo_hash`); END");
        // Indexes each new content row under its rowid. Rows written to user_i_contacts before
        // this trigger existed, for example during a migration while onPreMigrate had dropped it,
        // are not indexed by this trigger.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_AFTER_INSERT AFTER INSERT ON `user_i_contacts` BEGIN INSERT INTO `user_i_contacts_fts`(`docid`, `user_iuid`, `mci`, `iid`, `i_contact_id`, `contact_id`, `context`, `context_emoji`, `about_me`, `user_type`, `time_added`, `time_modified`, `given`, `family`, `middle`, `prefix`, `suffix`, `nickname`, `company`, `organization_label`, `position`, `department`, `visibility`, `color`, `cover_url`, `cover_thumbnail_url`, `cover_data`, `cover_photo_label`, `cover_hash`, `forward`, `reverse`, `connection_iuid`, `contact_muted_time`, `mute_level`, `photo_rl`, `photo_thumbnail_url`, `photo_data`, `photo_label`, `photo_hash`) VALUES (NEW.`rowid`, NEW.`user_iuid`, NEW.`mci`, NEW.`iid`, NEW.`i_contact_id`, NEW.`contact_id`, NEW.`context`, NEW.`context_emoji`, NEW.`about_me`, NEW.`user_type`, NEW.`time_added`, NEW.`time_modified`, NEW.`given`, NEW.`family`, NEW.`middle`, NEW.`prefix`, NEW.`suffix`, NEW.`nickname`, NEW.`company`, NEW.`organization_label`, NEW.`position`, NEW.`department`, NEW.`visibility`, NEW.`color`, NEW.`cover_url`, NEW.`cover_thumbnail_url`, NEW.`cover_data`, NEW.`cover_photo_label`, NEW.`cover_hash`, NEW.`forward`, NEW.`reverse`, NEW.`connection_iuid`, NEW.`contact_muted_time`, NEW.`mute_level`, NEW.`photo_rl`, NEW.`photo_thumbnail_url`, NEW.`photo_data`, NEW.`photo_label`, NEW.`photo_hash`); END");
        // One row per iuid, holding a time and a model_type integer, all three columns NOT NULL. A
        // second write with the same iuid collides with the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastContentModTime` (`iuid` TEXT NOT NULL, `time` INTEGER NOT NULL, `model_type` INTEGER NOT NULL, PRIMARY KEY(`iuid`))");
        // Keyed by the TEXT iuid. size, the two creation and modification times, is_live, the two
        // progress counters, compress_type and retries are NOT NULL INTEGER columns. Every other
        // column is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`iuid` TEXT NOT NULL, `mime_type` TEXT, `name` TEXT, `type` TEXT, `size` INTEGER NOT NULL, `time_last_mod` INTEGER NOT NULL, `time_create` INTEGER NOT NULL, `share_url` TEXT, `orig` TEXT, `hd` TEXT, `thumbnail` TEXT, `is_live` INTEGER NOT NULL, `data_hash` TEXT, `perms_v2` TEXT, `local_uri` TEXT, `upload_status` TEXT, `by_user_iuid` TEXT, `upload_progress` INTEGER NOT NULL, `compress_status` TEXT, `compress_progress` INTEGER NOT NULL, `compress_type` INTEGER NOT NULL, `metadata` TEXT, `attached_to_iuid` TEXT, `parent_iuid` TEXT, `file_name_hash` TEXT, `retries` INTEGER NOT NULL, PRIMARY KEY(`iuid`))");
        // The time_* and last_comment_time columns are INTEGER without NOT NULL, so they accept
        // NULL. is_dirty is the only NOT NULL column besides the id key. onValidateSchema mirrors
        // this with notNull false for those time columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` TEXT NOT NULL, `source_id` TEXT, `header` TEXT, `body` TEXT, `html` TEXT, `time_created` INTEGER, `time_last_modified` INTEGER, `time_last_read` INTEGER, `time_last_content_mod` INTEGER, `time_expire` INTEGER, `status` TEXT, `local_status` TEXT, `type` TEXT, `summary` TEXT, `user_reactions` TEXT, `reaction_summary` TEXT, `counters` TEXT, `last_comment_time` INTEGER, `documents` TEXT, `share_url` TEXT, `permissions` TEXT, `is_dirty` INTEGER NOT NULL, `by_user` TEXT, `owner` TEXT, PRIMARY KEY(`id`))");
        // Non-unique index on source_id. Many posts may share a source_id. onValidateSchema
        // expects exactly this name and column with ASC order, so renaming it here alone breaks
        // validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_posts_source_id` ON `posts` (`source_id`)");
        // The key is the NOT NULL INTEGER time_ms, so two location rows stamped in the same
        // millisecond collide on the key. Every position and accuracy field is a nullable REAL or
        // INTEGER. Only time_ms and sent are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_location` (`v` INTEGER, `lat` REAL, `lon` REAL, `acc` REAL, `alt` REAL, `alt_acc` REAL, `speed` REAL, `speed_acc` REAL, `bearing` REAL, `bearing_acc` REAL, `is_mock` INTEGER, `time_ms` INTEGER NOT NULL, `source` TEXT, `sent` INTEGER NOT NULL, PRIMARY KEY(`time_ms`))");
        // One row per share_with_iuid. sharing and time_last_update are NOT NULL integers, and
        // label may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_sharing` (`share_with_iuid` TEXT NOT NULL, `sharing` INTEGER NOT NULL, `time_last_update` INTEGER NOT NULL, `label` TEXT, PRIMARY KEY(`share_with_iuid`))");
        // Keyed by iuid. Columns with a double-underscore prefix such as by_user__, payload__ and
        // reply_of__by_user__ are plain nullable columns at the SQL level. Their grouping exists
        // only in the names, and none of them has a NOT NULL constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`iuid` TEXT NOT NULL, `time_create` INTEGER, `time_last_content_mod` INTEGER, `previous_iuid` TEXT, `chat_status` TEXT, `source_iuid` TEXT, `by_user__user_iuid` TEXT, `by_user__iid` TEXT, `by_user__mci` TEXT, `payload__text` TEXT, `payload__d_iuid` TEXT, `payload__url` TEXT, `payload__docs` TEXT, `sync_status` INTEGER, `chat_status_local` TEXT, `chat_type` INTEGER, `chat_sub_type` INTEGER, `deeplink` TEXT, `reply_of__iuid` TEXT, `reply_of__summary` TEXT, `reply_of__by_user__user_iuid` TEXT, `reply_of__by_user__iid` TEXT, PRIMARY KEY(`iuid`))");
        // Composite index on (source_iuid, time_create). SQLite can use it for lookups filtered by
        // source_iuid, and for those same lookups ordered by time_create. It cannot use it for a
        // filter on time_create alone, since that is not the leading column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chats_source_iuid_time_create` ON `chats` (`source_iuid`, `time_create`)");
        // AUTOINCREMENT makes SQLite record the largest id ever issued in sqlite_sequence. A
        // deleted id is never handed out again, even after the highest rows are removed. Inserting
        // with id left out or NULL lets SQLite choose it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_iuid` TEXT, `icontact_id` TEXT, `type` TEXT, `iContact` TEXT, `frequency_count` INTEGER NOT NULL, `last_access_time` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `call_frequency` INTEGER NOT NULL)");
        // Non-unique index on last_access_time. SQLite can use it for range scans or ordering of
        // recents by that column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_recents_last_access_time` ON `recents` (`last_access_time`)");
        // One row per topic_id. sender_iuid and time together form the index below. time, level,
        // the counters, muted_time, last_read_time and follow_up are NOT NULL, while time_last_mod
        // and time_last_tag may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (`topic_id` TEXT NOT NULL, `sender_iuid` TEXT, `time` INTEGER NOT NULL, `time_last_mod` INTEGER, `action_url` TEXT, `action_deeplink` TEXT, `topic_deeplink` TEXT, `extra_data` TEXT, `uid` TEXT, `type` TEXT, `sub_type` TEXT, `topic_text` TEXT, `message` TEXT, `card_iuid` TEXT, `card_label` TEXT, `sender_mci` TEXT, `level` INTEGER NOT NULL, `action_count` INTEGER NOT NULL, `muted_time` INTEGER NOT NULL, `last_read_time` INTEGER NOT NULL, `contact_badge_count` INTEGER NOT NULL, `topic_badge_count` INTEGER NOT NULL, `time_last_tag` INTEGER, `follow_up` INTEGER NOT NULL, PRIMARY KEY(`topic_id`))");
        // The index leads with sender_iuid, then time. It serves lookups by sender, optionally
        // narrowed or ordered by time.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feeds_sender_iuid_time` ON `feeds` (`sender_iuid`, `time`)");
        // The INTEGER _id is the key and the rowid. activity_type is the only NOT NULL TEXT
        // column. end_time, is_private and deleted are NOT NULL integers. data0 to data4 are
        // untyped nullable TEXT slots.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_logs` (`_id` INTEGER NOT NULL, `activity_type` TEXT NOT NULL, `with_whom` TEXT, `with_whom_icontactid` TEXT, `owner` TEXT, `end_time` INTEGER NOT NULL, `meta_data_json` TEXT, `data0` TEXT, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `link` TEXT, `is_private` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Only data4 among the data slots is indexed, so SQLite can use the index for lookups on
        // data4 but not on data0 to data3.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_logs_data4` ON `call_logs` (`data4`)");
        // Every column here is NOT NULL, so a row can only be inserted with all seven values
        // present. card_iuid is the key, which allows at most one stored token row per card.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_web_app_init_token` (`card_iuid` TEXT NOT NULL, `container_iuid` TEXT NOT NULL, `token` TEXT NOT NULL, `key_sc` TEXT NOT NULL, `expiry_time_ms` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `last_updated_time` INTEGER NOT NULL, PRIMARY KEY(`card_iuid`))");
        // An AUTOINCREMENT integer id is the key, and user_iuid is NOT NULL but not unique, so
        // several rows may carry the same user_iuid. The columns prefixed myic_ and shic_ repeat
        // the same field set twice. Only id and user_iuid are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_iuid` TEXT NOT NULL, `type` TEXT, `time_last_mod` INTEGER, `consts_forward` TEXT, `consts_reverse` TEXT, `consts_iuid` TEXT, `consts_muted_time` INTEGER, `consts_mute_level` INTEGER, `myic_user_iuid` TEXT, `myic_mci` TEXT, `myic_iid` TEXT, `myic_icontact_id` TEXT, `myic_contact_id` TEXT, `myic_context` TEXT, `myic_context_emoji` TEXT, `myic_about_me` TEXT, `myic_user_type` TEXT, `myic_name_given` TEXT, `myic_name_family` TEXT, `myic_name_middle` TEXT, `myic_name_prefix` TEXT, `myic_name_suffix` TEXT, `myic_name_nickname` TEXT, `myic_org_company` TEXT, `myic_org_label` TEXT, `myic_org_position` TEXT, `myic_org_department` TEXT, `myic_org_visibility` INTEGER, `myic_cover_color` TEXT, `myic_cover_photo_url` TEXT, `myic_cover_photo_thumbnail_url` TEXT, `myic_cover_photo_data` TEXT, `myic_cover_photo_label` TEXT, `myic_cover_photo_hash` TEXT, `myic_consts_forward` TEXT, `myic_consts_reverse` TEXT, `myic_consts_iuid` TEXT, `myic_consts_muted_time` INTEGER, `myic_consts_mute_level` INTEGER, `myic_photo_url` TEXT, `myic_photo_thumbnail_url` TEXT, `myic_photo_data` TEXT, `myic_photo_label` TEXT, `myic_photo_hash` TEXT, `shic_user_iuid` TEXT, `shic_mci` TEXT, `shic_iid` TEXT, `shic_icontact_id` TEXT, `shic_contact_id` TEXT, `shic_context` TEXT, `shic_context_emoji` TEXT, `shic_about_me` TEXT, `shic_user_type` TEXT, `shic_name_given` TEXT, `shic_name_family` TEXT, `shic_name_middle` TEXT, `shic_name_prefix` TEXT, `shic_name_suffix` TEXT, `shic_name_nickname` TEXT, `shic_org_company` TEXT, `shic_org_label` TEXT, `shic_org_position` TEXT, `shic_org_department` TEXT, `shic_org_visibility` INTEGER, `shic_cover_color` TEXT, `shic_cover_photo_url` TEXT, `shic_cover_photo_thumbnail_url` TEXT, `shic_cover_photo_data` TEXT, `shic_cover_photo_label` TEXT, `shic_cover_photo_hash` TEXT, `shic_consts_forward` TEXT, `shic_consts_reverse` TEXT, `shic_consts_iuid` TEXT, `shic_consts_muted_time` INTEGER, `shic_consts_mute_level` INTEGER, `shic_photo_url` TEXT, `shic_photo_thumbnail_url` TEXT, `shic_photo_data` TEXT, `shic_photo_label` TEXT, `shic_photo_hash` TEXT)");
        // Non-unique index on user_iuid. It speeds lookups by that column and does not stop
        // duplicate values.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_info_user_iuid` ON `user_info` (`user_iuid`)");
        // External-content FTS4 table over 24 of user_info's columns: the name, organisation and
        // context fields of both prefixes plus shic_iid and shic_about_me. The docid of each entry
        // is the AUTOINCREMENT id of the user_info row, since that column is its rowid.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `user_info_fts` USING FTS4(`shic_iid` TEXT, `myic_name_given` TEXT, `myic_name_family` TEXT, `myic_name_middle` TEXT, `myic_name_prefix` TEXT, `myic_name_suffix` TEXT, `myic_name_nickname` TEXT, `shic_name_given` TEXT, `shic_name_family` TEXT, `shic_name_middle` TEXT, `shic_name_prefix` TEXT, `shic_name_suffix` TEXT, `shic_name_nickname` TEXT, `myic_org_company` TEXT, `myic_org_label` TEXT, `myic_org_position` TEXT, `myic_org_department` TEXT, `shic_org_company` TEXT, `shic_org_label` TEXT, `shic_org_position` TEXT, `shic_org_department` TEXT, `myic_context` TEXT, `shic_context` TEXT, `shic_about_me` TEXT, content=`user_info`)");
        // Runs before the row changes so FTS4 can still read the old values from user_info and
        // remove their tokens.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_BEFORE_UPDATE BEFORE UPDATE ON `user_info` BEGIN DELETE FROM `user_info_fts` WHERE `docid`=OLD.`rowid`; END");
        // Drops the index entry of a user_info row being deleted, while the row is still there to
        // be read.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_BEFORE_DELETE BEFORE DELETE ON `user_info` BEGIN DELETE FROM `user_info_fts` WHERE `docid`=OLD.`rowid`; END");
        // Re-indexes the updated row under NEW.rowid. Together with the BEFORE UPDATE trigger, an
        // update replaces the entry. The 24 column names and NEW.* values must stay in matching
        // order.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_AFTER_UPDATE AFTER UPDATE ON `user_info` BEGIN INSERT INTO `user_info_fts`(`docid`, `shic_iid`, `myic_name_given`, `myic_name_family`, `myic_name_middle`, `myic_name_prefix`, `myic_name_suffix`, `myic_name_nickname`, `shic_name_given`, `shic_name_family`, `shic_name_middle`, `shic_name_prefix`, `shic_name_suffix`, `shic_name_nickname`, `myic_org_company`, `myic_org_label`, `myic_org_position`, `myic_org_department`, `shic_org_company`, `shic_org_label`, `shic_org_position`, `shic_org_department`, `myic_context`, `shic_context`, `shic_about_me`) VALUES (NEW.`rowid`, NEW.`shic_iid`, NEW.`myic_name_given`, NEW.`myic_name_family`, NEW.`myic_name_middle`, NEW.`myic_name_prefix`, NEW.`myic_name_suffix`, NEW.`myic_name_nickname`, NEW.`shic_name_given`, NEW.`shic_name_family`, NEW.`shic_name_middle`, NEW.`shic_name_prefix`, NEW.`shic_name_suffix`, NEW.`shic_name_nickname`, NEW.`myic_org_company`, NEW.`myic_org_label`, NEW.`myic_org_position`, NEW.`myic_org_department`, NEW.`shic_org_company`, NEW.`shic_org_label`, NEW.`shic_org_position`, NEW.`shic_org_department`, NEW.`myic_context`, NEW.`shic_context`, NEW.`shic_about_me`); END");
        // Indexes each newly inserted user_info row. The docid is NEW.rowid, which is the id
        // column SQLite assigned.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_AFTER_INSERT AFTER INSERT ON `user_info` BEGIN INSERT INTO `user_info_fts`(`docid`, `shic_iid`, `myic_name_given`, `myic_name_family`, `myic_name_middle`, `myic_name_prefix`, `myic_name_suffix`, `myic_name_nickname`, `shic_name_given`, `shic_name_family`, `shic_name_middle`, `shic_name_prefix`, `shic_name_suffix`, `shic_name_nickname`, `myic_org_company`, `myic_org_label`, `myic_org_position`, `myic_org_department`, `shic_org_company`, `shic_org_label`, `shic_org_position`, `shic_org_department`, `myic_context`, `shic_context`, `shic_about_me`) VALUES (NEW.`rowid`, NEW.`shic_iid`, NEW.`myic_name_given`, NEW.`myic_name_family`, NEW.`myic_name_middle`, NEW.`myic_name_prefix`, NEW.`myic_name_suffix`, NEW.`myic_name_nickname`, NEW.`shic_name_given`, NEW.`shic_name_family`, NEW.`shic_name_middle`, NEW.`shic_name_prefix`, NEW.`shic_name_suffix`, NEW.`shic_name_nickname`, NEW.`myic_org_company`, NEW.`myic_org_label`, NEW.`myic_org_position`, NEW.`myic_org_department`, NEW.`shic_org_company`, NEW.`shic_org_label`, NEW.`shic_org_position`, NEW.`shic_org_department`, NEW.`myic_context`, NEW.`shic_context`, NEW.`shic_about_me`); END");
        // The three token time columns carry DEFAULT 0, so an INSERT that omits them stores 0
        // instead of failing their NOT NULL rule. package_name is the key, so each package has at
        // most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_authorizations` (`package_name` TEXT NOT NULL, `app_token` TEXT NOT NULL, `token_expiry_time` INTEGER NOT NULL DEFAULT 0, `token_create_time` INTEGER NOT NULL DEFAULT 0, `token_last_access_time` INTEGER NOT NULL DEFAULT 0, `perms` TEXT NOT NULL, PRIMARY KEY(`package_name`))");
        // UNIQUE index: two rows cannot hold the same app_token. An insert or update that repeats
        // a token fails with a constraint error unless the statement names another conflict rule.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_authorizations_app_token` ON `app_authorizations` (`app_token`)");
        // One row per folder_iuid. data_json is the only nullable column. folder_name, card_iuid,
        // time_last_fetch, last_index and last_page must all be supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folder_cache` (`folder_iuid` TEXT NOT NULL, `folder_name` TEXT NOT NULL, `card_iuid` TEXT NOT NULL, `time_last_fetch` INTEGER NOT NULL, `data_json` TEXT, `last_index` INTEGER NOT NULL, `last_page` INTEGER NOT NULL, PRIMARY KEY(`folder_iuid`))");
        // Room's bookkeeping table. It holds one identity hash row that Room reads when the
        // database is opened, to confirm the file was built for this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row and overwrites any
        // earlier hash. The string must equal the identity hash the database implementation
        // expects, or Room rejects the file at open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a592a6e2a247ffa88af61ff3844754f5')");
    }

    /**
     * Used when Room rebuilds the file instead of migrating it. It drops all 17 tables, with IF
     * EXISTS so tables that are already absent are skipped, and then tells registered callbacks.
     * SQLite removes the sync triggers together with the table they are attached to. Room's own
     * room_master_table is not dropped here.
     */
    @Override
    public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `activity_logs_new`");
        _db.execSQL("DROP TABLE IF EXISTS `user_i_contacts`");
        // Dropping an FTS4 virtual table also removes its shadow tables. The triggers on
        // user_i_contacts were already removed with that table one statement earlier.
        _db.execSQL("DROP TABLE IF EXISTS `user_i_contacts_fts`");
        _db.execSQL("DROP TABLE IF EXISTS `LastContentModTime`");
        _db.execSQL("DROP TABLE IF EXISTS `documents`");
        _db.execSQL("DROP TABLE IF EXISTS `posts`");
        _db.execSQL("DROP TABLE IF EXISTS `device_location`");
        _db.execSQL("DROP TABLE IF EXISTS `location_sharing`");
        _db.execSQL("DROP TABLE IF EXISTS `chats`");
        _db.execSQL("DROP TABLE IF EXISTS `recents`");
        _db.execSQL("DROP TABLE IF EXISTS `feeds`");
        _db.execSQL("DROP TABLE IF EXISTS `call_logs`");
        _db.execSQL("DROP TABLE IF EXISTS `card_web_app_init_token`");
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `user_info_fts`");
        _db.execSQL("DROP TABLE IF EXISTS `app_authorizations`");
        _db.execSQL("DROP TABLE IF EXISTS `folder_cache`");
        // The callback list is fetched through a static accessor on the database implementation
        // and may be null when no callbacks were registered. Each element is cast to
        // RoomDatabase.Callback, so putting any other object in that list would throw
        // ClassCastException here.
        List list = AppDatabaseV2_Impl.callbacksOnDestructiveMigration(database);
        // Without this null check a database built with no callbacks would throw
        // NullPointerException in the loop. An empty list just skips the loop.
        if (list != null) {
            for (Object i : list) {
                ((RoomDatabase.Callback) i).onDestructiveMigration(_db);
            }
        }
    }

    /**
     * Called by Room once a brand-new file has its tables. It does no schema work of its own and
     * only forwards the connection to each registered callback in list order.
     */
    @Override
    public final void onCreate(SupportSQLiteDatabase _db) {
        // Same null-tolerant callback lookup as in dropAllTables, here for the onCreate list.
        List list = AppDatabaseV2_Impl.callbacksOnCreate(database);
        if (list != null) {
            for (Object i : list) {
                ((RoomDatabase.Callback) i).onCreate(_db);
            }
        }
    }

    /**
     * Runs each time a connection is opened, after any create or migration. The order matters: the
     * handle is stored on the database first, then the invalidation tracker is set up on it, and
     * only then do callbacks run, so a callback that queries through the database finds it fully
     * wired.
     */
    @Override
    public final void onOpen(SupportSQLiteDatabase _db) {
        // Stores this SupportSQLiteDatabase on the database object, so later queries made through
        // it use this connection.
        AppDatabaseV2_Impl.setDatabase(database, _db);
        // Starts Room's invalidation tracking on this connection. It has to come after setDatabase
        // and before any callback that might write and expect observers to be told.
        AppDatabaseV2_Impl.initInvalidationTracker(database, _db);
        // Callbacks registered for onOpen receive the raw connection. The null check below
        // tolerates a database with none.
        List list = AppDatabaseV2_Impl.callbacksOnOpen(database);
        if (list != null) {
            for (Object i : list) {
                ((RoomDatabase.Callback) i).onOpen(_db);
            }
        }
    }

    /**
     * Before migration steps run, this removes every trigger whose name starts with
     * room_fts_content_sync_. Migrations can then rebuild or alter user_i_contacts and user_info
     * without triggers firing against FTS tables that may be changing or missing. onPostMigrate
     * puts them back.
     */
    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Rows inserted or changed while the triggers are gone are not mirrored into the FTS
        // tables by any trigger.
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Restores the eight FTS sync triggers after migrations finish, four per content table. The
     * SQL must match createAllTables exactly. IF NOT EXISTS lets this run safely even if a
     * migration already recreated some of them.
     */
    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db) {
        // The four user_i_contacts triggers, in the same BEFORE UPDATE, BEFORE DELETE, AFTER
        // UPDATE, AFTER INSERT set as createAllTables.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_BEFORE_UPDATE BEFORE UPDATE ON `user_i_contacts` BEGIN DELETE FROM `user_i_contacts_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_BEFORE_DELETE BEFORE DELETE ON `user_i_contacts` BEGIN DELETE FROM `user_i_contacts_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_AFTER_UPDATE AFTER UPDATE ON `user_i_contacts` BEGIN INSERT INTO `user_i_contacts_fts`(`docid`, `user_iuid`, `mci`, `iid`, `i_contact_id`, `contact_id`, `context`, `context_emoji`, `about_me`, `user_type`, `time_added`, `time_modified`, `given`, `family`, `middle`, `prefix`, `suffix`, `nickname`, `company`, `organization_label`, `position`, `department`, `visibility`, `color`, `cover_url`, `cover_thumbnail_url`, `cover_data`, `cover_photo_label`, `cover_hash`, `forward`, `reverse`, `connection_iuid`, `contact_muted_time`, `mute_level`, `photo_rl`, `photo_thumbnail_url`, `photo_data`, `photo_label`, `photo_hash`) VALUES (NEW.`rowid`, NEW.`user_iuid`, NEW.`mci`, NEW.`iid`, NEW.`i_contact_id`, NEW.`contact_id`, NEW.`context`, NEW.`context_emoji`, NEW.`about_me`, NEW.`user_type`, NEW.`time_added`, NEW.`time_modified`, NEW.`given`, NEW.`family`, NEW.`middle`, NEW.`prefix`, NEW.`suffix`, NEW.`nickname`, NEW.`company`, NEW.`organization_label`, NEW.`position`, NEW.`department`, NEW.`visibility`, NEW.`color`, NEW.`cover_url`, NEW.`cover_thumbnail_url`, NEW.`cover_data`, NEW.`cover_photo_label`, NEW.`cover_hash`, NEW.`forward`, NEW.`reverse`, NEW.`connection_iuid`, NEW.`contact_muted_time`, NEW.`mute_level`, NEW.`photo_rl`, NEW.`photo_thumbnail_url`, NEW.`photo_data`, NEW.`photo_label`, NEW.`photo_hash`); END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_i_contacts_fts_AFTER_INSERT AFTER INSERT ON `user_i_contacts` BEGIN INSERT INTO `user_i_contacts_fts`(`docid`, `user_iuid`, `mci`, `iid`, `i_contact_id`, `contact_id`, `context`, `context_emoji`, `about_me`, `user_type`, `time_added`, `time_modified`, `given`, `family`, `middle`, `prefix`, `suffix`, `nickname`, `company`, `organization_label`, `position`, `department`, `visibility`, `color`, `cover_url`, `cover_thumbnail_url`, `cover_data`, `cover_photo_label`, `cover_hash`, `forward`, `reverse`, `connection_iuid`, `contact_muted_time`, `mute_level`, `photo_rl`, `photo_thumbnail_url`, `photo_data`, `photo_label`, `photo_hash`) VALUES (NEW.`rowid`, NEW.`user_iuid`, NEW.`mci`, NEW.`iid`, NEW.`i_contact_id`, NEW.`contact_id`, NEW.`context`, NEW.`context_emoji`, NEW.`about_me`, NEW.`user_type`, NEW.`time_added`, NEW.`time_modified`, NEW.`given`, NEW.`family`, NEW.`middle`, NEW.`prefix`, NEW.`suffix`, NEW.`nickname`, NEW.`company`, NEW.`organization_label`, NEW.`position`, NEW.`department`, NEW.`visibility`, NEW.`color`, NEW.`cover_url`, NEW.`cover_thumbnail_url`, NEW.`cover_data`, NEW.`cover_photo_label`, NEW.`cover_hash`, NEW.`forward`, NEW.`reverse`, NEW.`connection_iuid`, NEW.`contact_muted_time`, NEW.`mute_level`, NEW.`photo_rl`, NEW.`photo_thumbnail_url`, NEW.`photo_data`, NEW.`photo_label`, NEW.`photo_hash`); END");
        // The four user_info triggers. Only the 24 indexed columns are copied, matching the
        // user_info_fts definition.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_BEFORE_UPDATE BEFORE UPDATE ON `user_info` BEGIN DELETE FROM `user_info_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_BEFORE_DELETE BEFORE DELETE ON `user_info` BEGIN DELETE FROM `user_info_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_AFTER_UPDATE AFTER UPDATE ON `user_info` BEGIN INSERT INTO `user_info_fts`(`docid`, `shic_iid`, `myic_name_given`, `myic_name_family`, `myic_name_middle`, `myic_name_prefix`, `myic_name_suffix`, `myic_name_nickname`, `shic_name_given`, `shic_name_family`, `shic_name_middle`, `shic_name_prefix`, `shic_name_suffix`, `shic_name_nickname`, `myic_org_company`, `myic_org_label`, `myic_org_position`, `myic_org_department`, `shic_org_company`, `shic_org_label`, `shic_org_position`, `shic_org_department`, `myic_context`, `shic_context`, `shic_about_me`) VALUES (NEW.`rowid`, NEW.`shic_iid`, NEW.`myic_name_given`, NEW.`myic_name_family`, NEW.`myic_name_middle`, NEW.`myic_name_prefix`, NEW.`myic_name_suffix`, NEW.`myic_name_nickname`, NEW.`shic_name_given`, NEW.`shic_name_family`, NEW.`shic_name_middle`, NEW.`shic_name_prefix`, NEW.`shic_name_suffix`, NEW.`shic_name_nickname`, NEW.`myic_org_company`, NEW.`myic_org_label`, NEW.`myic_org_position`, NEW.`myic_org_department`, NEW.`shic_org_company`, NEW.`shic_org_label`, NEW.`shic_org_position`, NEW.`shic_org_department`, NEW.`myic_context`, NEW.`shic_context`, NEW.`shic_about_me`); END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_user_info_fts_AFTER_INSERT AFTER INSERT ON `user_info` BEGIN INSERT INTO `user_info_fts`(`docid`, `shic_iid`, `myic_name_given`, `myic_name_family`, `myic_name_middle`, `myic_name_prefix`, `myic_name_suffix`, `myic_name_nickname`, `shic_name_given`, `shic_name_family`, `shic_name_middle`, `shic_name_prefix`, `shic_name_suffix`, `shic_name_nickname`, `myic_org_company`, `myic_org_label`, `myic_org_position`, `myic_org_department`, `shic_org_company`, `shic_org_label`, `shic_org_position`, `shic_org_department`, `myic_context`, `shic_context`, `shic_about_me`) VALUES (NEW.`rowid`, NEW.`shic_iid`, NEW.`myic_name_given`, NEW.`myic_name_family`, NEW.`myic_name_middle`, NEW.`myic_name_prefix`, NEW.`myic_name_suffix`, NEW.`myic_name_nickname`, NEW.`shic_name_given`, NEW.`shic_name_family`, NEW.`shic_name_middle`, NEW.`shic_name_prefix`, NEW.`shic_name_suffix`, NEW.`shic_name_nickname`, NEW.`myic_org_company`, NEW.`myic_org_label`, NEW.`myic_org_position`, NEW.`myic_org_department`, NEW.`shic_org_company`, NEW.`shic_org_label`, NEW.`shic_org_position`, NEW.`shic_org_department`, NEW.`myic_context`, NEW.`shic_context`, NEW.`shic_about_me`); END");
    }

    /**
     * Checks the tables in the file against the expected shape, one table at a time in creation
     * order. For each table it builds the expected TableInfo or FtsTableInfo, reads the actual one
     * from SQLite and compares them. The first difference returns a failed result whose message
     * shows both shapes, so later mismatches stay hidden until earlier ones are fixed. Room treats
     * a failed result as fatal for opening the database.
     */
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected columns are keyed by name. The map's initial capacity, 21, equals the column
        // count of activity_logs_new.
        HashMap<String, Column> activityLogColumns = new HashMap<>(21);
        // Column arguments are name, declared type, notNull, position in the primary key, default
        // value and created-from source. Here _id is NOT NULL and position 1, the first and only
        // key column. Ordinary columns use position 0, meaning not part of the key.
        activityLogColumns.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        activityLogColumns.put("action_url", new Column("action_url", "TEXT", false, 0, null, 1));
        activityLogColumns.put("action_deeplink", new Column("action_deeplink", "TEXT", false, 0, null, 1));
        activityLogColumns.put("topic_deeplink", new Column("topic_deeplink", "TEXT", false, 0, null, 1));
        activityLogColumns.put("extra_data", new Column("extra_data", "TEXT", false, 0, null, 1));
        activityLogColumns.put("uid", new Column("uid", "TEXT", false, 0, null, 1));
        activityLogColumns.put("type", new Column("type", "TEXT", false, 0, null, 1));
        activityLogColumns.put("sub_type", new Column("sub_type", "TEXT", false, 0, null, 1));
        activityLogColumns.put("topic_id", new Column("topic_id", "TEXT", false, 0, null, 1));
        activityLogColumns.put("topic_text", new Column("topic_text", "TEXT", false, 0, null, 1));
        activityLogColumns.put("message", new Column("message", "TEXT", false, 0, null, 1));
        activityLogColumns.put("card_iuid", new Column("card_iuid", "TEXT", false, 0, null, 1));
        activityLogColumns.put("card_label", new Column("card_label", "TEXT", false, 0, null, 1));
        activityLogColumns.put("sender_iuid", new Column("sender_iuid", "TEXT", false, 0, null, 1));
        activityLogColumns.put("sender_mci", new Column("sender_mci", "TEXT", false, 0, null, 1));
        // notNull true matches the INTEGER NOT NULL declaration in createAllTables. Flipping it
        // here alone makes validation fail on every existing file.
        activityLogColumns.put("level", new Column("level", "INTEGER", true, 0, null, 1));
        activityLogColumns.put("action_count", new Column("action_count", "INTEGER", true, 0, null, 1));
        activityLogColumns.put("muted_time", new Column("muted_time", "INTEGER", true, 0, null, 1));
        activityLogColumns.put("last_read_time", new Column("last_read_time", "INTEGER", true, 0, null, 1));
        activityLogColumns.put("contact_badge_count", new Column("contact_badge_count", "INTEGER", true, 0, null, 1));
        activityLogColumns.put("topic_badge_count", new Column("topic_badge_count", "INTEGER", true, 0, null, 1));
        // Empty expected sets mean the table must have no foreign keys and no indices. An index
        // added to activity_logs_new outside this schema would make the comparison fail.
        HashSet<ForeignKey> activityLogForeignKeys = new HashSet<>(0);
        HashSet<Index> activityLogIndices = new HashSet<>(0);
        TableInfo activityLogInfo = new TableInfo("activity_logs_new", activityLogColumns, activityLogForeignKeys, activityLogIndices);
        // TableInfo.read asks SQLite for the live column, foreign-key and index description of the
        // named table. A table that is missing yields no columns, which also fails the comparison.
        TableInfo activityLogExisting = TableInfo.read(db, "activity_logs_new");
        // TableInfo.equals compares the table name, columns, foreign keys and indices. Any single
        // difference, such as a changed type or notNull flag, fails it.
        if (!activityLogInfo.equals(activityLogExisting)) {
            // The failure message names the table and its entity class in parentheses, then prints
            // the expected and found shapes one after the other for diagnosis.
            return new RoomOpenHelper.ValidationResult(false, "activity_logs_new(com.bravatix.repository.Feed).\n Expected:\n" + activityLogInfo + "\n Found:\n" + activityLogExisting);
        }
        // user_i_contacts expects 39 columns, one more than its FTS table, because
        // last_action_time is not indexed for full-text search.
        HashMap<String, Column> userContactsColumns = new HashMap<>(39);
        userContactsColumns.put("user_iuid", new Column("user_iuid", "TEXT", true, 1, null, 1));
        userContactsColumns.put("mci", new Column("mci", "TEXT", false, 0, null, 1));
        userContactsColumns.put("iid", new Column("iid", "TEXT", false, 0, null, 1));
        userContactsColumns.put("i_contact_id", new Column("i_contact_id", "TEXT", false, 0, null, 1));
        userContactsColumns.put("contact_id", new Column("contact_id", "TEXT", false, 0, null, 1));
        // last_action_time is the only INTEGER NOT NULL column in this table, and the only one
        // missing from the FTS column set below.
        userContactsColumns.put("last_action_time", new Column("last_action_time", "INTEGER", true, 0, null, 1));
        userContactsColumns.put("context", new Column("context", "TEXT", false, 0, null, 1));
        userContactsColumns.put("context_emoji", new Column("context_emoji", "TEXT", false, 0, null, 1));
        userContactsColumns.put("about_me", new Column("about_me", "TEXT", false, 0, null, 1));
        userContactsColumns.put("user_type", new Column("user_type", "TEXT", false, 0, null, 1));
        userContactsColumns.put("time_added", new Column("time_added", "TEXT", false, 0, null, 1));
        userContactsColumns.put("time_modified", new Column("time_modified", "TEXT", false, 0, null, 1));
        userContactsColumns.put("given", new Column("given", "TEXT", false, 0, null, 1));
        userContactsColumns.put("family", new Column("family", "TEXT", false, 0, null, 1));
        userContactsColumns.put("middle", new Column("middle", "TEXT", false, 0, null, 1));
        userContactsColumns.put("prefix", new Column("prefix", "TEXT", false, 0, null, 1));
        userContactsColumns.put("suffix", new Column("suffix", "TEXT", false, 0, null, 1));
        userContactsColumns.put("nickname", new Column("nickname", "TEXT", false, 0, null, 1));
        userContactsColumns.put("company", new Column("company", "TEXT", false, 0, null, 1));
        userContactsColumns.put("organization_label", new Column("organization_label", "TEXT", false, 0, null, 1));
        userContactsColumns.put("position", new Column("position", "TEXT", false, 0, null, 1));
        userContactsColumns.put("department", new Column("department", "TEXT", false, 0, null, 1));
        userContactsColumns.put("visibility", new Column("visibility", "TEXT", false, 0, null, 1));
        userContactsColumns.put("color", new Column("color", "TEXT", false, 0, null, 1));
        userContactsColumns.put("cover_url", new Column("cover_url", "TEXT", false, 0, null, 1));
        userContactsColumns.put("cover_thumbnail_url", new Column("cover_thumbnail_url", "TEXT", false, 0, null, 1));
        userContactsColumns.put("cover_data", new Column("cover_data", "TEXT", false, 0, null, 1));
        userContactsColumns.put("cover_photo_label", new Column("cover_photo_label", "TEXT", false, 0, null, 1));
        userContactsColumns.put("cover_hash", new Column("cover_hash", "TEXT", false, 0, null, 1));
        userContactsColumns.put("forward", new Column("forward", "TEXT", false, 0, null, 1));
        userContactsColumns.put("reverse", new Column("reverse", "TEXT", false, 0, null, 1));
        userContactsColumns.put("connection_iuid", new Column("connection_iuid", "TEXT", false, 0, null, 1));
        userContactsColumns.put("contact_muted_time", new Column("contact_muted_time", "TEXT", false, 0, null, 1));
        userContactsColumns.put("mute_level", new Column("mute_level", "TEXT", false, 0, null, 1));
        userContactsColumns.put("photo_rl", new Column("photo_rl", "TEXT", false, 0, null, 1));
        userContactsColumns.put("photo_thumbnail_url", new Column("photo_thumbnail_url", "TEXT", false, 0, null, 1));
        userContactsColumns.put("photo_data", new Column("photo_data", "TEXT", false, 0, null, 1));
        userContactsColumns.put("photo_label", new Column("photo_label", "TEXT", false, 0, null, 1));
        userContactsColumns.put("photo_hash", new Column("photo_hash", "TEXT", false, 0, null, 1));
        HashSet<ForeignKey> userContactsForeignKeys = new HashSet<>(0);
        HashSet<Index> userContactsIndices = new HashSet<>(0);
        TableInfo userContactsInfo = new TableInfo("user_i_contacts", userContactsColumns, userContactsForeignKeys, userContactsIndices);
        TableInfo userContactsExisting = TableInfo.read(db, "user_i_contacts");
        if (!userContactsInfo.equals(userContactsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "user_i_contacts(com.bravatix.repository.UserContactCache).\n Expected:\n" + userContactsInfo + "\n Found:\n" + userContactsExisting);
        }
        // FTS validation compares column names only, with no types or nullability. The set must
        // hold exactly the 38 names in the FTS4 declaration.
        HashSet<String> userContactsFtsColumns = new HashSet<>(38);
        userContactsFtsColumns.add("user_iuid");
        userContactsFtsColumns.add("mci");
        userContactsFtsColumns.add("iid");
        userContactsFtsColumns.add("i_contact_id");
        userContactsFtsColumns.add("contact_id");
        userContactsFtsColumns.add("context");
        userContactsFtsColumns.add("context_emoji");
        userContactsFtsColumns.add("about_me");
        userContactsFtsColumns.add("user_type");
        userContactsFtsColumns.add("time_added");
        userContactsFtsColumns.add("time_modified");
        userContactsFtsColumns.add("given");
        userContactsFtsColumns.add("family");
        userContactsFtsColumns.add("middle");
        userContactsFtsColumns.add("prefix");
        userContactsFtsColumns.add("suffix");
        userContactsFtsColumns.add("nickname");
        userContactsFtsColumns.add("company");
        userContactsFtsColumns.add("organization_label");
        userContactsFtsColumns.add("position");
        userContactsFtsColumns.add("department");
        userContactsFtsColumns.add("visibility");
        userContactsFtsColumns.add("color");
        userContactsFtsColumns.add("cover_url");
        userContactsFtsColumns.add("cover_thumbnail_url");
        userContactsFtsColumns.add("cover_data");
        userContactsFtsColumns.add("cover_photo_label");
        userContactsFtsColumns.add("cover_hash");
        userContactsFtsColumns.add("forward");
        userContactsFtsColumns.add("reverse");
        userContactsFtsColumns.add("connection_iuid");
        userContactsFtsColumns.add("contact_muted_time");
        userContactsFtsColumns.add("mute_level");
        userContactsFtsColumns.add("photo_rl");
        userContactsFtsColumns.add("photo_thumbnail_url");
        userContactsFtsColumns.add("photo_data");
        userContactsFtsColumns.add("photo_label");
        userContactsFtsColumns.add("photo_hash");
        // The CREATE statement is passed so FtsTableInfo can parse options such as
        // content=`user_i_contacts` from it. A change to that option here or in createAllTables
        // alone fails validation.
        FtsTableInfo userContactsFtsInfo = new FtsTableInfo("user_i_contacts_fts", userContactsFtsColumns, "CREATE VIRTUAL TABLE IF NOT EXISTS `user_i_contacts_fts` USING FTS4(`user_iuid` TEXT NOT NULL, `mci` TEXT, `iid` TEXT, `i_contact_id` TEXT, `contact_id` TEXT, `context` TEXT, `context_emoji` TEXT, `about_me` TEXT, `user_type` TEXT, `time_added` TEXT, `time_modified` TEXT, `given` TEXT, `family` TEXT, `middle` TEXT, `prefix` TEXT, `suffix` TEXT, `nickname` TEXT, `company` TEXT, `organization_label` TEXT, `position` TEXT, `department` TEXT, `visibility` TEXT, `color` TEXT, `cover_url` TEXT, `cover_thumbnail_url` TEXT, `cover_data` TEXT, `cover_photo_label` TEXT, `cover_hash` TEXT, `forward` TEXT, `reverse` TEXT, `connection_iuid` TEXT, `contact_muted_time` TEXT, `mute_level` TEXT, `photo_rl` TEXT, `photo_thumbnail_url` TEXT, `photo_data` TEXT, `photo_label` TEXT, `photo_hash` TEXT, content=`user_i_contacts`)");
        // Reads the live FTS table's columns and the options parsed from the SQL SQLite stored for
        // it, to compare against the expected object.
        FtsTableInfo userContactsFtsExisting = FtsTableInfo.read(db, "user_i_contacts_fts");
        if (!userContactsFtsInfo.equals(userContactsFtsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "user_i_contacts_fts(com.bravatix.repository.UserContactCacheFTS).\n Expected:\n" + userContactsFtsInfo + "\n Found:\n" + userContactsFtsExisting);
        }
        // Three columns, all NOT NULL, with iuid as key position 1.
        HashMap<String, Column> lastContentModTimeColumns = new HashMap<>(3);
        lastContentModTimeColumns.put("iuid", new Column("iuid", "TEXT", true, 1, null, 1));
        lastContentModTimeColumns.put("time", new Column("time", "INTEGER", true, 0, null, 1));
        lastContentModTimeColumns.put("model_type", new Column("model_type", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> lastContentModTimeForeignKeys = new HashSet<>(0);
        HashSet<Index> lastContentModTimeIndices = new HashSet<>(0);
        TableInfo lastContentModTimeInfo = new TableInfo("LastContentModTime", lastContentModTimeColumns, lastContentModTimeForeignKeys, lastContentModTimeIndices);
        TableInfo lastContentModTimeExisting = TableInfo.read(db, "LastContentModTime");
        if (!lastContentModTimeInfo.equals(lastContentModTimeExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "LastContentModTime(com.bravatix.repository.LastContentModTime).\n Expected:\n" + lastContentModTimeInfo + "\n Found:\n" + lastContentModTimeExisting);
        }
        // 26 expected columns for documents, with iuid as the only key column. No indices are
        // expected.
        HashMap<String, Column> documentsColumns = new HashMap<>(26);
        documentsColumns.put("iuid", new Column("iuid", "TEXT", true, 1, null, 1));
        documentsColumns.put("mime_type", new Column("mime_type", "TEXT", false, 0, null, 1));
        documentsColumns.put("name", new Column("name", "TEXT", false, 0, null, 1));
        documentsColumns.put("type", new Column("type", "TEXT", false, 0, null, 1));
        // size, and the NOT NULL integers after it, must be declared notNull here to match
        // createAllTables.
        documentsColumns.put("size", new Column("size", "INTEGER", true, 0, null, 1));
        documentsColumns.put("time_last_mod", new Column("time_last_mod", "INTEGER", true, 0, null, 1));
        documentsColumns.put("time_create", new Column("time_create", "INTEGER", true, 0, null, 1));
        documentsColumns.put("share_url", new Column("share_url", "TEXT", false, 0, null, 1));
        documentsColumns.put("orig", new Column("orig", "TEXT", false, 0, null, 1));
        documentsColumns.put("hd", new Column("hd", "TEXT", false, 0, null, 1));
        documentsColumns.put("thumbnail", new Column("thumbnail", "TEXT", false, 0, null, 1));
        documentsColumns.put("is_live", new Column("is_live", "INTEGER", true, 0, null, 1));
        documentsColumns.put("data_hash", new Column("data_hash", "TEXT", false, 0, null, 1));
        documentsColumns.put("perms_v2", new Column("perms_v2", "TEXT", false, 0, null, 1));
        documentsColumns.put("local_uri", new Column("local_uri", "TEXT", false, 0, null, 1));
        documentsColumns.put("upload_status", new Column("upload_status", "TEXT", false, 0, null, 1));
        documentsColumns.put("by_user_iuid", new Column("by_user_iuid", "TEXT", false, 0, null, 1));
        documentsColumns.put("upload_progress", new Column("upload_progress", "INTEGER", true, 0, null, 1));
        documentsColumns.put("compress_status", new Column("compress_status", "TEXT", false, 0, null, 1));
        documentsColumns.put("compress_progress", new Column("compress_progress", "INTEGER", true, 0, null, 1));
        documentsColumns.put("compress_type", new Column("compress_type", "INTEGER", true, 0, null, 1));
        documentsColumns.put("metadata", new Column("metadata", "TEXT", false, 0, null, 1));
        documentsColumns.put("attached_to_iuid", new Column("attached_to_iuid", "TEXT", false, 0, null, 1));
        documentsColumns.put("parent_iuid", new Column("parent_iuid", "TEXT", false, 0, null, 1));
        documentsColumns.put("file_name_hash", new Column("file_name_hash", "TEXT", false, 0, null, 1));
        documentsColumns.put("retries", new Column("retries", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> documentsForeignKeys = new HashSet<>(0);
        HashSet<Index> documentsIndices = new HashSet<>(0);
        TableInfo documentsInfo = new TableInfo("documents", documentsColumns, documentsForeignKeys, documentsIndices);
        TableInfo documentsExisting = TableInfo.read(db, "documents");
        if (!documentsInfo.equals(documentsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "documents(com.bravatix.models.DocumentDb).\n Expected:\n" + documentsInfo + "\n Found:\n" + documentsExisting);
        }
        // posts expects 24 columns and one index. The nullable INTEGER time columns are declared
        // with notNull false.
        HashMap<String, Column> postsColumns = new HashMap<>(24);
        postsColumns.put("id", new Column("id", "TEXT", true, 1, null, 1));
        postsColumns.put("source_id", new Column("source_id", "TEXT", false, 0, null, 1));
        postsColumns.put("header", new Column("header", "TEXT", false, 0, null, 1));
        postsColumns.put("body", new Column("body", "TEXT", false, 0, null, 1));
        postsColumns.put("html", new Column("html", "TEXT", false, 0, null, 1));
        postsColumns.put("time_created", new Column("time_created", "INTEGER", false, 0, null, 1));
        postsColumns.put("time_last_modified", new Column("time_last_modified", "INTEGER", false, 0, null, 1));
        postsColumns.put("time_last_read", new Column("time_last_read", "INTEGER", false, 0, null, 1));
        postsColumns.put("time_last_content_mod", new Column("time_last_content_mod", "INTEGER", false, 0, null, 1));
        postsColumns.put("time_expire", new Column("time_expire", "INTEGER", false, 0, null, 1));
        postsColumns.put("status", new Column("status", "TEXT", false, 0, null, 1));
        postsColumns.put("local_status", new Column("local_status", "TEXT", false, 0, null, 1));
        postsColumns.put("type", new Column("type", "TEXT", false, 0, null, 1));
        postsColumns.put("summary", new Column("summary", "TEXT", false, 0, null, 1));
        postsColumns.put("user_reactions", new Column("user_reactions", "TEXT", false, 0, null, 1));
        postsColumns.put("reaction_summary", new Column("reaction_summary", "TEXT", false, 0, null, 1));
        postsColumns.put("counters", new Column("counters", "TEXT", false, 0, null, 1));
        postsColumns.put("last_comment_time", new Column("last_comment_time", "INTEGER", false, 0, null, 1));
        postsColumns.put("documents", new Column("documents", "TEXT", false, 0, null, 1));
        postsColumns.put("share_url", new Column("share_url", "TEXT", false, 0, null, 1));
        postsColumns.put("permissions", new Column("permissions", "TEXT", false, 0, null, 1));
        // is_dirty is the only NOT NULL column in posts apart from the key id.
        postsColumns.put("is_dirty", new Column("is_dirty", "INTEGER", true, 0, null, 1));
        postsColumns.put("by_user", new Column("by_user", "TEXT", false, 0, null, 1));
        postsColumns.put("owner", new Column("owner", "TEXT", false, 0, null, 1));
        HashSet<ForeignKey> postsForeignKeys = new HashSet<>(0);
        // The initial capacity of 1 matches the single expected index.
        HashSet<Index> postsIndices = new HashSet<>(1);
        // Index arguments are name, unique flag, column list and per-column sort order. This one
        // is non-unique on source_id ASC, as created by index_posts_source_id.
        postsIndices.add(new Index("index_posts_source_id", false, Arrays.asList(new String[]{"source_id"}), Arrays.asList(new String[]{"ASC"})));
        TableInfo postsInfo = new TableInfo("posts", postsColumns, postsForeignKeys, postsIndices);
        TableInfo postsExisting = TableInfo.read(db, "posts");
        if (!postsInfo.equals(postsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "posts(com.bravatix.cardfragments.notice.models.Post).\n Expected:\n" + postsInfo + "\n Found:\n" + postsExisting);
        }
        // device_location expects 14 columns. Only time_ms and sent are NOT NULL.
        HashMap<String, Column> deviceLocationColumns = new HashMap<>(14);
        deviceLocationColumns.put("v", new Column("v", "INTEGER", false, 0, null, 1));
        deviceLocationColumns.put("lat", new Column("lat", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("lon", new Column("lon", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("acc", new Column("acc", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("alt", new Column("alt", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("alt_acc", new Column("alt_acc", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("speed", new Column("speed", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("speed_acc", new Column("speed_acc", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("bearing", new Column("bearing", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("bearing_acc", new Column("bearing_acc", "REAL", false, 0, null, 1));
        deviceLocationColumns.put("is_mock", new Column("is_mock", "INTEGER", false, 0, null, 1));
        // time_ms is the 12th column but has key position 1. The position counts within the
        // primary key, not within the table.
        deviceLocationColumns.put("time_ms", new Column("time_ms", "INTEGER", true, 1, null, 1));
        deviceLocationColumns.put("source", new Column("source", "TEXT", false, 0, null, 1));
        deviceLocationColumns.put("sent", new Column("sent", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> deviceLocationForeignKeys = new HashSet<>(0);
        HashSet<Index> deviceLocationIndices = new HashSet<>(0);
        TableInfo deviceLocationInfo = new TableInfo("device_location", deviceLocationColumns, deviceLocationForeignKeys, deviceLocationIndices);
        TableInfo deviceLocationExisting = TableInfo.read(db, "device_location");
        if (!deviceLocationInfo.equals(deviceLocationExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "device_location(com.bravatix.models.ILocation).\n Expected:\n" + deviceLocationInfo + "\n Found:\n" + deviceLocationExisting);
        }
        // Four columns, keyed by share_with_iuid. label is the only nullable one.
        HashMap<String, Column> locationSharingColumns = new HashMap<>(4);
        locationSharingColumns.put("share_with_iuid", new Column("share_with_iuid", "TEXT", true, 1, null, 1));
        locationSharingColumns.put("sharing", new Column("sharing", "INTEGER", true, 0, null, 1));
        locationSharingColumns.put("time_last_update", new Column("time_last_update", "INTEGER", true, 0, null, 1));
        locationSharingColumns.put("label", new Column("label", "TEXT", false, 0, null, 1));
        HashSet<ForeignKey> locationSharingForeignKeys = new HashSet<>(0);
        HashSet<Index> locationSharingIndices = new HashSet<>(0);
        TableInfo locationSharingInfo = new TableInfo("location_sharing", locationSharingColumns, locationSharingForeignKeys, locationSharingIndices);
        TableInfo locationSharingExisting = TableInfo.read(db, "location_sharing");
        if (!locationSharingInfo.equals(locationSharingExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "location_sharing(com.bravatix.models.LocationSharing).\n Expected:\n" + locationSharingInfo + "\n Found:\n" + locationSharingExisting);
        }
        // chats expects 22 columns, all nullable except the iuid key, plus one composite index.
        HashMap<String, Column> chatsColumns = new HashMap<>(22);
        chatsColumns.put("iuid", new Column("iuid", "TEXT", true, 1, null, 1));
        chatsColumns.put("time_create", new Column("time_create", "INTEGER", false, 0, null, 1));
        chatsColumns.put("time_last_content_mod", new Column("time_last_content_mod", "INTEGER", false, 0, null, 1));
        chatsColumns.put("previous_iuid", new Column("previous_iuid", "TEXT", false, 0, null, 1));
        chatsColumns.put("chat_status", new Column("chat_status", "TEXT", false, 0, null, 1));
        chatsColumns.put("source_iuid", new Column("source_iuid", "TEXT", false, 0, null, 1));
        chatsColumns.put("by_user__user_iuid", new Column("by_user__user_iuid", "TEXT", false, 0, null, 1));
        chatsColumns.put("by_user__iid", new Column("by_user__iid", "TEXT", false, 0, null, 1));
        chatsColumns.put("by_user__mci", new Column("by_user__mci", "TEXT", false, 0, null, 1));
        chatsColumns.put("payload__text", new Column("payload__text", "TEXT", false, 0, null, 1));
        chatsColumns.put("payload__d_iuid", new Column("payload__d_iuid", "TEXT", false, 0, null, 1));
        chatsColumns.put("payload__url", new Column("payload__url", "TEXT", false, 0, null, 1));
        chatsColumns.put("payload__docs", new Column("payload__docs", "TEXT", false, 0, null, 1));
        chatsColumns.put("sync_status", new Column("sync_status", "INTEGER", false, 0, null, 1));
        chatsColumns.put("chat_status_local", new Column("chat_status_local", "TEXT", false, 0, null, 1));
        chatsColumns.put("chat_type", new Column("chat_type", "INTEGER", false, 0, null, 1));
        chatsColumns.put("chat_sub_type", new Column("chat_sub_type", "INTEGER", false, 0, null, 1));
        chatsColumns.put("deeplink", new Column("deeplink", "TEXT", false, 0, null, 1));
        chatsColumns.put("reply_of__iuid", new Column("reply_of__iuid", "TEXT", false, 0, null, 1));
        chatsColumns.put("reply_of__summary", new Column("reply_of__summary", "TEXT", false, 0, null, 1));
        chatsColumns.put("reply_of__by_user__user_iuid", new Column("reply_of__by_user__user_iuid", "TEXT", false, 0, null, 1));
        chatsColumns.put("reply_of__by_user__iid", new Column("reply_of__by_user__iid", "TEXT", false, 0, null, 1));
        HashSet<ForeignKey> chatsForeignKeys = new HashSet<>(0);
        HashSet<Index> chatsIndices = new HashSet<>(1);
        // Columns and sort orders are given in key order, source_iuid then time_create, both ASC.
        // Swapping them would describe a different index and fail the comparison.
        chatsIndices.add(new Index("index_chats_source_iuid_time_create", false, Arrays.asList(new String[]{"source_iuid", "time_create"}), Arrays.asList(new String[]{"ASC", "ASC"})));
        TableInfo chatsInfo = new TableInfo("chats", chatsColumns, chatsForeignKeys, chatsIndices);
        TableInfo chatsExisting = TableInfo.read(db, "chats");
        if (!chatsInfo.equals(chatsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "chats(com.bravatix.models.IChatLocal).\n Expected:\n" + chatsInfo + "\n Found:\n" + chatsExisting);
        }
        // recents expects nine columns. The AUTOINCREMENT id is key position 1, and four counters
        // and flags are NOT NULL.
        HashMap<String, Column> recentsColumns = new HashMap<>(9);
        recentsColumns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        recentsColumns.put("user_iuid", new Column("user_iuid", "TEXT", false, 0, null, 1));
        recentsColumns.put("icontact_id", new Column("icontact_id", "TEXT", false, 0, null, 1));
        recentsColumns.put("type", new Column("type", "TEXT", false, 0, null, 1));
        recentsColumns.put("iContact", new Column("iContact", "TEXT", false, 0, null, 1));
        recentsColumns.put("frequency_count", new Column("frequency_count", "INTEGER", true, 0, null, 1));
        recentsColumns.put("last_access_time", new Column("last_access_time", "INTEGER", true, 0, null, 1));
        recentsColumns.put("pinned", new Column("pinned", "INTEGER", true, 0, null, 1));
        recentsColumns.put("call_frequency", new Column("call_frequency", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> recentsForeignKeys = new HashSet<>(0);
        HashSet<Index> recentsIndices = new HashSet<>(1);
        // Non-unique single-column index on last_access_time, matching
        // index_recents_last_access_time.
        recentsIndices.add(new Index("index_recents_last_access_time", false, Arrays.asList(new String[]{"last_access_time"}), Arrays.asList(new String[]{"ASC"})));
        TableInfo recentsInfo = new TableInfo("recents", recentsColumns, recentsForeignKeys, recentsIndices);
        TableInfo recentsExisting = TableInfo.read(db, "recents");
        if (!recentsInfo.equals(recentsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "recents(com.bravatix.models.IRecent).\n Expected:\n" + recentsInfo + "\n Found:\n" + recentsExisting);
        }
        // feeds expects 24 columns, keyed by topic_id.
        HashMap<String, Column> feedsColumns = new HashMap<>(24);
        feedsColumns.put("topic_id", new Column("topic_id", "TEXT", true, 1, null, 1));
        feedsColumns.put("sender_iuid", new Column("sender_iuid", "TEXT", false, 0, null, 1));
        feedsColumns.put("time", new Column("time", "INTEGER", true, 0, null, 1));
        feedsColumns.put("time_last_mod", new Column("time_last_mod", "INTEGER", false, 0, null, 1));
        feedsColumns.put("action_url", new Column("action_url", "TEXT", false, 0, null, 1));
        feedsColumns.put("action_deeplink", new Column("action_deeplink", "TEXT", false, 0, null, 1));
        feedsColumns.put("topic_deeplink", new Column("topic_deeplink", "TEXT", false, 0, null, 1));
        feedsColumns.put("extra_data", new Column("extra_data", "TEXT", false, 0, null, 1));
        feedsColumns.put("uid", new Column("uid", "TEXT", false, 0, null, 1));
        feedsColumns.put("type", new Column("type", "TEXT", false, 0, null, 1));
        feedsColumns.put("sub_type", new Column("sub_type", "TEXT", false, 0, null, 1));
        feedsColumns.put("topic_text", new Column("topic_text", "TEXT", false, 0, null, 1));
        feedsColumns.put("message", new Column("message", "TEXT", false, 0, null, 1));
        feedsColumns.put("card_iuid", new Column("card_iuid", "TEXT", false, 0, null, 1));
        feedsColumns.put("card_label", new Column("card_label", "TEXT", false, 0, null, 1));
        feedsColumns.put("sender_mci", new Column("sender_mci", "TEXT", false, 0, null, 1));
        feedsColumns.put("level", new Column("level", "INTEGER", true, 0, null, 1));
        feedsColumns.put("action_count", new Column("action_count", "INTEGER", true, 0, null, 1));
        feedsColumns.put("muted_time", new Column("muted_time", "INTEGER", true, 0, null, 1));
        feedsColumns.put("last_read_time", new Column("last_read_time", "INTEGER", true, 0, null, 1));
        feedsColumns.put("contact_badge_count", new Column("contact_badge_count", "INTEGER", true, 0, null, 1));
        feedsColumns.put("topic_badge_count", new Column("topic_badge_count", "INTEGER", true, 0, null, 1));
        feedsColumns.put("time_last_tag", new Column("time_last_tag", "INTEGER", false, 0, null, 1));
        // follow_up is NOT NULL in both the DDL and here, while time_last_tag just above may be
        // NULL.
        feedsColumns.put("follow_up", new Column("follow_up", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> feedsForeignKeys = new HashSet<>(0);
        HashSet<Index> feedsIndices = new HashSet<>(1);
        // Composite expected index, sender_iuid then time, both ASC, matching
        // index_feeds_sender_iuid_time.
        feedsIndices.add(new Index("index_feeds_sender_iuid_time", false, Arrays.asList(new String[]{"sender_iuid", "time"}), Arrays.asList(new String[]{"ASC", "ASC"})));
        TableInfo feedsInfo = new TableInfo("feeds", feedsColumns, feedsForeignKeys, feedsIndices);
        TableInfo feedsExisting = TableInfo.read(db, "feeds");
        if (!feedsInfo.equals(feedsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "feeds(com.bravatix.models.FeedV2).\n Expected:\n" + feedsInfo + "\n Found:\n" + feedsExisting);
        }
        // call_logs expects 15 columns. activity_type is the one NOT NULL TEXT column.
        HashMap<String, Column> callLogsColumns = new HashMap<>(15);
        callLogsColumns.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        callLogsColumns.put("activity_type", new Column("activity_type", "TEXT", true, 0, null, 1));
        callLogsColumns.put("with_whom", new Column("with_whom", "TEXT", false, 0, null, 1));
        callLogsColumns.put("with_whom_icontactid", new Column("with_whom_icontactid", "TEXT", false, 0, null, 1));
        callLogsColumns.put("owner", new Column("owner", "TEXT", false, 0, null, 1));
        callLogsColumns.put("end_time", new Column("end_time", "INTEGER", true, 0, null, 1));
        callLogsColumns.put("meta_data_json", new Column("meta_data_json", "TEXT", false, 0, null, 1));
        callLogsColumns.put("data0", new Column("data0", "TEXT", false, 0, null, 1));
        callLogsColumns.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        callLogsColumns.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        callLogsColumns.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        callLogsColumns.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        callLogsColumns.put("link", new Column("link", "TEXT", false, 0, null, 1));
        callLogsColumns.put("is_private", new Column("is_private", "INTEGER", true, 0, null, 1));
        callLogsColumns.put("deleted", new Column("deleted", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> callLogsForeignKeys = new HashSet<>(0);
        HashSet<Index> callLogsIndices = new HashSet<>(1);
        // Only data4 has an expected index. Indexing another data column in SQL without listing it
        // here fails validation.
        callLogsIndices.add(new Index("index_call_logs_data4", false, Arrays.asList(new String[]{"data4"}), Arrays.asList(new String[]{"ASC"})));
        TableInfo callLogsInfo = new TableInfo("call_logs", callLogsColumns, callLogsForeignKeys, callLogsIndices);
        TableInfo callLogsExisting = TableInfo.read(db, "call_logs");
        if (!callLogsInfo.equals(callLogsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "call_logs(com.bravatix.models.ICallLog).\n Expected:\n" + callLogsInfo + "\n Found:\n" + callLogsExisting);
        }
        // All seven card_web_app_init_token columns are expected NOT NULL, with card_iuid as key
        // position 1.
        HashMap<String, Column> webAppTokenColumns = new HashMap<>(7);
        webAppTokenColumns.put("card_iuid", new Column("card_iuid", "TEXT", true, 1, null, 1));
        webAppTokenColumns.put("container_iuid", new Column("container_iuid", "TEXT", true, 0, null, 1));
        webAppTokenColumns.put("token", new Column("token", "TEXT", true, 0, null, 1));
        webAppTokenColumns.put("key_sc", new Column("key_sc", "TEXT", true, 0, null, 1));
        webAppTokenColumns.put("expiry_time_ms", new Column("expiry_time_ms", "INTEGER", true, 0, null, 1));
        webAppTokenColumns.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
        webAppTokenColumns.put("last_updated_time", new Column("last_updated_time", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> webAppTokenForeignKeys = new HashSet<>(0);
        HashSet<Index> webAppTokenIndices = new HashSet<>(0);
        TableInfo webAppTokenInfo = new TableInfo("card_web_app_init_token", webAppTokenColumns, webAppTokenForeignKeys, webAppTokenIndices);
        TableInfo webAppTokenExisting = TableInfo.read(db, "card_web_app_init_token");
        if (!webAppTokenInfo.equals(webAppTokenExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "card_web_app_init_token(com.bravatix.repository.CardWebAppInitToken).\n Expected:\n" + webAppTokenInfo + "\n Found:\n" + webAppTokenExisting);
        }
        // user_info expects 81 columns, the id key, user_iuid, two metadata columns, five consts_
        // columns and 36 each for the myic_ and shic_ prefixes.
        HashMap<String, Column> userInfoColumns = new HashMap<>(81);
        userInfoColumns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        // user_iuid is NOT NULL but key position 0. Uniqueness per user_iuid is not part of the
        // expected shape.
        userInfoColumns.put("user_iuid", new Column("user_iuid", "TEXT", true, 0, null, 1));
        userInfoColumns.put("type", new Column("type", "TEXT", false, 0, null, 1));
        userInfoColumns.put("time_last_mod", new Column("time_last_mod", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("consts_forward", new Column("consts_forward", "TEXT", false, 0, null, 1));
        userInfoColumns.put("consts_reverse", new Column("consts_reverse", "TEXT", false, 0, null, 1));
        userInfoColumns.put("consts_iuid", new Column("consts_iuid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("consts_muted_time", new Column("consts_muted_time", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("consts_mute_level", new Column("consts_mute_level", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("myic_user_iuid", new Column("myic_user_iuid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_mci", new Column("myic_mci", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_iid", new Column("myic_iid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_icontact_id", new Column("myic_icontact_id", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_contact_id", new Column("myic_contact_id", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_context", new Column("myic_context", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_context_emoji", new Column("myic_context_emoji", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_about_me", new Column("myic_about_me", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_user_type", new Column("myic_user_type", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_name_given", new Column("myic_name_given", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_name_family", new Column("myic_name_family", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_name_middle", new Column("myic_name_middle", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_name_prefix", new Column("myic_name_prefix", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_name_suffix", new Column("myic_name_suffix", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_name_nickname", new Column("myic_name_nickname", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_org_company", new Column("myic_org_company", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_org_label", new Column("myic_org_label", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_org_position", new Column("myic_org_position", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_org_department", new Column("myic_org_department", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_org_visibility", new Column("myic_org_visibility", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("myic_cover_color", new Column("myic_cover_color", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_cover_photo_url", new Column("myic_cover_photo_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_cover_photo_thumbnail_url", new Column("myic_cover_photo_thumbnail_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_cover_photo_data", new Column("myic_cover_photo_data", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_cover_photo_label", new Column("myic_cover_photo_label", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_cover_photo_hash", new Column("myic_cover_photo_hash", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_consts_forward", new Column("myic_consts_forward", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_consts_reverse", new Column("myic_consts_reverse", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_consts_iuid", new Column("myic_consts_iuid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_consts_muted_time", new Column("myic_consts_muted_time", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("myic_consts_mute_level", new Column("myic_consts_mute_level", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("myic_photo_url", new Column("myic_photo_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_photo_thumbnail_url", new Column("myic_photo_thumbnail_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_photo_data", new Column("myic_photo_data", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_photo_label", new Column("myic_photo_label", "TEXT", false, 0, null, 1));
        userInfoColumns.put("myic_photo_hash", new Column("myic_photo_hash", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_user_iuid", new Column("shic_user_iuid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_mci", new Column("shic_mci", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_iid", new Column("shic_iid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_icontact_id", new Column("shic_icontact_id", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_contact_id", new Column("shic_contact_id", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_context", new Column("shic_context", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_context_emoji", new Column("shic_context_emoji", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_about_me", new Column("shic_about_me", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_user_type", new Column("shic_user_type", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_name_given", new Column("shic_name_given", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_name_family", new Column("shic_name_family", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_name_middle", new Column("shic_name_middle", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_name_prefix", new Column("shic_name_prefix", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_name_suffix", new Column("shic_name_suffix", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_name_nickname", new Column("shic_name_nickname", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_org_company", new Column("shic_org_company", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_org_label", new Column("shic_org_label", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_org_position", new Column("shic_org_position", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_org_department", new Column("shic_org_department", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_org_visibility", new Column("shic_org_visibility", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("shic_cover_color", new Column("shic_cover_color", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_cover_photo_url", new Column("shic_cover_photo_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_cover_photo_thumbnail_url", new Column("shic_cover_photo_thumbnail_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_cover_photo_data", new Column("shic_cover_photo_data", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_cover_photo_label", new Column("shic_cover_photo_label", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_cover_photo_hash", new Column("shic_cover_photo_hash", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_consts_forward", new Column("shic_consts_forward", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_consts_reverse", new Column("shic_consts_reverse", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_consts_iuid", new Column("shic_consts_iuid", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_consts_muted_time", new Column("shic_consts_muted_time", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("shic_consts_mute_level", new Column("shic_consts_mute_level", "INTEGER", false, 0, null, 1));
        userInfoColumns.put("shic_photo_url", new Column("shic_photo_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_photo_thumbnail_url", new Column("shic_photo_thumbnail_url", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_photo_data", new Column("shic_photo_data", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_photo_label", new Column("shic_photo_label", "TEXT", false, 0, null, 1));
        userInfoColumns.put("shic_photo_hash", new Column("shic_photo_hash", "TEXT", false, 0, null, 1));
        HashSet<ForeignKey> userInfoForeignKeys = new HashSet<>(0);
        HashSet<Index> userInfoIndices = new HashSet<>(1);
        // The expected index on user_iuid is non-unique, matching CREATE INDEX without UNIQUE.
        userInfoIndices.add(new Index("index_user_info_user_iuid", false, Arrays.asList(new String[]{"user_iuid"}), Arrays.asList(new String[]{"ASC"})));
        TableInfo userInfoInfo = new TableInfo("user_info", userInfoColumns, userInfoForeignKeys, userInfoIndices);
        TableInfo userInfoExisting = TableInfo.read(db, "user_info");
        if (!userInfoInfo.equals(userInfoExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "user_info(com.bravatix.repository.UserInfoCache).\n Expected:\n" + userInfoInfo + "\n Found:\n" + userInfoExisting);
        }
        // The 24 names added next must match the FTS4 declaration of user_info_fts. The set's
        // initial capacity is only a sizing hint.
        HashSet<String> userInfoFtsColumns = new HashSet<>(25);
        userInfoFtsColumns.add("shic_iid");
        userInfoFtsColumns.add("myic_name_given");
        userInfoFtsColumns.add("myic_name_family");
        userInfoFtsColumns.add("myic_name_middle");
        userInfoFtsColumns.add("myic_name_prefix");
        userInfoFtsColumns.add("myic_name_suffix");
        userInfoFtsColumns.add("myic_name_nickname");
        userInfoFtsColumns.add("shic_name_given");
        userInfoFtsColumns.add("shic_name_family");
        userInfoFtsColumns.add("shic_name_middle");
        userInfoFtsColumns.add("shic_name_prefix");
        userInfoFtsColumns.add("shic_name_suffix");
        userInfoFtsColumns.add("shic_name_nickname");
        userInfoFtsColumns.add("myic_org_company");
        userInfoFtsColumns.add("myic_org_label");
        userInfoFtsColumns.add("myic_org_position");
        userInfoFtsColumns.add("myic_org_department");
        userInfoFtsColumns.add("shic_org_company");
        userInfoFtsColumns.add("shic_org_label");
        userInfoFtsColumns.add("shic_org_position");
        userInfoFtsColumns.add("shic_org_department");
        userInfoFtsColumns.add("myic_context");
        userInfoFtsColumns.add("shic_context");
        userInfoFtsColumns.add("shic_about_me");
        // The content=`user_info` option in this SQL ties the FTS table to user_info. The SQL here
        // and in createAllTables must stay identical.
        FtsTableInfo userInfoFtsInfo = new FtsTableInfo("user_info_fts", userInfoFtsColumns, "CREATE VIRTUAL TABLE IF NOT EXISTS `user_info_fts` USING FTS4(`shic_iid` TEXT, `myic_name_given` TEXT, `myic_name_family` TEXT, `myic_name_middle` TEXT, `myic_name_prefix` TEXT, `myic_name_suffix` TEXT, `myic_name_nickname` TEXT, `shic_name_given` TEXT, `shic_name_family` TEXT, `shic_name_middle` TEXT, `shic_name_prefix` TEXT, `shic_name_suffix` TEXT, `shic_name_nickname` TEXT, `myic_org_company` TEXT, `myic_org_label` TEXT, `myic_org_position` TEXT, `myic_org_department` TEXT, `shic_org_company` TEXT, `shic_org_label` TEXT, `shic_org_position` TEXT, `shic_org_department` TEXT, `myic_context` TEXT, `shic_context` TEXT, `shic_about_me` TEXT, content=`user_info`)");
        FtsTableInfo userInfoFtsExisting = FtsTableInfo.read(db, "user_info_fts");
        if (!userInfoFtsInfo.equals(userInfoFtsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "user_info_fts(com.bravatix.repository.UserInfoCacheFts).\n Expected:\n" + userInfoFtsInfo + "\n Found:\n" + userInfoFtsExisting);
        }
        // app_authorizations expects six columns, all NOT NULL, with package_name as the key.
        HashMap<String, Column> appAuthorizationsColumns = new HashMap<>(6);
        appAuthorizationsColumns.put("package_name", new Column("package_name", "TEXT", true, 1, null, 1));
        appAuthorizationsColumns.put("app_token", new Column("app_token", "TEXT", true, 0, null, 1));
        // The expected default is the string "0", the text of DEFAULT 0 as SQLite reports it.
        // Removing the DEFAULT from the CREATE statement without changing these three entries
        // breaks validation.
        appAuthorizationsColumns.put("token_expiry_time", new Column("token_expiry_time", "INTEGER", true, 0, "0", 1));
        appAuthorizationsColumns.put("token_create_time", new Column("token_create_time", "INTEGER", true, 0, "0", 1));
        appAuthorizationsColumns.put("token_last_access_time", new Column("token_last_access_time", "INTEGER", true, 0, "0", 1));
        appAuthorizationsColumns.put("perms", new Column("perms", "TEXT", true, 0, null, 1));
        HashSet<ForeignKey> appAuthorizationsForeignKeys = new HashSet<>(0);
        HashSet<Index> appAuthorizationsIndices = new HashSet<>(1);
        // The unique flag is true, matching CREATE UNIQUE INDEX on app_token. A non-unique index
        // of the same name would not match.
        appAuthorizationsIndices.add(new Index("index_app_authorizations_app_token", true, Arrays.asList(new String[]{"app_token"}), Arrays.asList(new String[]{"ASC"})));
        TableInfo appAuthorizationsInfo = new TableInfo("app_authorizations", appAuthorizationsColumns, appAuthorizationsForeignKeys, appAuthorizationsIndices);
        TableInfo appAuthorizationsExisting = TableInfo.read(db, "app_authorizations");
        if (!appAuthorizationsInfo.equals(appAuthorizationsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "app_authorizations(com.bravatix.repository.AppAuthorizations).\n Expected:\n" + appAuthorizationsInfo + "\n Found:\n" + appAuthorizationsExisting);
        }
        // folder_cache expects seven columns. data_json is the only nullable one, and folder_iuid
        // is the key.
        HashMap<String, Column> folderCacheColumns = new HashMap<>(7);
        folderCacheColumns.put("folder_iuid", new Column("folder_iuid", "TEXT", true, 1, null, 1));
        folderCacheColumns.put("folder_name", new Column("folder_name", "TEXT", true, 0, null, 1));
        folderCacheColumns.put("card_iuid", new Column("card_iuid", "TEXT", true, 0, null, 1));
        folderCacheColumns.put("time_last_fetch", new Column("time_last_fetch", "INTEGER", true, 0, null, 1));
        folderCacheColumns.put("data_json", new Column("data_json", "TEXT", false, 0, null, 1));
        folderCacheColumns.put("last_index", new Column("last_index", "INTEGER", true, 0, null, 1));
        folderCacheColumns.put("last_page", new Column("last_page", "INTEGER", true, 0, null, 1));
        HashSet<ForeignKey> folderCacheForeignKeys = new HashSet<>(0);
        HashSet<Index> folderCacheIndices = new HashSet<>(0);
        TableInfo folderCacheInfo = new TableInfo("folder_cache", folderCacheColumns, folderCacheForeignKeys, folderCacheIndices);
        TableInfo folderCacheExisting = TableInfo.read(db, "folder_cache");
        // folder_cache is the last table checked, so reaching the line after this block means all
        // 17 tables matched.
        if (!folderCacheInfo.equals(folderCacheExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "folder_cache(com.bravatix.models.FolderCache).\n Expected:\n" + folderCacheInfo + "\n Found:\n" + folderCacheExisting);
        }
        // Success result with a null message, returned only after every table and FTS table above
        // matched.
        return new RoomOpenHelper.ValidationResult(true, (String) null);
    }
}
