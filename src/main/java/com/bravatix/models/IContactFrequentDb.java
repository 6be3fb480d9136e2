/*
 * Plain holder for an id, a contact id string and a frequency count, with getters, setters and a
 * toString that prints all three.
 */
package com.bravatix.models;

public class IContactFrequentDb {

    private Long id;
    private String icontact_id;
    /**
     * Boxed, so a count that was never set stays null rather than reading as 0.
     */
    private Integer frequency_count;

    public IContactFrequentDb() {
    }

    public IContactFrequentDb(Long id) {
        this.id = id;
    }

    /**
     * Sets all three fields at once; any of them may be null.
     */
    public IContactFrequentDb(Long id, String icontact_id, Integer frequency_count) {
        this.id = id;
        this.icontact_id = icontact_id;
        this.frequency_count = frequency_count;
    }

    public Integer getFrequency_count() {
        return frequency_count;
    }

    public String getIcontact_id() {
        return icontact_id;
    }

    public Long getId() {
        return id;
    }

    public void setFrequency_count(Integer frequency_count) {
        this.frequency_count = frequency_count;
    }

    public void setIcontact_id(String icontact_id) {
        this.icontact_id = icontact_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "IContactFrequentDb{" +
                "id=" + id +
                ", icontact_id='" + icontact_id + '\'' +
                ", frequency_count=" + frequency_count +
                '}';
    }
}
