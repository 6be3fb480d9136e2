/*
 * Holds one row of the notice_db table as a plain mutable bean. Every column is a nullable String
 * or Long field with a getter and setter, and nested parts of a notice are kept as JSON text
 * rather than objects. NoticeDbDao reads rows into it through the 23-argument constructor or the
 * setters, and writes rows back through the getters, keyed by notice_id. The Notice-based
 * constructor turns the in-memory notice model into a storable row, serializing its documents,
 * author contact, counters, reaction summary and permissions with the shared Gson instance.
 */
package com.bravatix.models;

import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.utils.GsonProvider;

/**
 * Entity mapped to table notice_db.
 */
@Deprecated
public class NoticeDb {

    /**
     * Primary key of the row. The DAO binds it to statement index 1 without a null check and
     * returns it as the entity key, so it must be set before the entity is stored.
     */
    private String notice_id;
    private String noticeboard_id;
    private String header;
    private String body;
    /**
     * Times and other numeric columns are boxed Long so that a SQL NULL stays null here instead of
     * turning into 0.
     */
    private Long notice_time_created;
    private Long notice_last_modified;
    private Long time_last_read;
    private Long notice_time_expiry;
    /**
     * Columns ending in _json hold serialized text, and this class never parses them back, so code
     * that reads them must decode the JSON itself.
     */
    private String documents_json;
    private String by_user_iContact_json;
    private Long notice_l1_time_created;
    private Long notice_l1_last_modified;
    private Long previous_notice_id;
    private String status;
    private String type;

    /**
     * These fields are declared in a different order from the table, whose columns run
     * user_reaction, counters_json, reaction_summary_json, last_comment_time, share_url,
     * topic_endpoints_json, permissions_json, html (ordinals 15 to 22). The DAO reaches each one
     * through its getter and setter, so declaration order here does not matter.
     */
    private String user_reaction;
    private String counters_json;
    private String reaction_summary_json;
    private String html;
    private Long last_comment_time;
    private String share_url;
    private String topic_endpoints_json;
    private String permissions_json;

    /**
     * Creates an entity with every field null; a row built this way cannot be stored until
     * notice_id is set.
     */
    public NoticeDb() {
    }

    /**
     * Sets only the key and leaves all other columns null, so storing it writes a row that holds
     * just notice_id.
     */
    public NoticeDb(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBy_user_iContact_json() {
        return by_user_iContact_json;
    }

    public void setBy_user_iContact_json(String by_user_iContact_json) {
        this.by_user_iContact_json = by_user_iContact_json;
    }

    public String getCounters_json() {
        return counters_json;
    }

    public void setCounters_json(String counters_json) {
        this.counters_json = counters_json;
    }

    public String getDocuments_json() {
        return documents_json;
    }

    public void setDocuments_json(String documents_json) {
        this.documents_json = documents_json;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Long getLast_comment_time() {
        return last_comment_time;
    }

    public void setLast_comment_time(Long last_comment_time) {
        this.last_comment_time = last_comment_time;
    }

    /**
     * The DAO uses this as the entity key in getKey, updateKeyAfterInsert and bindValues.
     */
    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public Long getNotice_l1_last_modified() {
        return notice_l1_last_modified;
    }

    public void setNotice_l1_last_modified(Long notice_l1_last_modified) {
        this.notice_l1_last_modified = notice_l1_last_modified;
    }

    public Long getNotice_l1_time_created() {
        return notice_l1_time_created;
    }

    public void setNotice_l1_time_created(Long notice_l1_time_created) {
        this.notice_l1_time_created = notice_l1_time_created;
    }

    public Long getNotice_last_modified() {
        return notice_last_modified;
    }

    public void setNotice_last_modified(Long notice_last_modified) {
        this.notice_last_modified = notice_last_modified;
    }

    public Long getNotice_time_created() {
        return notice_time_created;
    }

    public void setNotice_time_created(Long notice_time_created) {
        this.notice_time_created = notice_time_created;
    }

    public Long getNotice_time_expiry() {
        return notice_time_expiry;
    }

    public void setNotice_time_expiry(Long notice_time_expiry) {
        this.notice_time_expiry = notice_time_expiry;
    }

    public String getNoticeboard_id() {
        return noticeboard_id;
    }

    public void setNoticeboard_id(String noticeboard_id) {
        this.noticeboard_id = noticeboard_id;
    }

    public String getPermissions_json() {
        return permissions_json;
    }

    public void setPermissions_json(String permissions_json) {
        this.permissions_json = permissions_json;
    }

    /**
     * previous_notice_id is numeric while notice_id itself is text, so the two cannot be compared
     * directly.
     */
    public Long getPrevious_notice_id() {
        return previous_notice_id;
    }

    public void setPrevious_notice_id(Long previous_notice_id) {
        this.previous_notice_id = previous_notice_id;
    }

    public String getReaction_summary_json() {
        return reaction_summary_json;
    }

    public void setReaction_summary_json(String reaction_summary_json) {
        this.reaction_summary_json = reaction_summary_json;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTime_last_read() {
        return time_last_read;
    }

    public void setTime_last_read(Long time_last_read) {
        this.time_last_read = time_last_read;
    }

    public String getTopic_endpoints_json() {
        return topic_endpoints_json;
    }

    public void setTopic_endpoints_json(String topic_endpoints_json) {
        this.topic_endpoints_json = topic_endpoints_json;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_reaction() {
        return user_reaction;
    }

    public void setUser_reaction(String user_reaction) {
        this.user_reaction = user_reaction;
    }

    @Override
    public String toString() {
        // Lists most columns for logging, but topic_endpoints_json, permissions_json and html are
        // left out, so those never appear in log output.
        return "NoticeDb{" +
                ", notice_id='" + notice_id + '\'' +
                ", noticeboard_id='" + noticeboard_id + '\'' +
                ", header='" + header + '\'' +
                ", body='" + body + '\'' +
                ", notice_time_created=" + notice_time_created +
                ", notice_last_modified=" + notice_last_modified +
                ", time_last_read=" + time_last_read +
                ", notice_time_expiry=" + notice_time_expiry +
                ", documents_json='" + documents_json + '\'' +
                ", by_user_iContact_json='" + by_user_iContact_json + '\'' +
                ", notice_l1_time_created=" + notice_l1_time_created +
                ", notice_l1_last_modified=" + notice_l1_last_modified +
                ", previous_notice_id=" + previous_notice_id +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", counters_json=" + counters_json +
                ", user_reaction=" + user_reaction +
                ", reaction_summary_json='" + reaction_summary_json + '\'' +
                ", lastCommentTime='" + last_comment_time + '\'' +
                ", shareUrl='" + share_url + '\'' +
                '}';
    }

    /**
     * Converts an in-memory Notice into a storable row. Plain values are copied through, while
     * documents, the author contact, counters, reaction summary and permissions become JSON
     * strings. notice_l1_time_created, notice_l1_last_modified, topic_endpoints_json and html are
     * not assigned and stay null, so a row saved straight from a Notice has NULL in those columns.
     * A null notice throws NullPointerException at the first getter.
     */
    public NoticeDb(Notice notice) {
        this.notice_id = notice.getNoticeId();
        this.noticeboard_id = notice.getNoticeBoardId();
        this.notice_last_modified = notice.getNotice_last_modified();
        this.notice_time_created = notice.getNotice_time_created();
        this.notice_time_expiry = notice.getNotice_time_expiry();
        this.time_last_read = notice.getTime_last_read();
        this.body = notice.getBody();
        this.header = notice.getHeader();
        this.documents_json = GsonProvider.getGson().toJson(notice.getDocuments());
        this.type = notice.getType();
        this.status = notice.getStatus();
        this.previous_notice_id = notice.getPrevious_notice_id();
        this.by_user_iContact_json = GsonProvider.getGson().toJson(notice.getBy_user_iContact_json());
        this.counters_json = GsonProvider.getGson().toJson(notice.getCounters());
        // user_reaction is copied as-is from getUser_reactions rather than serialized, unlike the
        // other nested parts.
        this.user_reaction = notice.getUser_reactions();
        this.reaction_summary_json = GsonProvider.getGson().toJson(notice.getReaction_summary());
        this.last_comment_time = notice.getLastCommentTime();
        this.share_url = notice.getShareUrl();
        this.permissions_json = GsonProvider.getGson().toJson(notice.getPermissions());
    }

    /**
     * Takes every column in table ordinal order, from notice_id at 0 to html at 22, which is the
     * order NoticeDbDao.readEntity passes cursor values. Reordering these parameters without
     * matching readEntity would silently put values in the wrong fields, since several neighbours
     * share the same type.
     */
    public NoticeDb(String notice_id, String noticeboard_id, String header, String body, Long notice_time_created, Long notice_last_modified, Long time_last_read, Long notice_time_expiry, String documents_json, String by_user_iContact_json, Long notice_l1_time_created, Long notice_l1_last_modified, Long previous_notice_id, String status, String type, String user_reaction, String counters_json, String reaction_summary_json, Long last_comment_time, String share_url, String topic_endpoints_json,String permissions_json,String html) {
        this.notice_id = notice_id;
        this.noticeboard_id = noticeboard_id;
        this.header = header;
        this.body = body;
        this.notice_time_created = notice_time_created;
        this.notice_last_modified = notice_last_modified;
        this.time_last_read = time_last_read;
        this.notice_time_expiry = notice_time_expiry;
        this.documents_json = documents_json;
        this.by_user_iContact_json = by_user_iContact_json;
        this.notice_l1_time_created = notice_l1_time_created;
        this.notice_l1_last_modified = notice_l1_last_modified;
        this.previous_notice_id = previous_notice_id;
        this.status = status;
        this.type = type;
        this.user_reaction = user_reaction;
        this.counters_json = counters_json;
        this.reaction_summary_json = reaction_summary_json;
        this.last_comment_time = last_comment_time;
        this.share_url = share_url;
        this.topic_endpoints_json = topic_endpoints_json;
        this.permissions_json = permissions_json;
        this.html = html;
    }
}
