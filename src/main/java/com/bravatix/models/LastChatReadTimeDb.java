package com.bravatix.models;

/**
 * Entity mapped to table "last_chat_read_time": when the user last read the chat (or notice
 * comments) of for_whom_iuid.
 */
public class LastChatReadTimeDb {

    private Long id;
    private String for_whom_iuid;
    private Long last_read_time;

    public LastChatReadTimeDb() {
    }

    public LastChatReadTimeDb(Long id, String for_whom_iuid, Long last_read_time) {
        this.id = id;
        this.for_whom_iuid = for_whom_iuid;
        this.last_read_time = last_read_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFor_whom_iuid() {
        return for_whom_iuid;
    }

    public void setFor_whom_iuid(String for_whom_iuid) {
        this.for_whom_iuid = for_whom_iuid;
    }

    public Long getLast_read_time() {
        return last_read_time;
    }

    public void setLast_read_time(Long last_read_time) {
        this.last_read_time = last_read_time;
    }

    @Override
    public String toString() {
        return "LastChatReadTimeDb{for_whom_iuid=" + for_whom_iuid + ", last_read_time=" + last_read_time + "}";
    }
}
