/*
 * Plain entity for one row of the reminders table, filled and written by RemindersDbDao through
 * the nine-argument constructor and the getters and setters.
 */
package com.bravatix.models;

public class RemindersDb {
    /**
     * Null until the row is inserted, when the DAO stores the generated row id here.
     */
    private Long id;

    private String name;

    private String message;

    private String number;

    private String photo_uri;

    /**
     * Every field is boxed, so any column read as NULL stays null here.
     */
    private Long time_added;

    private Long time_modified;

    private Long reminder_time;

    /**
     * Kept as text, unlike the Long contact_id of RememberContact, and bound with bindString.
     */
    private String icontact_id;

    public RemindersDb() {
    }

    public RemindersDb(Long id) {
        this.id = id;
    }

    /**
     * Argument order is the column order: id, name, message, number, photo_uri, time_added,
     * time_modified, reminder_time, icontact_id. RemindersDbDao.readEntity passes values in
     * exactly this order.
     */
    public RemindersDb(Long id, String name, String message, String number, String photo_uri, Long time_added, Long time_modified, Long reminder_time, String icontact_id) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.number = number;
        this.photo_uri = photo_uri;
        this.time_added = time_added;
        this.time_modified = time_modified;
        this.reminder_time = reminder_time;
        this.icontact_id = icontact_id;
    }

    public String getIcontact_id() {
        return icontact_id;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoto_uri() {
        return photo_uri;
    }

    public Long getReminder_time() {
        return reminder_time;
    }

    public Long getTime_added() {
        return time_added;
    }

    public Long getTime_modified() {
        return time_modified;
    }

    public void setIcontact_id(String icontact_id) {
        this.icontact_id = icontact_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    public void setReminder_time(Long reminder_time) {
        this.reminder_time = reminder_time;
    }

    public void setTime_added(Long time_added) {
        this.time_added = time_added;
    }

    public void setTime_modified(Long time_modified) {
        this.time_modified = time_modified;
    }
}
