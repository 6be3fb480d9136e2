/*
 * Holds one row of the ichat_message table as plain fields, with one getter and setter per column,
 * which the DAO in this package calls to bind and fill rows. The copy constructor turns a message
 * object into a row: it copies scalar values directly and turns the nested objects into JSON text
 * through the shared Gson instance. The id stays null for a new row. After an insert the DAO
 * writes the SQLite row id back, and reads go through either the all-field constructor or the
 * setters.
 */
package com.bravatix.models;

import com.bravatix.chat.models.IChatMessage;
import com.bravatix.utils.GsonProvider;

/**
 * Entity mapped to table "ichat_message".
 */
public class IChatMessageDb {

    /**
     * Primary key, stored in column _id. It stays null until the row is inserted, and then
     * IChatMessageDbDao.updateKeyAfterInsert stores the assigned row id here.
     */
    private Long id;
    private String iuid;
    /**
     * Timestamps are kept as boxed Long so that a missing value stays null, is left unbound by the
     * DAO and is stored as SQL NULL rather than 0.
     */
    private Long time_create;
    private Long time_last_mod;
    private String previous_iuid;
    private String reply_of_iuid;
    private String chat_status;
    private String source_iuid;
    /**
     * The fields ending in _json hold serialized text, not objects. The DAO stores and loads them
     * as plain TEXT, so any code that needs the nested object has to parse the string back.
     */
    private String by_user_json;
    private String reaction_summary_json;
    /**
     * Unlike the JSON fields around it, this is copied straight from getUserReactions without any
     * serialization.
     */
    private String user_reaction;
    private String client_status_summary_json;
    private String reply_stats_json;
    private String payload_json;
    /**
     * Boxed so that three states survive a round trip: true and false become 1 and 0 in the
     * SYNC_STATUS column, and null becomes SQL NULL.
     */
    private Boolean sync_status;
    private String chat_status_local;
    private String auther_iuid;
    /**
     * Numeric type codes stored in INTEGER columns. They are boxed so that an absent value reads
     * back as null instead of 0.
     */
    private Integer chat_type;
    private Integer chat_sub_type;
    private String deeplink;
    /**
     * Also JSON text: the copy constructor fills it from getReplyOf with toJson, the same way as
     * the _json fields, even though its name lacks that suffix.
     */
    private String reply_of;

    /**
     * Leaves every field null, including id; callers fill the instance through the setters.
     */
    public IChatMessageDb() {
    }

    public IChatMessageDb(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches column positions 0 to 20, which IChatMessageDbDao.readEntity
     * passes positionally from the cursor. Reordering parameters here without changing that call
     * would silently swap columns of the same type, most easily among the many String ones.
     */
    public IChatMessageDb(Long id, String iuid, Long time_create, Long time_last_mod, String previous_iuid, String reply_of_iuid, String chat_status, String source_iuid, String by_user_json, String reaction_summary_json, String user_reaction, String client_status_summary_json, String reply_stats_json, String payload_json, Boolean sync_status, String chat_status_local, String auther_iuid, Integer chat_type, Integer chat_sub_type, String deeplink, String reply_of) {
        this.id = id;
        this.iuid = iuid;
        this.time_create = time_create;
        this.time_last_mod = time_last_mod;
        this.previous_iuid = previous_iuid;
        this.reply_of_iuid = reply_of_iuid;
        this.chat_status = chat_status;
        this.source_iuid = source_iuid;
        this.by_user_json = by_user_json;
        this.reaction_summary_json = reaction_summary_json;
        this.user_reaction = user_reaction;
        this.client_status_summary_json = client_status_summary_json;
        this.reply_stats_json = reply_stats_json;
        this.payload_json = payload_json;
        this.sync_status = sync_status;
        this.chat_status_local = chat_status_local;
        this.auther_iuid = auther_iuid;
        this.chat_type = chat_type;
        this.chat_sub_type = chat_sub_type;
        this.deeplink = deeplink;
        this.reply_of = reply_of;
    }


    /**
     * The id is left null, so inserting the result makes SQLite assign a fresh row id. The
     * by-user, reactions, status summary, reply stats, payload and reply-of objects are each
     * turned into a JSON string. The row therefore holds a snapshot of them taken now, and later
     * changes to those objects do not reach it. The message must not be null, because its getters
     * are called without a check.
     */
    public IChatMessageDb(IChatMessage message) {
        this.iuid = message.getIuid();
        this.time_create = message.getTimeCreated();
        this.time_last_mod = message.getTimeContentModified();
        this.previous_iuid = message.getPreviousIuid();
        this.reply_of_iuid = message.getReplyOfIuid();
        this.chat_status = message.getChatStatus();
        this.source_iuid = message.getSourceIuid();
        this.by_user_json = GsonProvider.getGson().toJson(message.getByUser());
        this.reaction_summary_json = GsonProvider.getGson().toJson(message.getReactions());
        this.user_reaction = message.getUserReactions();
        this.client_status_summary_json = GsonProvider.getGson().toJson(message.getMessageStatusSummary());
        this.reply_stats_json = GsonProvider.getGson().toJson(message.getReplyStats());
        this.payload_json = GsonProvider.getGson().toJson(message.getPayload());
        // The sync flag and local status are copied as they stand; the DAO later writes the flag
        // as 1 or 0.
        this.sync_status = message.isSyncedWithServer();
        this.chat_status_local = message.getIChatMessageLocalStatus();
        this.auther_iuid = message.getAutherIuid();
        this.chat_type = message.getChatType();
        this.chat_sub_type = message.getChatSubType();
        this.deeplink = message.getDeeplink();
        this.reply_of = GsonProvider.getGson().toJson(message.getReplyOf());
    }

    /**
     * The getters and setters keep the column-style names, so each lines up with one Property in
     * IChatMessageDbDao.Properties. bindValues reads through the getters, and the three-argument
     * readEntity writes through the setters.
     */
    public String getAuther_iuid() {
        return auther_iuid;
    }

    public String getBy_user_json() {
        return by_user_json;
    }

    public String getChat_status() {
        return chat_status;
    }

    public String getChat_status_local() {
        return chat_status_local;
    }

    public Integer getChat_sub_type() {
        return chat_sub_type;
    }

    public Integer getChat_type() {
        return chat_type;
    }

    public String getClient_status_summary_json() {
        return client_status_summary_json;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Null for an entity that was never inserted. bindValues then leaves parameter 1 unbound so
     * that SQLite picks the key.
     */
    public Long getId() {
        return id;
    }

    public String getIuid() {
        return iuid;
    }

    public String getPayload_json() {
        return payload_json;
    }

    public String getPrevious_iuid() {
        return previous_iuid;
    }

    public String getReaction_summary_json() {
        return reaction_summary_json;
    }

    public String getReply_of() {
        return reply_of;
    }

    public String getReply_of_iuid() {
        return reply_of_iuid;
    }

    public String getReply_stats_json() {
        return reply_stats_json;
    }

    public String getSource_iuid() {
        return source_iuid;
    }

    /**
     * Returns the boxed value. Unboxing it directly throws NullPointerException when the column
     * held NULL.
     */
    public Boolean getSync_status() {
        return sync_status;
    }

    public Long getTime_create() {
        return time_create;
    }

    public Long getTime_last_mod() {
        return time_last_mod;
    }

    public String getUser_reaction() {
        return user_reaction;
    }

    public void setAuther_iuid(String auther_iuid) {
        this.auther_iuid = auther_iuid;
    }

    public void setBy_user_json(String by_user_json) {
        this.by_user_json = by_user_json;
    }

    public void setChat_status(String chat_status) {
        this.chat_status = chat_status;
    }

    public void setChat_status_local(String chat_status_local) {
        this.chat_status_local = chat_status_local;
    }

    public void setChat_sub_type(Integer chat_sub_type) {
        this.chat_sub_type = chat_sub_type;
    }

    public void setChat_type(Integer chat_type) {
        this.chat_type = chat_type;
    }

    public void setClient_status_summary_json(String client_status_summary_json) {
        this.client_status_summary_json = client_status_summary_json;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * Set by the DAO after an insert. If it is set by hand before an insert, bindValues writes
     * that exact key instead of letting SQLite choose one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public void setPayload_json(String payload_json) {
        this.payload_json = payload_json;
    }

    public void setPrevious_iuid(String previous_iuid) {
        this.previous_iuid = previous_iuid;
    }

    public void setReaction_summary_json(String reaction_summary_json) {
        this.reaction_summary_json = reaction_summary_json;
    }

    public void setReply_of(String reply_of) {
        this.reply_of = reply_of;
    }

    public void setReply_of_iuid(String reply_of_iuid) {
        this.reply_of_iuid = reply_of_iuid;
    }

    public void setReply_stats_json(String reply_stats_json) {
        this.reply_stats_json = reply_stats_json;
    }

    public void setSource_iuid(String source_iuid) {
        this.source_iuid = source_iuid;
    }

    public void setSync_status(Boolean sync_status) {
        this.sync_status = sync_status;
    }

    public void setTime_create(Long time_create) {
        this.time_create = time_create;
    }

    public void setTime_last_mod(Long time_last_mod) {
        this.time_last_mod = time_last_mod;
    }

    public void setUser_reaction(String user_reaction) {
        this.user_reaction = user_reaction;
    }

    @Override
    public String toString() {
        // Concatenates every column. Null fields appear as the text null, and the JSON columns are
        // printed in full, so the output can be long.
        return "IChatMessageDb{" +
                "id=" + id +
                ", iuid='" + iuid + '\'' +
                ", time_create=" + time_create +
                ", time_last_mod=" + time_last_mod +
                ", previous_iuid='" + previous_iuid + '\'' +
                ", reply_of_iuid='" + reply_of_iuid + '\'' +
                ", chat_status='" + chat_status + '\'' +
                ", source_iuid='" + source_iuid + '\'' +
                ", by_user_json='" + by_user_json + '\'' +
                ", reaction_summary_json='" + reaction_summary_json + '\'' +
                ", user_reaction='" + user_reaction + '\'' +
                ", client_status_summary_json='" + client_status_summary_json + '\'' +
                ", reply_stats_json='" + reply_stats_json + '\'' +
                ", payload_json='" + payload_json + '\'' +
                ", sync_status=" + sync_status +
                ", chat_status_local='" + chat_status_local + '\'' +
                ", auther_iuid='" + auther_iuid + '\'' +
                ", chat_type='" + chat_type + '\'' +
                ", chat_sub_type='" + chat_sub_type + '\'' +
                ", deeplink='" + deeplink + '\'' +
                ", reply_of='" + reply_of + '\'' +
                '}';
    }
}
