package com.bravatix.models;

/**
 * Entity mapped to table "micro_app_stats": the stats of one identity's mini-app (for_whom is the
 * identity's iuid).
 */
public class MicroAppStats {

    private Long id;
    private String for_whom;
    private Float strength;
    private Integer connections;
    private Integer views;

    public MicroAppStats() {
    }

    public MicroAppStats(Long id, String for_whom, Float strength, Integer connections, Integer views) {
        this.id = id;
        this.for_whom = for_whom;
        this.strength = strength;
        this.connections = connections;
        this.views = views;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFor_whom() {
        return for_whom;
    }

    public void setFor_whom(String for_whom) {
        this.for_whom = for_whom;
    }

    public Float getStrength() {
        return strength;
    }

    public void setStrength(Float strength) {
        this.strength = strength;
    }

    public Integer getConnections() {
        return connections;
    }

    public void setConnections(Integer connections) {
        this.connections = connections;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }
}
