package com.bravatix.models;

/**
 * Entity mapped to table "last_view_time": when the user last viewed the item for_whom_iuid.
 */
public class LastViewTimeDb {

    private Long id;
    private String for_whom_iuid;
    private Long last_view_time;

    public LastViewTimeDb() {
    }

    public LastViewTimeDb(Long id, String for_whom_iuid, Long last_view_time) {
        this.id = id;
        this.for_whom_iuid = for_whom_iuid;
        this.last_view_time = last_view_time;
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

    public Long getLast_view_time() {
        return last_view_time;
    }

    public void setLast_view_time(Long last_view_time) {
        this.last_view_time = last_view_time;
    }
}
