package com.bravatix.models;

/**
 * Entity mapped to table "last_time_mod": the server's last modification time of one item (a
 * notice board, ...) as last fetched.
 */
public class LastTimeModDb {

    private Long id;
    private String iuid;
    private String type;
    private Long time_last_mod;

    public LastTimeModDb() {
    }

    public LastTimeModDb(String iuid, String type, Long time_last_mod) {
        this.iuid = iuid;
        this.type = type;
        this.time_last_mod = time_last_mod;
    }

    public LastTimeModDb(Long id, String iuid, String type, Long time_last_mod) {
        this.id = id;
        this.iuid = iuid;
        this.type = type;
        this.time_last_mod = time_last_mod;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIuid() {
        return iuid;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTime_last_mod() {
        return time_last_mod;
    }

    public void setTime_last_mod(Long time_last_mod) {
        this.time_last_mod = time_last_mod;
    }
}
