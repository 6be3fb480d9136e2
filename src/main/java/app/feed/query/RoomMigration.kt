/*
 * Runs one schema change on the app database when Room upgrades across the step's start and end
 * versions. The change is chosen by the version value given at construction, not by those two
 * versions. Each branch issues fixed SQL through execSQL, mostly ALTER TABLE ADD COLUMN or CREATE
 * TABLE/INDEX IF NOT EXISTS, and many wrap it in start and success log lines. Any version not
 * matched, including negatives and values above 23, falls to the branch that creates the chats
 * table. An SQL error thrown by execSQL leaves migrate and aborts the upgrade.
 */
package app.feed.query

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bravatix.utils.AppLogger

/** Holds all migration steps of the app database; [version] picks the step that runs. */
class RoomMigration(
    startVersion: Int, endVersion: Int, val version: Int
) : Migration(startVersion, endVersion) {

    /**
     * Dispatches on version alone. Statements within a branch run in order, so a later statement
     * may depend on an earlier one, such as an index created after its table.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        when (version) {
            0 -> {
                AppLogger.log("Room migration: 10-11 started")
                // ADD COLUMN with DEFAULT NULL leaves every existing posts row with local_status
                // null; SQLite rejects adding a column that already exists, so this step can
                // succeed only once per database.
                db.execSQL("ALTER TABLE `posts` ADD COLUMN `local_status` TEXT DEFAULT NULL")
                AppLogger.log("Room migration: 10-11 completed")
            }

            1 -> {
                AppLogger.log("Room migration: 11-12 started")
                // Follows the payload__ prefix used by the chats columns that the else branch
                // creates; existing chats rows get null.
                db.execSQL("ALTER TABLE `chats` ADD COLUMN `payload__url` TEXT DEFAULT NULL")
                AppLogger.log("Room migration: 11-12 completed")
            }

            2 -> {
                AppLogger.log("Room migration: 12-13 started")
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `compress_status` TEXT DEFAULT NULL")
                // SQLite requires a non-null default when adding a NOT NULL column, so existing
                // documents rows get compress_type 0 and compress_progress 0.
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `compress_type` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `compress_progress` INTEGER NOT NULL DEFAULT 0")
                AppLogger.log("Room migration: 12-13 completed")
            }

            3 -> {
                AppLogger.log("Migration 13-14 started")
                // IF NOT EXISTS makes this a no-op when recents already exists; AUTOINCREMENT
                // keeps SQLite from reusing id values of deleted rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "`user_iuid` TEXT, `icontact_id` TEXT, `type` TEXT, " + "`iContact` TEXT, `frequency_count` INTEGER NOT NULL, `last_access_time` INTEGER NOT NULL)")
                // Index names follow index_<table>_<columns>; Room compares index names when it
                // validates the schema after migrating, so a renamed index fails validation.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_recents_last_access_time` ON `recents` (`last_access_time`)")
                AppLogger.log("Migration 13-14 success")
            }

            4 -> {
                AppLogger.log("Migration 14-15 started")
                // topic_id is the primary key, so each topic has at most one feeds row; the NOT
                // NULL integer columns have no defaults, so inserts must supply them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (" + "`topic_id` TEXT NOT NULL, " + "`sender_iuid` TEXT, " + "`time` INTEGER NOT NULL, " + "`time_last_mod` INTEGER, " + "`action_url` TEXT, " + "`action_deeplink` TEXT, " + "`topic_deeplink` TEXT, " + "`extra_data` TEXT, " + "`uid` TEXT, " + "`type` TEXT, " + "`sub_type` TEXT, " + "`topic_text` TEXT, " + "`message` TEXT, " + "`card_iuid` TEXT, " + "`card_label` TEXT, " + "`sender_mci` TEXT, " + "`level` INTEGER NOT NULL, " + "`action_count` INTEGER NOT NULL, " + "`muted_time` INTEGER NOT NULL, " + "`last_read_time` INTEGER NOT NULL, " + "`contact_badge_count` INTEGER NOT NULL, " + "`topic_badge_count` INTEGER NOT NULL, " + "`time_last_tag` INTEGER, " + "`follow_up` INTEGER NOT NULL, " + "PRIMARY KEY(`topic_id`))")
                // Composite index on sender_iuid then time; SQLite can use it for lookups by
                // sender, or by sender and time, but not by time alone.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_feeds_sender_iuid_time` ON `feeds` (`sender_iuid`, `time`)")
                AppLogger.log("Migration 14-15 success")
            }

            5 -> {
                AppLogger.log("Migration 15-16 started")
                // Existing recents rows get pinned = 0; this ALTER needs recents to exist, so the
                // table from version 3 must already be present.
                db.execSQL("ALTER TABLE `recents` ADD COLUMN `pinned` INTEGER NOT NULL DEFAULT 0")
                AppLogger.log("Migration 15-16 success")
            }
            6 -> {
                AppLogger.log("Migration 16-17 started")
                // _id is a single INTEGER primary key without AUTOINCREMENT, so it aliases the
                // rowid and SQLite may reuse the id of a deleted row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `call_logs` (" +
                        "`_id` INTEGER NOT NULL, " +
                        "`activity_type` TEXT NOT NULL, " +
                        "`with_whom` TEXT, " +
                        "`with_whom_icontactid` TEXT, " +
                        "`owner` TEXT, " +
                        "`end_time` INTEGER NOT NULL, " +
                        "`meta_data_json` TEXT, " +
                        "`data0` TEXT, " +
                        "`data1` TEXT, " +
                        "`data2` TEXT, " +
                        "`data3` TEXT, " +
                        "`data4` TEXT, " +
                        "`link` TEXT, " +
                        "`is_private` INTEGER NOT NULL, " +
                        "`deleted` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`_id`))")
                // Of the five generic data columns, only data4 is indexed.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_logs_data4` ON `call_logs` (`data4`)")
                AppLogger.log("Migration 16-17 success")
            }
            7 -> {
                AppLogger.log("Migration 17-18 started")
                // Every existing recents row starts with call_frequency 0, alongside
                // frequency_count from version 3.
                db.execSQL("ALTER TABLE `recents` ADD COLUMN `call_frequency` INTEGER NOT NULL DEFAULT 0")
                AppLogger.log("Migration 17-18 success")
            }
            8 -> {
                AppLogger.log("Migration 18-19 started")
                // Nullable with a null default, so existing documents rows need no backfill.
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `metadata` TEXT DEFAULT NULL")
                AppLogger.log("Migration 18-19 success")
            }
            9 -> {
                AppLogger.log("Migration 19-20 started")
                // card_iuid is the primary key, so at most one token row is kept per card; all
                // seven columns are NOT NULL with no defaults.
                db.execSQL("CREATE TABLE IF NOT EXISTS `card_web_app_init_token` (" +
                        "`card_iuid` TEXT NOT NULL, " +
                        "`container_iuid` TEXT NOT NULL, " +
                        "`token` TEXT NOT NULL, " +
                        "`key_sc` TEXT NOT NULL, " +
                        "`expiry_time_ms` INTEGER NOT NULL, " +
                        "`created_at` INTEGER NOT NULL, " +
                        "`last_updated_time` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`card_iuid`))")
                AppLogger.log("Migration 19-20 success")
            }

            10 -> {
                // Logs nothing, unlike the neighbouring branches; keeps one row per iuid holding a
                // time and an integer model_type.
                db.execSQL("CREATE TABLE IF NOT EXISTS `LastContentModTime` (`iuid` TEXT NOT NULL, `time` INTEGER NOT NULL, `model_type` INTEGER NOT NULL, PRIMARY KEY(`iuid`))")
            }
            11 -> {
                AppLogger.log("Migration 20-21 started")
                // id is an autoincrement rowid alias, so the search table below can link to these
                // rows. The myic_ and shic_ column groups mirror each other field for field:
                // identity, name, organization, cover photo, constants and photo. Only user_iuid
                // is required.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`user_iuid` TEXT NOT NULL, " +
                        "`type` TEXT, " +
                        "`time_last_mod` INTEGER, " +
                        "`consts_forward` TEXT, " +
                        "`consts_reverse` TEXT, " +
                        "`consts_iuid` TEXT, " +
                        "`consts_muted_time` INTEGER, " +
                        "`consts_mute_level` INTEGER, " +
                        "`myic_user_iuid` TEXT, " +
                        "`myic_mci` TEXT, " +
                        "`myic_iid` TEXT, " +
                        "`myic_icontact_id` TEXT, " +
                        "`myic_contact_id` TEXT, " +
                        "`myic_context` TEXT, " +
                        "`myic_context_emoji` TEXT, " +
                        "`myic_about_me` TEXT, " +
                        "`myic_user_type` TEXT, " +
                        "`myic_name_given` TEXT, " +
                        "`myic_name_family` TEXT, " +
                        "`myic_name_middle` TEXT, " +
                        "`myic_name_prefix` TEXT, " +
                        "`myic_name_suffix` TEXT, " +
                        "`myic_name_nickname` TEXT, " +
                        "`myic_org_company` TEXT, " +
                        "`myic_org_label` TEXT, " +
                        "`myic_org_position` TEXT, " +
                        "`myic_org_department` TEXT, " +
                        "`myic_org_visibility` INTEGER, " +
                        "`myic_cover_color` TEXT, " +
                        "`myic_cover_photo_url` TEXT, " +
                        "`myic_cover_photo_thumbnail_url` TEXT, " +
                        "`myic_cover_photo_data` TEXT, " +
                        "`myic_cover_photo_label` TEXT, " +
                        "`myic_cover_photo_hash` TEXT, " +
                        "`myic_consts_forward` TEXT, " +
                        "`myic_consts_reverse` TEXT, " +
                        "`myic_consts_iuid` TEXT, " +
                        "`myic_consts_muted_time` INTEGER, " +
                        "`myic_consts_mute_level` INTEGER, " +
                        "`myic_photo_url` TEXT, " +
                        "`myic_photo_thumbnail_url` TEXT, " +
                        "`myic_photo_data` TEXT, " +
                        "`myic_photo_label` TEXT, " +
                        "`myic_photo_hash` TEXT, " +
                        "`shic_user_iuid` TEXT, " +
                        "`shic_mci` TEXT, " +
                        "`shic_iid` TEXT, " +
                        "`shic_icontact_id` TEXT, " +
                        "`shic_contact_id` TEXT, " +
                        "`shic_context` TEXT, " +
                        "`shic_context_emoji` TEXT, " +
                        "`shic_about_me` TEXT, " +
                        "`shic_user_type` TEXT, " +
                        "`shic_name_given` TEXT, " +
                        "`shic_name_family` TEXT, " +
                        "`shic_name_middle` TEXT, " +
                        "`shic_name_prefix` TEXT, " +
                        "`shic_name_suffix` TEXT, " +
                        "`shic_name_nickname` TEXT, " +
                        "`shic_org_company` TEXT, " +
                        "`shic_org_label` TEXT, " +
                        "`shic_org_position` TEXT, " +
                        "`shic_org_department` TEXT, " +
                        "`shic_org_visibility` INTEGER, " +
                        "`shic_cover_color` TEXT, " +
                        "`shic_cover_photo_url` TEXT, " +
                        "`shic_cover_photo_thumbnail_url` TEXT, " +
                        "`shic_cover_photo_data` TEXT, " +
                        "`shic_cover_photo_label` TEXT, " +
                        "`shic_cover_photo_hash` TEXT, " +
                        "`shic_consts_forward` TEXT, " +
                        "`shic_consts_reverse` TEXT, " +
                        "`shic_consts_iuid` TEXT, " +
                        "`shic_consts_muted_time` INTEGER, " +
                        "`shic_consts_mute_level` INTEGER, " +
                        "`shic_photo_url` TEXT, " +
                        "`shic_photo_thumbnail_url` TEXT, " +
                        "`shic_photo_data` TEXT, " +
                        "`shic_photo_label` TEXT, " +
                        "`shic_photo_hash` TEXT)")
                // External content FTS4 table: content=`user_info` makes SQLite keep only the
                // full-text index here and read the column values from user_info by rowid, which
                // is user_info's id. Every column listed must exist in user_info under the same
                // name, or reading from the search table fails.
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `user_info_fts` USING FTS4(" +
                        "`shic_iid` TEXT, " +
                        "`myic_name_given` TEXT, " +
                        "`myic_name_family` TEXT, " +
                        "`myic_name_middle` TEXT, " +
                        "`myic_name_prefix` TEXT, " +
                        "`myic_name_suffix` TEXT, " +
                        "`myic_name_nickname` TEXT, " +
                        "`shic_name_given` TEXT, " +
                        "`shic_name_family` TEXT, " +
                        "`shic_name_middle` TEXT, " +
                        "`shic_name_prefix` TEXT, " +
                        "`shic_name_suffix` TEXT, " +
                        "`shic_name_nickname` TEXT, " +
                        "`myic_org_company` TEXT, " +
                        "`myic_org_label` TEXT, " +
                        "`myic_org_position` TEXT, " +
                        "`myic_org_department` TEXT, " +
                        "`shic_org_company` TEXT, " +
                        "`shic_org_label` TEXT, " +
                        "`shic_org_position` TEXT, " +
                        "`shic_org_department` TEXT, " +
                        "`myic_context` TEXT, " +
                        "`shic_context` TEXT, " +
                        "`shic_about_me` TEXT, " +
                        "content=`user_info`)")
                AppLogger.log("Migration 20-21 success")
            }
            12 -> {
                AppLogger.log("Migration 21-22 started")
                // Non-unique index, so several user_info rows may share a user_iuid; needs the
                // user_info table from version 11.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_info_user_iuid` ON `user_info` (`user_iuid`)")
                AppLogger.log("Migration 21-22 success")
            }
            13 -> {
                AppLogger.log("Migration 22-23 started")
                // package_name is the key, so each package has one authorization row; the three
                // time columns fall back to 0 when an insert omits them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_authorizations` (" +
                        "`package_name` TEXT NOT NULL, " +
                        "`app_token` TEXT NOT NULL, " +
                        "`token_expiry_time` INTEGER NOT NULL DEFAULT 0, " +
                        "`token_create_time` INTEGER NOT NULL DEFAULT 0, " +
                        "`token_last_access_time` INTEGER NOT NULL DEFAULT 0, " +
                        "`perms` TEXT NOT NULL, " +
                        "PRIMARY KEY(`package_name`))")
                // UNIQUE makes any insert or update that repeats an existing app_token fail with a
                // constraint error, even for a different package.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_authorizations_app_token` ON `app_authorizations` (`app_token`)")
                AppLogger.log("Migration 22-23 success")
            }
            14 -> {
                AppLogger.log("Room migration: 23-24 started")
                // Both references start null on existing documents rows.
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `attached_to_iuid` TEXT DEFAULT NULL")
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `parent_iuid` TEXT DEFAULT NULL")
                AppLogger.log("Room migration: 23-24 completed")
            }
            15 -> {
                AppLogger.log("Room migration: 24-25 started")
                // Nullable and defaulting to null, so existing documents rows are left without a
                // hash.
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `file_name_hash` TEXT DEFAULT NULL")
                AppLogger.log("Room migration: 24-25 completed")
            }
            16 -> {
                AppLogger.log("Room migration: 25-26 started")
                // Existing documents rows, and later inserts that omit retries, get -1 rather than
                // 0.
                db.execSQL("ALTER TABLE `documents` ADD COLUMN `retries` INTEGER NOT NULL DEFAULT -1")
                // folder_iuid is the key, so there is one cache row per folder; data_json is the
                // only nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `folder_cache` (" +
                        "`folder_iuid` TEXT NOT NULL, " +
                        "`folder_name` TEXT NOT NULL, " +
                        "`card_iuid` TEXT NOT NULL, " +
                        "`time_last_fetch` INTEGER NOT NULL, " +
                        "`data_json` TEXT, " +
                        "`last_index` INTEGER NOT NULL, " +
                        "`last_page` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`folder_iuid`))")
                AppLogger.log("Room migration: 25-26 completed")
            }

            17 -> {
                // Creates documents with its base columns only and without the columns that
                // versions 2, 8, 14, 15 and 16 add. If documents already exists, IF NOT EXISTS
                // makes this a no-op and the current layout is kept.
                db.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`iuid` TEXT NOT NULL, `mime_type` TEXT, `name` TEXT, `type` TEXT, `size` INTEGER NOT NULL, `time_last_mod` INTEGER NOT NULL, `time_create` INTEGER NOT NULL, `share_url` TEXT, `orig` TEXT, `hd` TEXT, `thumbnail` TEXT, `is_live` INTEGER NOT NULL, `data_hash` TEXT, `perms_v2` TEXT, `local_uri` TEXT, `upload_status` TEXT, `by_user_iuid` TEXT, `upload_progress` INTEGER NOT NULL, PRIMARY KEY(`iuid`))")
            }
            18 -> {
                // If posts already exists this does nothing, so an older layout is kept as it is.
                // This layout includes by_user_iuid and chat_room_settings.
                db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` TEXT NOT NULL, `source_id` TEXT, `header` TEXT, `body` TEXT, `html` TEXT, `time_created` INTEGER, `time_last_modified` INTEGER, `time_last_read` INTEGER, `time_expire` INTEGER, `status` TEXT, `type` TEXT, `summary` TEXT, `user_reactions` TEXT, `reaction_summary` TEXT, `counters` TEXT, `last_comment_time` INTEGER, `documents` TEXT, `by_user_iuid` TEXT, `share_url` TEXT, `chat_room_settings` TEXT, `permissions` TEXT, `is_dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            }
            19 -> {
                // DROP TABLE deletes every stored post before the new layout is created. The new
                // layout drops by_user_iuid and chat_room_settings and adds by_user and owner.
                // Without IF EXISTS, the DROP throws when posts is missing.
                db.execSQL("DROP TABLE posts")
                db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (" + "`id` TEXT NOT NULL, " + "`source_id` TEXT, " + "`header` TEXT, " + "`body` TEXT, " + "`html` TEXT, " + "`time_created` INTEGER, " + "`time_last_modified` INTEGER, " + "`time_last_read` INTEGER, " + "`time_expire` INTEGER, " + "`status` TEXT, " + "`type` TEXT, " + "`summary` TEXT, " + "`user_reactions` TEXT, " + "`reaction_summary` TEXT, " + "`counters` TEXT, " + "`last_comment_time` INTEGER, " + "`documents` TEXT, " + "`share_url` TEXT, " + "`permissions` TEXT, " + "`is_dirty` INTEGER NOT NULL, " + "`by_user` TEXT, " + "`owner` TEXT, " + "PRIMARY KEY(`id`))")
            }
            20 -> {
                // Removes every documents row but keeps the table and its columns.
                db.execSQL("DELETE FROM `documents`")
            }
            21 -> {
                // Drops posts again, losing all rows; the recreated layout is the one from version
                // 19 plus time_last_content_mod.
                db.execSQL("DROP TABLE posts")
                db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (" + "`id` TEXT NOT NULL, " + "`source_id` TEXT, " + "`header` TEXT, " + "`body` TEXT, " + "`html` TEXT, " + "`time_created` INTEGER, " + "`time_last_modified` INTEGER, " + "`time_last_read` INTEGER, " + "`time_last_content_mod` INTEGER, " + "`time_expire` INTEGER, " + "`status` TEXT, " + "`type` TEXT, " + "`summary` TEXT, " + "`user_reactions` TEXT, " + "`reaction_summary` TEXT, " + "`counters` TEXT, " + "`last_comment_time` INTEGER, " + "`documents` TEXT, " + "`share_url` TEXT, " + "`permissions` TEXT, " + "`is_dirty` INTEGER NOT NULL, " + "`by_user` TEXT, " + "`owner` TEXT, " + "PRIMARY KEY(`id`))")

                // Must follow the CREATE, because DROP TABLE also removed any index that was on
                // posts.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_posts_source_id` ON `posts` (`source_id`)")
            }
            22 -> {
                // time_ms is the primary key, so two rows with the same millisecond cannot both be
                // stored; a plain insert that repeats a time_ms fails. Every other column except
                // sent is nullable.
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_location` " +
                        "(`v` INTEGER, " +
                        "`lat` REAL, " +
                        "`lon` REAL, " +
                        "`acc` REAL, " +
                        "`alt` REAL, " +
                        "`alt_acc` REAL, " +
                        "`speed` REAL, " +
                        "`speed_acc` REAL, " +
                        "`bearing` REAL, " +
                        "`bearing_acc` REAL, " +
                        "`is_mock` INTEGER, " +
                        "`time_ms` INTEGER NOT NULL, " +
                        "`source` TEXT, " +
                        "`sent` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`time_ms`))")
            }
            23 -> {
                // Holds at most one row per share_with_iuid, with sharing stored as a NOT NULL
                // integer.
                db.execSQL("CREATE TABLE IF NOT EXISTS `location_sharing` " +
                        "(`share_with_iuid` TEXT NOT NULL, " +
                        "`sharing` INTEGER NOT NULL, " +
                        "`time_last_update` INTEGER NOT NULL, " +
                        "`label` TEXT, " +
                        "PRIMARY KEY(`share_with_iuid`))")
            }
            else -> {
                // Reached for every version not matched above. Columns with double underscores
                // carry the prefix of their group, for example by_user__ or reply_of__by_user__;
                // version 1 adds payload__url to this table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (" +
                        "`iuid` TEXT NOT NULL, " +
                        "`time_create` INTEGER, " +
                        "`time_last_content_mod` INTEGER, " +
                        "`previous_iuid` TEXT, " +
                        "`chat_status` TEXT, " +
                        "`source_iuid` TEXT, " +
                        "`by_user__user_iuid` TEXT, " +
                        "`by_user__iid` TEXT, " +
                        "`by_user__mci` TEXT, " +
                        "`payload__text` TEXT, " +
                        "`payload__d_iuid` TEXT, " +
                        "`payload__docs` TEXT, " +
                        "`sync_status` INTEGER, " +
                        "`chat_status_local` TEXT, " +
                        "`chat_type` INTEGER, " +
                        "`chat_sub_type` INTEGER, " +
                        "`deeplink` TEXT, " +
                        "`reply_of__iuid` TEXT, " +
                        "`reply_of__summary` TEXT, " +
                        "`reply_of__by_user__user_iuid` TEXT, " +
                        "`reply_of__by_user__iid` TEXT, " +
                        "PRIMARY KEY(`iuid`))")
                // Composite index on source_iuid then time_create; SQLite can use it to find one
                // source's chats and read them in creation order.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_chats_source_iuid_time_create` " +
                        "ON `chats` (`source_iuid`, `time_create`)")
            }
        }
    }
}
