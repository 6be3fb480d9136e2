/*
 * Models one scanned card as Gson reads and writes it: scan time, front and back photos, a note,
 * tags, transcribe and send_contact flags, a linked contact, a deleted flag and the server's
 * transcription status. updateNote edits the note in place or creates one. The static setStatus
 * writes the card's link state into up to three views, treating the card as linked only when its
 * contact has a non-empty id.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessCard implements Serializable {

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

    /**
     * id, back, icontact and transcription stay null and deleted stays false until set or filled
     * by Gson.
     */
    public BusinessCard(long scan_time, Photo front, Note note, boolean transcribe, boolean send_contact, ArrayList<TagDb> tags, String dest_iuid) {
        this.scan_time = scan_time;
        this.front = front;
        this.note = note;
        this.transcribe = transcribe;
        this.send_contact = send_contact;
        this.tags = tags;
        this.dest_iuid = dest_iuid;
    }

    /** The server's reading of the card's text: status "processing", "success", "none" or "error". */
    @Expose
    @SerializedName("transcription")
    private Transcription transcription;

    /**
     * Only status is mapped; any other transcription keys in the JSON are ignored.
     */
    public static class Transcription implements Serializable {
        @Expose
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }
    }

    public String getId() {
        return id;
    }

    public long getScanTime() {
        return scan_time;
    }

    public Note getNote() {
        return note;
    }

    /** Sets the note's text, making the note when the card has none. */
    public void updateNote(String text) {
        if (note == null) {
            note = new Note(text);
        } else {
            note.setNote(text);
        }
    }

    public IContact getIcontact() {
        return icontact;
    }

    public void setIContact(IContact icontact) {
        this.icontact = icontact;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Transcription getTranscription() {
        return transcription;
    }

    /**
     * Shows whether the card is linked to a contact: the linked contact's name with the unlink
     * icon, else by the transcription's state "processing" or "tap to link a contact".
     */
    public static void setStatus(Activity activity, BusinessCard card, ImageView statusIcon, TextView statusText,
                                 ImageView unlinkIcon, boolean compact) {
        // A null card, a null contact, or a null or empty contact id all count as unlinked; in
        // that case activity must be non-null because the text comes from its string resources.
        IContact contact = card == null ? null : card.getIcontact();
        boolean linked = contact != null && contact.getIcontact_id() != null && !contact.getIcontact_id().isEmpty();
        // The status icon, when given, is shown in every case; only the unlink icon depends on the
        // link state.
        if (statusIcon != null) {
            statusIcon.setVisibility(View.VISIBLE);
        }
        if (unlinkIcon != null) {
            unlinkIcon.setVisibility(linked ? View.VISIBLE : View.GONE);
        }
        // Icons are updated before this return, so a caller may pass no text view and still get
        // them set.
        if (statusText == null) {
            return;
        }
        // Example: a contact id of "abc" shows the contact's display name; no id with status
        // "processing" shows the processing text; status "error" or "success" shows the
        // tap-to-link text.
        if (linked) {
            statusText.setText(contact.getNameForDisplay());
        } else if (card != null && card.getTranscription() != null
                && "processing".equals(card.getTranscription().getStatus())) {
            statusText.setText(activity.getString(net.BravaTix.R.string.business_card_processing));
        } else {
            statusText.setText(activity.getString(net.BravaTix.R.string.business_card_tap_to_link));
        }
    }
}
