package com.bravatix.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The no-argument constructor serves deserialization. The full constructor leaves id, back,
 * icontact and deleted at null or false.
 */
public class BusinessCard {

    @Expose
    private String id;
    @Expose
    private String dest_iuid;
    @Expose
    private long scan_time;
    @Expose
    private Photo front;
    @Expose
    private Note note;
    @Expose
    private boolean transcribe;
    @Expose
    private boolean send_contact;
    @Expose
    private Photo back;
    @Expose
    private IContact icontact;
    @Expose
    private ArrayList<TagDb> tags;
    @Expose
    private boolean deleted;

    public BusinessCard() {}

    public Photo getFront() {
        return front;
    }

    public void setFront(Photo front) {
        this.front = front;
    }

    public BusinessCard(long scan_time, Photo front, Note note, boolean transcribe, boolean send_contact, ArrayList<TagDb> tags, String dest_iuid) {
        this.scan_time = scan_time;
        this.front = front;
        this.note = note;
        this.transcribe = transcribe;
        this.send_contact = send_contact;
        this.tags = tags;
        this.dest_iuid = dest_iuid;
    }
}
