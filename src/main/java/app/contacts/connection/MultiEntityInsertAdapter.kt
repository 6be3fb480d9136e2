/*
 * Inserts five different Room entity types through one EntityInsertionAdapter, with the
 * constructor's kind choosing both the SQL text and the binding code. Kind 0 writes
 * MqMessageEntity, 1 writes ICallLog, 2 writes IChatLocal, 3 writes Post, and any other value
 * writes IRecent. Room prepares the statement from createQuery and then calls bind for each value
 * being inserted, so the two methods must agree: the placeholder count and column order chosen by
 * kind must match the 1-based indices that bind fills for the same kind. Nullable fields are bound
 * as SQL NULL, booleans as 1 or 0, and nested objects as JSON text built by Gson, GsonProvider,
 * AppHelper.toJsonDocs or ContactNavigator.serializeContact.
 */
package app.contacts.connection

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

import app.mqtt.MqMessageEntity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.cardfragments.notice.models.ReactionSummaryModel
import com.bravatix.models.ICallLog
import com.bravatix.models.IChatLocal
import com.bravatix.models.IRecent
import com.bravatix.utils.GsonProvider

import app.jalvirix.ContactNavigator

import helpers.AppHelper

/**
 * Insertion adapter shared by several Room entities; [kind] selects the table and entity type.
 */
class MultiEntityInsertAdapter(val converters: Any, db: RoomDatabase, val kind: Int) : EntityInsertionAdapter<Any?>(db) {

    /**
     * The SQL depends only on kind, so one adapter instance always targets a single table. Kinds
     * 0, 1, 3 and the fallback use INSERT OR REPLACE, so a row that conflicts on a key is deleted
     * and rewritten. Kind 2 uses INSERT OR IGNORE, so a conflicting chat row stays as it is and
     * the new values are dropped. Any kind outside 0 to 3, including negative values, selects the
     * recents statement.
     */
    override fun createQuery(): String {
        return when (kind) {
            // Eight placeholders, filled in this column order by the kind 0 branch of bind at
            // indices 1 to 8.
            0 -> "INSERT OR REPLACE INTO `MqMessageEntity` (`messageId`,`clientHandle`,`topic`,`mqttMessage`,`qos`,`retained`,`duplicate`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)"
            // Fifteen placeholders. Their order must match bind indices 1 to 15, for example
            // with_whom at 3 and owner at 5.
            1 -> "INSERT OR REPLACE INTO `call_logs` (`_id`,`activity_type`,`with_whom`,`with_whom_icontactid`,`owner`,`end_time`,`meta_data_json`,`data0`,`data1`,`data2`,`data3`,`data4`,`link`,`is_private`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            // Twenty-two placeholders. The double-underscore columns are flattened fields of
            // nested objects, and each one is bound separately in bind.
            2 -> "INSERT OR IGNORE INTO `chats` (`iuid`,`time_create`,`time_last_content_mod`,`previous_iuid`,`chat_status`,`source_iuid`,`by_user__user_iuid`,`by_user__iid`,`by_user__mci`,`payload__text`,`payload__d_iuid`,`payload__url`,`payload__docs`,`sync_status`,`chat_status_local`,`chat_type`,`chat_sub_type`,`deeplink`,`reply_of__iuid`,`reply_of__summary`,`reply_of__by_user__user_iuid`,`reply_of__by_user__iid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            // Twenty-four placeholders. Columns such as reaction_summary, counters, documents,
            // permissions, by_user and owner receive JSON text, not nested structures.
            3 -> "INSERT OR REPLACE INTO `posts` (`id`,`source_id`,`header`,`body`,`html`,`time_created`,`time_last_modified`,`time_last_read`,`time_last_content_mod`,`time_expire`,`status`,`local_status`,`type`,`summary`,`user_reactions`,`reaction_summary`,`counters`,`last_comment_time`,`documents`,`share_url`,`permissions`,`is_dirty`,`by_user`,`owner`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            else -> "INSERT OR REPLACE INTO `recents` (`id`,`user_iuid`,`icontact_id`,`type`,`iContact`,`frequency_count`,`last_access_time`,`pinned`,`call_frequency`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
        }
    }

    /**
     * Each branch casts value to the entity type for its kind. A value of another type, or a null
     * value, makes the cast throw before anything is bound. Indices start at 1 and follow the
     * column list in createQuery exactly, so adding or reordering a column means changing both
     * methods together.
     */
    override fun bind(statement: SupportSQLiteStatement, value: Any?) {
        val entity = value
        when (kind) {
            0 -> {
                // After this cast, entity is smart-cast to MqMessageEntity for the rest of the
                // branch.
                entity as MqMessageEntity
                // A null id becomes SQL NULL. With INSERT OR REPLACE, rows whose key is NULL do
                // not conflict with each other if messageId is the key.
                if (entity.messageId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, entity.messageId)
                }

                if (entity.clientHandle == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, entity.clientHandle)
                }

                if (entity.topic == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, entity.topic)
                }

                // The message payload is stored as UTF-8 text
                statement.bindString(4, String(entity.mqttMessage.payload, Charsets.UTF_8))

                // qos is widened from Int to Long, because SQLite integers are bound only through
                // bindLong.
                statement.bindLong(5, entity.qos.toLong())

                // A true retained flag is stored as 1 and false as 0, because SQLite has no
                // boolean type. Reading the row back has to use the same mapping.
                statement.bindLong(6, if (entity.retained) 1.toLong() else 0)

                statement.bindLong(7, if (entity.duplicate) 1.toLong() else 0)

                // The timestamp is a non-null Long and is bound without a null check.
                statement.bindLong(8, entity.timestamp)
            }
            1 -> {
                // The call-log branch binds 15 values. _id, end_time, is_private and deleted are
                // bound directly, without a null check.
                entity as ICallLog
                // _id is always bound as a number, so with OR REPLACE the same _id overwrites the
                // existing row.
                statement.bindLong(1, entity._id)
                if (entity.activity_type == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, entity.activity_type)
                }

                // The contact is stored as the JSON text from ContactNavigator.serializeContact. A null result
                // becomes SQL NULL.
                val json1 = ContactNavigator.serializeContact(entity.with_whom)
                if (json1 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, json1)
                }
                // The remaining text columns follow one pattern: if the field is null, SQL NULL is
                // bound; otherwise the string is bound. The !! only re-asserts the check just
                // made.
                if (entity.with_whom_icontactid == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, entity.with_whom_icontactid!!)
                }
                // owner uses the same contact serialization as with_whom, so both columns hold
                // text in the same format.
                val json2 = ContactNavigator.serializeContact(entity.owner)
                if (json2 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, json2)
                }
                // end_time is a non-null Long and is stored as-is.
                statement.bindLong(6, entity.end_time)
                if (entity.meta_data_json == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, entity.meta_data_json!!)
                }
                if (entity.data0 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, entity.data0!!)
                }
                if (entity.data1 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, entity.data1!!)
                }
                if (entity.data2 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, entity.data2!!)
                }
                if (entity.data3 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindString(11, entity.data3!!)
                }
                if (entity.data4 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, entity.data4!!)
                }
                if (entity.link == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindString(13, entity.link!!)
                }
                // Both flags are stored as 1 for true and 0 for false in columns 14 and 15.
                statement.bindLong(14, (if (entity.is_private) 1.toLong() else 0.toLong()))
                statement.bindLong(15, (if (entity.deleted) 1.toLong() else 0.toLong()))
            }
            2 -> {
                // The chat branch binds 22 values, and any of them may be NULL. Because the
                // statement is OR IGNORE, a conflicting existing row is never updated by this
                // adapter.
                entity as IChatLocal
                if (entity.iuid == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, entity.iuid)
                }
                // time_create is a nullable Long. A null value is stored as NULL, not as 0.
                if (entity.time_create == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, entity.time_create)
                }
                if (entity.time_last_content_mod == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, entity.time_last_content_mod)
                }
                if (entity.previous_iuid == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, entity.previous_iuid)
                }
                if (entity.chat_status == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, entity.chat_status)
                }
                if (entity.source_iuid == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, entity.source_iuid)
                }
                if (entity.by_user__user_iuid == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, entity.by_user__user_iuid)
                }
                if (entity.by_user__iid == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, entity.by_user__iid)
                }
                if (entity.by_user__mci == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, entity.by_user__mci)
                }
                if (entity.payload__text == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, entity.payload__text)
                }
                // payload__d_iuid is stored as the JSON text produced by a new default Gson
                // instance. A null field is stored as SQL NULL, not as the JSON text null.
                val _tmpPayload__d_iuid: String? =
                    if (entity.payload__d_iuid == null) null else Gson().toJson(
                        entity.payload__d_iuid
                    )
                if (_tmpPayload__d_iuid == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindString(11, _tmpPayload__d_iuid)
                }
                if (entity.payload__url == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, entity.payload__url)
                }
                // Whatever string toJsonDocs returns is stored. A null return becomes SQL NULL.
                val _tmpPayload__docs: String? = AppHelper.toJsonDocs(entity.payload__docs)
                if (_tmpPayload__docs == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindString(13, _tmpPayload__docs)
                }
                // sync_status has three states. A null value is stored as NULL, true as 1 and
                // false as 0. For example, false binds 0 at index 14.
                val _tmp: Int? = if (entity.sync_status == null) null else if (entity.sync_status) 1 else 0
                if (_tmp == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmp.toLong())
                }
                if (entity.chat_status_local == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindString(15, entity.chat_status_local)
                }
                // chat_type and chat_sub_type are nullable numbers. A value such as 2 is widened
                // to 2L, and null becomes NULL.
                if (entity.chat_type == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, entity.chat_type.toLong())
                }
                if (entity.chat_sub_type == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, entity.chat_sub_type.toLong())
                }
                if (entity.deeplink == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindString(18, entity.deeplink)
                }
                // The reply_of fields are bound as four separate columns, 19 to 22. When there is
                // no reply, each one is NULL.
                if (entity.reply_of__iuid == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindString(19, entity.reply_of__iuid)
                }
                if (entity.reply_of__summary == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindString(20, entity.reply_of__summary)
                }
                if (entity.reply_of__by_user__user_iuid == null) {
                    statement.bindNull(21)
                } else {
                    statement.bindString(21, entity.reply_of__by_user__user_iuid)
                }
                if (entity.reply_of__by_user__iid == null) {
                    statement.bindNull(22)
                } else {
                    statement.bindString(22, entity.reply_of__by_user__iid)
                }
            }
            3 -> {
                // The Post branch binds 24 values. The timestamps and text fields may be NULL;
                // is_dirty is always 0 or 1.
                entity as Post
                if (entity.id == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, entity.id)
                }
                if (entity.source_id == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, entity.source_id)
                }
                if (entity.header == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, entity.header)
                }
                if (entity.body == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, entity.body)
                }
                if (entity.html == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, entity.html)
                }
                // Each time field in columns 6 to 10 is a nullable Long. An unset time is stored
                // as NULL, not as 0.
                if (entity.time_created == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, entity.time_created)
                }
                if (entity.time_last_modified == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, entity.time_last_modified)
                }
                if (entity.time_last_read == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, entity.time_last_read)
                }
                if (entity.time_last_content_mod == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, entity.time_last_content_mod)
                }
                if (entity.time_expire == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindLong(10, entity.time_expire)
                }
                if (entity.status == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindString(11, entity.status)
                }
                if (entity.local_status == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, entity.local_status)
                }
                if (entity.type == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindString(13, entity.type)
                }
                if (entity.summary == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindString(14, entity.summary)
                }
                if (entity.user_reactions == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindString(15, entity.user_reactions)
                }
                // Passing the TypeToken makes Gson serialize by the declared type
                // List<ReactionSummaryModel> instead of the runtime class of the list. A null list
                // is stored as NULL.
                val _tmpReaction_summary: String? =
                    if (entity.reaction_summary == null) null else Gson().toJson(
                        entity.reaction_summary,
                        object : TypeToken<List<ReactionSummaryModel>>() {}.type
                    )
                if (_tmpReaction_summary == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindString(16, _tmpReaction_summary)
                }
                // counters uses the shared GsonProvider.gson instance, so any settings on that
                // instance apply here. reaction_summary and permissions instead use a default
                // Gson().
                val _tmpCounters: String? = if (entity.counters == null) null else GsonProvider.gson.toJson(entity.counters)
                if (_tmpCounters == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindString(17, _tmpCounters)
                }
                // last_comment_time is a nullable Long, so a post without comments can keep NULL
                // here.
                if (entity.last_comment_time == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, entity.last_comment_time)
                }
                // Documents use the same toJsonDocs conversion as chat payload docs.
                val _tmpDocuments: String? = AppHelper.toJsonDocs(entity.documents)
                if (_tmpDocuments == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindString(19, _tmpDocuments)
                }
                if (entity.share_url == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindString(20, entity.share_url)
                }
                // permissions is serialized by a default Gson to JSON text. A null field becomes
                // SQL NULL.
                val _tmpPermissions: String? = if (entity.permissions == null) null else Gson().toJson(entity.permissions)
                if (_tmpPermissions == null) {
                    statement.bindNull(21)
                } else {
                    statement.bindString(21, _tmpPermissions)
                }
                // is_dirty is non-null and is stored as 1 or 0 in column 22.
                statement.bindLong(22, (if (entity.is_dirty) 1.toLong() else 0.toLong()))
                // by_user and owner each go through ContactNavigator.serializeContact, and a null result is stored
                // as NULL.
                val json: String? = ContactNavigator.serializeContact(entity.by_user)
                if (json == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindString(23, json)
                }
                val json1: String? = ContactNavigator.serializeContact(entity.owner)
                if (json1 == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindString(24, json1)
                }
            }
            else -> {
                // This fallback branch handles every kind outside 0 to 3, so a wrong kind casts a
                // non-IRecent value here and throws.
                entity as IRecent
                // The id pairs with nullif(?, 0) in the SQL. An id of 0 is inserted as NULL, so an
                // INTEGER PRIMARY KEY column receives a new rowid from SQLite. An id of 7 is
                // inserted as 7 and, with OR REPLACE, replaces row 7.
                statement.bindLong(1, entity.id.toLong())
                if (entity.user_iuid == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, entity.user_iuid)
                }
                if (entity.icontact_id == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, entity.icontact_id)
                }
                if (entity.type == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, entity.type)
                }
                // The contact is serialized the same way as in the call-log and post branches. A
                // null result is stored as NULL.
                val _tmpIContact: String? = ContactNavigator.serializeContact(entity.iContact)
                if (_tmpIContact == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmpIContact)
                }
                // frequency_count, last_access_time, pinned and call_frequency are non-null. Only
                // pinned is converted, to 1 or 0; the others are widened to Long and stored
                // unchanged.
                statement.bindLong(6, entity.frequency_count.toLong())
                statement.bindLong(7, entity.last_access_time)
                statement.bindLong(8, if (entity.pinned) 1.toLong() else 0.toLong())
                statement.bindLong(9, entity.call_frequency.toLong())
            }
        }
    }
}
